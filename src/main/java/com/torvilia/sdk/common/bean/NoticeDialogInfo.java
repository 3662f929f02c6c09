package com.torvilia.sdk.common.bean;

import java.io.Serializable;

/**
 * The texts and the notification icon of the SDK's upgrade prompt and download notifications.
 * iconUrl holds the no-network text and downloadUrl the up-to-date text that the upgrade check
 * shows as toasts.
 */
public class NoticeDialogInfo implements Serializable {
    public String title;
    public String content;
    public String cancelText;
    public String confirmText;
    public String iconUrl;
    public String downloadUrl;
    public int notifyIcon;
    public String startDownloadText;
    public String downloadingText;
    public String downloadCompleteText;
    public String progressText;
    public String wifiCancelText;
    public String wifiConfirmText;

    public NoticeDialogInfo(String title, String content, String cancelText, String confirmText, String iconUrl,
                            String downloadUrl, int notifyIcon, String startDownloadText, String downloadingText,
                            String downloadCompleteText, String progressText, String wifiCancelText,
                            String wifiConfirmText) {
        this.title = title;
        this.content = content;
        this.cancelText = cancelText;
        this.confirmText = confirmText;
        this.iconUrl = iconUrl;
        this.downloadUrl = downloadUrl;
        this.notifyIcon = notifyIcon;
        this.startDownloadText = startDownloadText;
        this.downloadingText = downloadingText;
        this.downloadCompleteText = downloadCompleteText;
        this.progressText = progressText;
        this.wifiCancelText = wifiCancelText;
        this.wifiConfirmText = wifiConfirmText;
    }
}
