package com.evdatix.filesearch.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.SystemClock;

/**
 * Click debouncing (over FileCacheUtils) and the permission check.
 */
public class ClickUtils {
    private static int lastViewId;
    private static long lastClickTime;

    public static boolean isFastClick() {
        return FileCacheUtils.isDebounced();
    }

    public static boolean isFastDoubleClick() {
        return FileCacheUtils.isDebounced();
    }

    public static boolean isFastDoubleClick(int viewId) {
        return FileCacheUtils.isRepeatedKey(viewId);
    }

    /** Repeat clicks on the same view within the given time count as fast. */
    public static boolean isFastDoubleClick(int viewId, long millis) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = viewId == lastViewId && now - lastClickTime > 0 && now - lastClickTime < millis;
        lastViewId = viewId;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastClick(int viewId) {
        return FileCacheUtils.isRepeatedKey(viewId);
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
