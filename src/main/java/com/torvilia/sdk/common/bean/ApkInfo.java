package com.torvilia.sdk.common.bean;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.text.TextUtils;

import app.adid.JsonUtil;

import com.framework.common.utils.PackageUtil;
import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.logic.database.DownloadDatabase;
import com.torvilia.sdk.module.UpgradeActivity;

import org.json.JSONObject;

import java.io.File;
import java.io.Serializable;

/**
 * An APK the SDK downloads and installs: an advertised app, or an upgrade of this app (a row of
 * the DOWNLOAD table).
 */
public class ApkInfo extends BaseBean implements Serializable {
    public long _id;
    public int id;
    public String title;
    public String linkUrl;
    public String packageName;
    public int size;
    public String versionName;
    public int versionCode;
    public String pmd5code;
    public String filepath;
    public int downSize;
    public String installUrl;
    public String adKey;
    public String imgUrl;
    public boolean isMarket;
    public boolean isForceUpdate;
    public String uninstallUrl;
    public long resoid;
    public int isInstalled;
    public int isInstallReported;
    public long createTime;
    public boolean showInstallDialog = true;
    public boolean autoInstall;

    public ApkInfo() {
    }

    public ApkInfo(int id, String adKey, String linkUrl, String title, String packageName, String installUrl,
                   String uninstallUrl, long resoid, String pmd5code, String imgUrl, boolean autoInstall) {
        this.id = id;
        this.adKey = adKey;
        this.linkUrl = linkUrl;
        this.title = title;
        this.packageName = packageName;
        this.installUrl = installUrl;
        this.uninstallUrl = uninstallUrl;
        this.resoid = resoid;
        this.pmd5code = pmd5code;
        this.imgUrl = imgUrl;
        this.autoInstall = autoInstall;
    }

    /** The upgrade record: {"adKey","title","url","pkg","versionName","versionCode","size","force"}. */
    @Override
    public void parse(JSONObject json) {
        adKey = JsonUtil.getString("adKey", json);
        title = JsonUtil.getString("title", json);
        linkUrl = JsonUtil.getString("url", json);
        packageName = JsonUtil.getString("pkg", json);
        versionName = JsonUtil.getString("versionName", json);
        versionCode = JsonUtil.getInt("versionCode", json);
        size = JsonUtil.getInt("size", json);
        isForceUpdate = JsonUtil.getInt("force", json) == 1;
    }

    public boolean isSelfAppUpdate() {
        Context context = AdSdkManager.getContext();
        return context != null && context.getPackageName().equals(packageName);
    }

    /** True when this is an upgrade of this app to a higher version code than the installed one. */
    public boolean hasVersionUpdate() {
        Context context = AdSdkManager.getContext();
        if (context == null || !isSelfAppUpdate()) {
            return false;
        }
        PackageInfo installed = PackageUtil.getCurrentPackageInfo(context);
        return installed != null && versionCode > installed.versionCode;
    }

    /** True when the whole file is downloaded (and, given a path, it is that file). */
    public boolean isCanInstall(String path) {
        if (TextUtils.isEmpty(filepath) || (path != null && !path.equals(filepath))) {
            return false;
        }
        File file = new File(filepath);
        return file.isFile() && (size <= 0 || file.length() == size);
    }

    /** State 1 asks first through the upgrade screen. */
    public void upgradeConfirm(int state) {
        UpgradeActivity.startUpgrade(AdSdkManager.getContext(), this);
    }

    public void installApk(Context context) {
        if (TextUtils.isEmpty(filepath)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filepath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void installComelete() {
        isInstalled = 1;
        DownloadDatabase.getInstance().saveApkInfo(this);
    }

    public void uninstallComelete() {
        isInstalled = 0;
        DownloadDatabase.getInstance().saveApkInfo(this);
    }
}
