package ad;

import android.app.NotificationManager;
import android.content.Context;

import app.service.ServiceManager;

import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.module.DownloadManager;

/**
 * The SDK's rules for ad notifications: cancelling them and starting the day's count over.
 */
public class AdPolicy {
    private static final AdPolicy INSTANCE = new AdPolicy();

    public static AdPolicy getInstance() {
        return INSTANCE;
    }

    public void cancelNotification(int notifyId) {
        Context context = AdSdkManager.getContext();
        if (context != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notifyId);
        }
    }

    /** The day's notification count starts over. */
    public void reset() {
        CacheManager storage = ServiceManager.getInstance().getStoragePaths();
        storage.notifyCount = 0;
        storage.notifyDate = null;
    }

    /** This app was removed: no notification of it may stay. */
    public void onSelfRemoved() {
        DownloadManager.getInstance().clearNotifications();
        Context context = AdSdkManager.getContext();
        if (context != null) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        }
    }
}
