package com.framework.common.utils;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.evdatix.filesearch.common.utils.AppInfoUtils;

import java.io.File;

import app.adid.AdvertisingIdClient;
import app.adid.DeviceIdStore;

/**
 * The device and app facts that the service layer sends as request headers. Each gives "" when
 * the fact can't be read.
 */
public class IAppUtil {

    public static String getSubscriberId(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return DeviceIdStore.getDeviceId(context);
    }

    public static String getVersionCode(Context context) {
        return String.valueOf(PackageUtil.getVersionCode(context));
    }

    public static String getVersionName(Context context) {
        return AppInfoUtils.getAppVersionName(context);
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** True when an su binary is present in one of the usual places. */
    public static boolean isRoot() {
        for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/su/bin/"}) {
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return PackageUtil.isPackageInstalled(context, packageName);
    }

    /** The Google advertising id; "" on the main thread or without Google Play services. */
    public static String getGoogleAdId(Context context) {
        try {
            return AdvertisingIdClient.fetchAdvertisingInfo(context).getAdvertisingId();
        } catch (Exception e) {
            return "";
        }
    }
}
