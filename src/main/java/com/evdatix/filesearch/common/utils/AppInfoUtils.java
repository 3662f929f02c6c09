package com.evdatix.filesearch.common.utils;

import android.content.Context;

import com.framework.common.utils.PackageUtil;

/**
 * The app's package, version, channel and device marks that go with every server request.
 */
public class AppInfoUtils {
    private static final String CHANNEL = "official";

    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersionName(Context context) {
        return PackageUtil.getCurrentPackageInfo(context).versionName;
    }

    public static String getVersionName(Context context) {
        return getAppVersionName(context);
    }

    public static String getChannel(Context context) {
        return CHANNEL;
    }

    public static String getChannelMark(Context context) {
        return CHANNEL;
    }

    public static String getVersionMark(Context context) {
        return getAppVersionName(context);
    }

    public static String getDeviceMark(Context context) {
        return FileCacheUtils.getPersistentId(context);
    }
}
