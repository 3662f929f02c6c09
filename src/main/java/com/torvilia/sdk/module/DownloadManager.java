package com.torvilia.sdk.module;

import android.app.NotificationManager;
import android.content.Context;

import ad.CacheManager;
import app.adid.FileUtil;
import app.service.ServiceManager;

import com.framework.common.utils.NetworkUtils;
import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.common.bean.Ad;
import com.torvilia.sdk.common.bean.ApkInfo;
import com.torvilia.sdk.common.listenter.DownloadListener2;
import com.torvilia.sdk.logic.database.DownloadDatabase;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Downloads the APKs of download-type ads and of this app's upgrades into the SDK's apk folder,
 * records them in the DOWNLOAD table and offers them for install when complete.
 */
public class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();
    private final Set<String> downloading = new HashSet<>();
    private final Set<Integer> notifyIds = new HashSet<>();

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    public void downloadAd(Ad ad) {
        if (ad != null && ad.isDownloadType()) {
            downloadApk(ad.getApkInfo(true));
        }
    }

    /** Starts the download unless this link is already loading; the file is named by its URL. */
    public synchronized void downloadApk(final ApkInfo apkInfo) {
        if (apkInfo == null || apkInfo.linkUrl == null || downloading.contains(apkInfo.linkUrl)) {
            return;
        }
        downloading.add(apkInfo.linkUrl);
        final String name = FileUtil.buildFileName(apkInfo.linkUrl, ".apk");
        apkInfo.filepath = new File(CacheManager.getApkDir(), name).getAbsolutePath();
        DownloadDatabase.getInstance().saveApkInfo(apkInfo);
        notifyIds.add(apkInfo.id);
        ServiceManager.getInstance().getApiService().download(apkInfo.linkUrl, CacheManager.getApkDir(), name, null,
                new DownloadListener2() {
                    @Override
                    public void onComplete(int resultCode, int statusCode, File[] files, String data) {
                        synchronized (DownloadManager.this) {
                            downloading.remove(apkInfo.linkUrl);
                        }
                        File file = new File(apkInfo.filepath);
                        if (resultCode == 0 && file.isFile()) {
                            apkInfo.size = (int) file.length();
                            apkInfo.downSize = apkInfo.size;
                            DownloadDatabase.getInstance().saveApkInfo(apkInfo);
                            if (apkInfo.autoInstall) {
                                apkInfo.installApk(AdSdkManager.getContext());
                            }
                        }
                    }
                });
    }

    public synchronized boolean isDownloading(String url) {
        return url != null && downloading.contains(url);
    }

    public synchronized boolean hasNotifyId(int id) {
        return notifyIds.contains(id);
    }

    public synchronized void cancelNotify(int id) {
        notifyIds.remove(id);
        NotificationManager nm = notificationManager();
        if (nm != null) {
            nm.cancel(id);
        }
    }

    public synchronized void clearNotifications() {
        NotificationManager nm = notificationManager();
        for (Integer id : notifyIds) {
            if (nm != null) {
                nm.cancel(id);
            }
        }
        notifyIds.clear();
    }

    /** Resumes the downloads the DOWNLOAD table still holds as incomplete. */
    public void checkUnDownload() {
        List<ApkInfo> pending = DownloadDatabase.getInstance().queryPendingDownloads();
        if (pending != null) {
            for (ApkInfo info : pending) {
                downloadApk(info);
            }
        }
    }

    public void onNetworkChanged() {
        if (NetworkUtils.isNetworkAvailable()) {
            checkUnDownload();
        }
    }

    private static NotificationManager notificationManager() {
        Context context = AdSdkManager.getContext();
        return context == null ? null : (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
