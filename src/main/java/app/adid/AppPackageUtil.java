package app.adid;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.common.service.CoreService;

import java.util.List;

/**
 * What the ad SDK asks about the app and the device's state.
 */
public class AppPackageUtil {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when the SDK's background service is declared and not disabled in this app. */
    public static boolean isServiceEnabled() {
        Context context = AdSdkManager.getContext();
        if (context == null) {
            return false;
        }
        ComponentName service = new ComponentName(context, CoreService.class);
        PackageManager pm = context.getPackageManager();
        int state = pm.getComponentEnabledSetting(service);
        if (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        }
        try {
            return pm.getServiceInfo(service, 0).enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(100);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** True when the app's task has the given activity on top. */
    public static boolean isActivityShowing(Context context, Class<?> activity) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = am == null ? null : am.getAppTasks();
        if (tasks != null) {
            for (ActivityManager.AppTask task : tasks) {
                if (task.getTaskInfo().topActivity != null
                        && activity.getName().equals(task.getTaskInfo().topActivity.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True while one of the host app's own screens is in front (the SDK's screens, such as the
     * full-screen ad, don't count): the process is in the foreground and a task of the app has a
     * screen outside the SDK on top.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        boolean foreground = false;
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.processName.equals(context.getPackageName())) {
                    foreground = info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        if (foreground) {
            for (ActivityManager.AppTask task : am.getAppTasks()) {
                ComponentName top = task.getTaskInfo().topActivity;
                if (top != null && !top.getClassName().startsWith("com.torvilia.sdk.")) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isScreenLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.isKeyguardLocked();
    }

    /** False too where the system has no wallpaper service to load. */
    public static boolean isWallpaperAllowed(Context context) {
        try {
            WallpaperManager wm = WallpaperManager.getInstance(context);
            return wm != null && wm.isWallpaperSupported();
        } catch (LinkageError e) {
            return false;
        }
    }
}
