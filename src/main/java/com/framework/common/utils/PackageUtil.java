/*
 * Wraps Android package-manager, activity and shell calls into static helpers for installing,
 * uninstalling, launching and inspecting apps. Most methods get a PackageManager from the given
 * Context and query it for PackageInfo or ApplicationInfo. When a lookup fails, they print the
 * stack trace and return a default such as null, false, -1, 0 or an empty string. The
 * installed-package list from getInstalledPackages3 feeds the installed, upgrade and non-system
 * checks, and each of them scans it in a straight loop. Two install helpers run the pm tool as a
 * child process, one directly and one through su, and return the text the process printed.
 */
package com.framework.common.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 跟 APK 相关的工具类
 */
public class PackageUtil {

    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;

    /**
     * 通过系统安装界面安装apk
     */
    public static boolean installApk(Context ctx, File apkFilePath) {
        // Returns false without starting anything unless the path is an existing regular file with
        // a length above zero.
        boolean success = false;
        if (apkFilePath == null || !apkFilePath.exists() || !apkFilePath.isFile() || apkFilePath.length() <= 0) {
            return success;
        }

        try {
            Logger2.log("start install apk by application/vnd.android.package-archive");
            // The intent carries a file Uri with the APK MIME type so the system installer screen
            // opens; true means only that startActivity returned, not that the install completed.
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(Uri.fromFile(apkFilePath), "application/vnd.android.package-archive");
            // NEW_TASK lets a Context that is not an Activity start the installer screen.
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ctx.startActivity(installIntent);
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return success;
    }

    /**
     * 卸载指定包名的app
     */
    public static void uninstallApp(Context ctx, String packageName){
        // Opens the system uninstall confirmation through a Uri of the form package:<name>; any
        // exception from startActivity reaches the caller.
        Intent intent = new Intent(Intent.ACTION_DELETE);
        intent.setData(Uri.parse("package:" + packageName));
        ctx.startActivity(intent);
    }

    /** 去系统应用设置界面 */
    public static void openAppSettings(Context ctx, String packageName) {
        int sdk = Build.VERSION.SDK_INT;
        Intent intent = new Intent();
        // On API 9 and above, the app-details settings action takes a package Uri. Below that, the
        // settings activity class is named directly and the package goes in an extra whose key is
        // pkg on API 8 and the longer name otherwise.
        if (Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", packageName, null));
        } else {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra(sdk == 8 ? "pkg" : "com.android.settings.ApplicationPkgName", packageName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * 获取当前正在运行的app里面，最高层的task
     */
    public static ActivityManager.RunningTaskInfo getTopTaskInfo(Context context) {
        ActivityManager.RunningTaskInfo topTaskInfo = null;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Asks for at most one running task and returns the first; an empty list makes get(0)
            // throw, which is caught, so the result stays null.
            List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
            topTaskInfo = tasksInfo.get(0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return topTaskInfo;
    }

    /**
     * 得到现在的版本号
     */
    public static int getVersionCode(Context context) {
        PackageManager manager = null;
        PackageInfo info = null;
        // Stays -1 when the context is null or the lookup of the app's own package fails;
        // otherwise it becomes that package's versionCode.
        int versionCode = -1;
        try {
            if (context != null) {
                manager = context.getPackageManager();
                if (manager != null) {
                    info = manager.getPackageInfo(context.getPackageName(), 0);
                    if (info != null) {
                        versionCode = info.versionCode;
                    }
                }
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * 获取当前程序包含的包信息
     */
    public static PackageInfo getCurrentPackageInfo(Context context) {
        PackageManager manager = null;
        PackageInfo info = null;
        // Same lookup as getVersionCode but returns the whole PackageInfo, or null on a null
        // context or any lookup exception.
        if (context != null) {
            manager = context.getPackageManager();

            if (manager != null) {
                try {
                    info = manager.getPackageInfo(context.getPackageName(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return info;
    }

    /**
     * 判断是不是系统应用
     */
    public static boolean isCurrentAppSystemApp(Context context) {
        boolean isSystem = false;
        // The do/while(false) serves only as a block that can be left with break; a null context
        // leaves the result false.
        do {
            if (context == null) {
                break;
            }
            isSystem = isSystemApp(context, context.getPackageName());
        } while (false);

        return isSystem;
    }

    /**
     * 判断是不是系统应用
     */
    public static boolean isSystemApp(Context ctx, String packageName) {
        PackageManager manager = null;
        ApplicationInfo info = null;
        boolean isSystem = false;
        // Same breakable block: a null manager or a null or empty package name leaves the result
        // false before any lookup.
        do {
            manager = ctx.getPackageManager();
            if (manager == null) {
                break;
            }

            if (packageName == null || packageName.length() == 0) {
                break;
            }
            try {
                info = manager.getApplicationInfo(packageName, 0);
                if (info != null) {
                    // 是系统应用
                    if ((info.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                        isSystem = true;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } while (false);

        return isSystem;
    }

    /**
     * 获取已安装的应用集合
     */
    public static List<PackageInfo> getInstalledPackages3(Context ctx) {
        // Flags 0 ask for the basic PackageInfo of every installed package; isPackageInstalled,
        // isUpgradeApk and getNonSystemPackageNames all scan this list.
        return ctx.getPackageManager().getInstalledPackages(0);
    }

    /**
     * 判断某个app是否已经安装
     */
    public static boolean isPackageInstalled(Context ctx, String packageName) {
        // Compares names ignoring case, so "Com.Example" matches an installed "com.example"; a
        // null or empty name returns false without querying.
        if (!TextUtils.isEmpty(packageName)) {
            List<PackageInfo> packages = getInstalledPackages3(ctx);
            if (packages != null && !packages.isEmpty()) {
                for (PackageInfo packageInfo : packages) {
                    if (packageName.equalsIgnoreCase(packageInfo.packageName)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 根据包名获取已安装应用的ApplicationInfo，获取失败返回null
     */
    public static ApplicationInfo getApplicationInfo2(Context ctx, String absFilePath) {
        ApplicationInfo applicationInfo = null;

        try {
            // The argument is passed to getApplicationInfo as a package name; a name that is not
            // installed yields null after the trace is printed.
            applicationInfo = ctx.getPackageManager().getApplicationInfo(absFilePath, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return applicationInfo;
    }

    /**
     * 根据包名获取已安装应用的PackageInfo，获取失败返回null
     */
    public static PackageInfo getPackageInfo2(Context ctx, String absFilePath) {
        PackageInfo info = null;

        try {
            // Same as getApplicationInfo2 but returns PackageInfo, and null when the package is
            // not installed.
            info = ctx.getPackageManager().getPackageInfo(absFilePath, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return info;
    }

    /**
     * 同startAppWithExtras
     */
    public static boolean startApp(Context ctx, String packageName) {
        return startAppWithExtras(ctx, packageName, null);
    }

    /**
     * 根据包名启动一个APP
     */
    public static boolean startAppWithExtras(Context ctx, String packageName, Map<String, String> extras) {
        boolean success = false;

        try{
            // A package that is not installed throws here and lands in the catch below, which
            // shows a toast and returns false.
            PackageInfo pi = ctx.getPackageManager().getPackageInfo(packageName, 0);

            Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
            resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // setPackage limits the launcher query to activities of this package.
            if (Build.VERSION.SDK_INT >= 4) {
                resolveIntent.setPackage(pi.packageName);
            }

            List<ResolveInfo> apps = ctx.getPackageManager().queryIntentActivities(resolveIntent, 0);
            // Takes the first matching launcher activity; an empty result makes next() throw, and
            // the same catch handles it.
            ResolveInfo ri = apps.iterator().next();
            if (ri != null ) {
                String pkg = ri.activityInfo.packageName;
                String cls = ri.activityInfo.name;

                Intent launchIntent = new Intent(Intent.ACTION_MAIN);
                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                // The launch intent names the resolved activity explicitly, and NEW_TASK allows
                // starting it from any Context.
                ComponentName cn = new ComponentName(pkg, cls);
                launchIntent.setComponent(cn);

                // Each map entry becomes a String extra on the launch intent; a null map adds
                // nothing.
                if (extras != null) {
                    for (Map.Entry<String, String> e : extras.entrySet()) {
                        launchIntent.putExtra(e.getKey(), e.getValue());
                    }
                }
                ctx.startActivity(launchIntent);
                success = true;
            }
        }catch(Exception e) {
            e.printStackTrace();
            Toast.makeText(ctx.getApplicationContext(),"启动失败",Toast.LENGTH_LONG).show();
        }

        return success;
    }

    /**
     * 从apk中获取包名
     */
    public static String getPackageNameFromApk(Context context, File apk) {
        String packageName = null;
        if (context != null && apk != null) {
            try {
                PackageManager pm = context.getPackageManager();
                // Parses the APK file without installing it; the result is null when the context
                // or file is null, when parsing yields nothing, or when an exception is thrown.
                PackageInfo info = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                if (info != null) {
                    ApplicationInfo appInfo = info.applicationInfo;
                    if (appInfo != null && pm != null) {
                        packageName = appInfo.packageName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return packageName;
    }

    /**
     * Returns the archive's PackageInfo parsed with GET_ACTIVITIES, or null on null arguments or
     * failure; isUpgradeApk reads the version and package name from it.
     */
    public static PackageInfo getArchivePackageInfo(Context context, File apk) {
        PackageInfo info = null;
        if (context != null && apk != null) {
            try {
                PackageManager pm = context.getPackageManager();
                info = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * 判断apk对应的应用是否已安装，且已安装版本不低于apk中的版本
     */
    public static boolean isUpgradeApk(Context context, File apk) {
        try {
            String versionName = null;
            int versionCode = 0;
            String packageName = null;
            // The fields keep null and 0 when the archive cannot be parsed, so an unreadable APK
            // has no package name and the method returns false.
            PackageInfo info = getArchivePackageInfo(context, apk);
            if (info != null) {
                versionName = info.versionName;
                versionCode = info.versionCode;
                ApplicationInfo appInfo = info.applicationInfo;
                if (appInfo != null) {
                    packageName = appInfo.packageName;
                }
            }

            if (!TextUtils.isEmpty(packageName)) {
                List<PackageInfo> packages = getInstalledPackages3(context);
                if (packages != null && !packages.isEmpty()) {
                    for (PackageInfo packageInfo : packages) {
                        if (packageName.equalsIgnoreCase(packageInfo.packageName)) {
                            // When the installed package matches but the APK has no version name
                            // or a versionCode of 0 or less, the result is true.
                            if (TextUtils.isEmpty(versionName) || versionCode <= 0) {
                                return true;
                            }
                            // True when the installed version is at least the APK's. With an APK
                            // versionCode of 10, an installed 12 gives true and an installed 9
                            // gives false. The first name match decides.
                            if (versionCode <= packageInfo.versionCode) {
                                return true;
                            }
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached when the APK has no package name, the package is not installed, or an exception
        // occurred.
        return false;
    }

    /**
     * 获取当前apk中classes.dex的大小.
     */
    public static long getApkClassesDexSize(Context context) {
        ZipFile zf = null;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageinfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Opens the calling app's own installed APK from sourceDir as a zip and returns the
            // uncompressed size recorded for the classes.dex entry.
            zf = new ZipFile(packageinfo.applicationInfo.sourceDir);
            ZipEntry classesDex = zf.getEntry("classes.dex");
            long dexSize = classesDex.getSize();
            return dexSize;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closes the zip in finally on both the return path and the exception paths; lookup or
            // I/O failures give 0.
            if (zf != null) {
                try {
                    zf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /** 获取所有非系统应用包名，并以","分隔 */
    public static String getNonSystemPackageNames(Context context) {
        StringBuilder packageNames = new StringBuilder();
        try {
            List<PackageInfo> packageInfos = getInstalledPackages3(context);
            if (packageInfos != null && !packageInfos.isEmpty()) {
                for (PackageInfo packageInfo : packageInfos) {
                    // Keeps a package only if FLAG_SYSTEM is clear, the 0x00040000 bit is clear,
                    // and its sourceDir does not contain "vendor".
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0
                            && (packageInfo.applicationInfo.flags & 0x00040000) == 0
                            && packageInfo.applicationInfo.sourceDir.indexOf("vendor")==-1//排除vendor目录下的应用
                    ) {
                        packageNames.append(packageInfo.applicationInfo.packageName).append(",");
                    }
                }
            }
            // Every name is followed by a comma, so the final one is removed: two matches give
            // "com.a,com.b", and no match gives an empty string.
            if (packageNames.length() > 0) {
                packageNames.deleteCharAt(packageNames.length() - 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return packageNames.toString();
    }

    public static String installApkBySystem(String srcApkFile) {
        InputStream readErrStream = null;
        InputStream readStream = null;
        Process process = null;
        String message = "";
        try {
            // Runs pm install -r as a child process with the path as a separate argument, so no
            // shell parses it. The result is the printed output, or an empty string if starting or
            // reading fails.
            String[] args = {"pm", "install", "-r", srcApkFile};
            ProcessBuilder processBuilder = new ProcessBuilder(args);
            ByteArrayOutputStream errorMessage = new ByteArrayOutputStream();
            process = processBuilder.start();
            readErrStream = process.getErrorStream();
            int read;
            // Reads stderr to its end first, then writes a newline, then reads all of stdout, so
            // the message is the error text followed by the normal output.
            while ((read = readErrStream.read()) != -1) {
                errorMessage.write(read);
            }
            errorMessage.write('\n');

            readStream = process.getInputStream();
            while ((read = readStream.read()) != -1) {
                errorMessage.write(read);
            }
            byte[] data = errorMessage.toByteArray();
            // Decodes the collected bytes with the platform default charset.
            message = new String(data);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closes the streams and destroys the process in finally, whatever happened above.
            try {
                if (readErrStream != null) {
                    readErrStream.close();
                }
                if (readStream != null) {
                    readStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }
        Logger2.log("PackageUtil, installBySystem msg is " + message);
        return message;
    }

    /**
     *
     * 静默安装(需要root权限执行su命令)
     *
     * @param srcApkFile
     *            被安装的apk的路径
     */
    public static String installApkByRoot(String srcApkFile) {
        Process process = null;
        OutputStream outputStream = null;
        DataOutputStream dataOutputStream = null;
        BufferedReader errorReader = null;
        try {
            // Starts su and feeds it a two-line script on stdin: chmod the file, then pm install
            // -r with LD_LIBRARY_PATH set to the vendor and system library directories.
            process = Runtime.getRuntime().exec("su");
            outputStream = process.getOutputStream();
            dataOutputStream = new DataOutputStream(outputStream);
            // Single-quotes the path once and uses it in both commands, so spaces and shell
            // metacharacters stay part of one argument.
            String quotedApkFile = quoteShellArg(srcApkFile);
            String command = "chmod 777 " + quotedApkFile + "\n"
                    + "LD_LIBRARY_PATH=/vendor/lib:/system/lib pm install -r "
                    + quotedApkFile;
            dataOutputStream.writeBytes(command);
            dataOutputStream.flush();
            // Closing stdin gives the shell end of input, so it exits after the script and waitFor
            // can return.
            dataOutputStream.close();
            outputStream.close();
            // 等待命令执行结束
            process.waitFor();

            // 读取命令执行的异常
            errorReader = new BufferedReader(
                    new InputStreamReader(process.getErrorStream()));
            StringBuilder errorMsg = new StringBuilder();
            String line = "";
            // Reads only stderr, after the process has ended, and joins the lines without
            // separators; failure to start su, write or wait returns null instead.
            while ((line = errorReader.readLine()) != null) {
                errorMsg.append(line);
            }
            String message = errorMsg.toString();
            Logger2.log("PackageUtil, installByRoot msg is " + message);
            return message;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            if (errorReader != null) {
                try {
                    errorReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    /** 用单引号包裹参数，防止其被shell解释 */
    private static String quoteShellArg(String arg) {
        // Wraps the value in single quotes and turns each embedded quote into '\'' (close, escaped
        // quote, reopen), so a'b becomes 'a'\''b'; a null argument becomes the text null.
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

}
