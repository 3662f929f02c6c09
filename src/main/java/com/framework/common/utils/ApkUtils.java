package com.framework.common.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.evdatix.filesearch.SampleApplicationLike;

/**
 * The icon of an APK file that is not installed.
 */
public class ApkUtils {

    /** The package's icon, or null when the file is no readable APK. */
    public static Drawable getApkIcon(String apkPath) {
        try {
            PackageManager pm = SampleApplicationLike.getContext().getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            ApplicationInfo app = info.applicationInfo;
            app.sourceDir = apkPath;
            app.publicSourceDir = apkPath;
            return app.loadIcon(pm);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
