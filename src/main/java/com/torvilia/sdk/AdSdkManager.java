/*
 * Static entry point for an ad SDK. init keeps the application context, builds the upgrade dialog
 * strings and may start a background service; later calls read ads, splash ads and preference
 * flags through ServiceManager storage, and a global disabled switch blanks some of them. Banner
 * and splash tracking read the stored ads and raise the shown count of the matching entry against
 * its showcnt limit. An exhausted ad is deleted together with its cached media; otherwise the ad
 * moves to the front and the table is rewritten. Both upgrade checks return early until init has
 * filled upgradeConfig, and a lazily created singleton holds only the tracked activity list.
 */
package com.torvilia.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import ad.AdConfig;
import ad.CacheManager;
import app.service.ServiceManager;
import app.storage.PrefStore;
import app.adid.AppPackageUtil;
import com.evdatix.filesearch.common.utils.FileCacheUtils;
import app.adid.JsonUtil;
import com.framework.common.utils.Logger2;
import com.framework.common.utils.NetworkUtils;
import com.evdatix.filesearch.module.search.ToastUtils;

import com.torvilia.sdk.common.bean.Ad;
import com.torvilia.sdk.common.bean.ApkInfo;
import com.torvilia.sdk.common.bean.NoticeDialogInfo;
import com.torvilia.sdk.common.listenter.MessageListener;
import com.torvilia.sdk.common.listenter.ServiceListener;
import com.torvilia.sdk.common.service.CoreService;
import com.torvilia.sdk.logic.database.AdDatabase2;
import com.torvilia.sdk.logic.database.DownloadDatabase;
import com.torvilia.sdk.module.DownloadManager;
import com.torvilia.sdk.module.UpgradeActivity;
import com.torvilia.sdk.module.view.AdBanner;
import com.torvilia.sdk.module.web.WebCacheUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

public class AdSdkManager {

    /**
     * Built by init through initUpgradeStrings and null until then; while null, checkUpgrade
     * returns silently and checkUpgradeOnStart logs and returns.
     */
    public static NoticeDialogInfo upgradeConfig;

    /**
     * Holds the application context rather than the caller's context, so keeping it in a static
     * field does not keep an activity alive; it stays null before init.
     */
    private static Context appContext;

    private static MessageListener adListener;

    /**
     * When true, getSplashAd and getAds return null and addServiceListener does nothing; the other
     * methods do not read it.
     */
    private static boolean disabled = false;

    /**
     * Set to true by getAds on each call made while the SDK is enabled.
     */
    private static boolean adsRequested;

    private static final String versionName = "1.0.0.6";

    private static final int defaultShowCount = 7;

    private static final String TAG = "AdSdkManager";

    private static AdSdkManager instance = null;

    /**
     * Creation happens under the class lock, so two threads racing on the first call still end up
     * sharing one instance.
     */
    public static AdSdkManager getInstance() {
        synchronized (AdSdkManager.class) {
            if (instance == null) {
                instance = new AdSdkManager();
            }
        }
        return instance;
    }

    public static int getDefaultShowCount() {
        return defaultShowCount;
    }

    public static Ad getSplashAd() {
        return disabled ? null : ServiceManager.getInstance().getStoragePaths().getSplashAd();
    }

    public static String getVideoPath(Ad ad) {
        if (ad == null) {
            return "";
        }
        String adPath = getCachePath();
        // The cached name is the md5 of the URL's last path segment without its extension, then
        // adKey, then the extension; "…/clips/intro.mp4" with adKey "k1" gives md5Hex("intro") +
        // "k1.mp4". videoUrl must be non-null and have a dot after its last slash, or substring
        // throws.
        String videoName = FileCacheUtils.md5Hex(ad.videoUrl.substring(ad.videoUrl.lastIndexOf("/") + 1, ad.videoUrl.lastIndexOf(".")));
        String videoType = ad.videoUrl.substring(ad.videoUrl.lastIndexOf(".") + 1);
        videoName = videoName + ad.adKey + '.' + videoType;
        File videoFile = new File(adPath, videoName);
        // An empty string, not null, means the video is not cached yet, the same answer given for
        // a null ad.
        if (videoFile.exists()) {
            return videoFile.getAbsolutePath();
        } else {
            return "";
        }
    }

    /**
     * Each int except iconUrl is a string resource id resolved through the context; iconUrl goes
     * into NoticeDialogInfo unchanged. The context must be non-null.
     */
    private static void setUpgradeConfig(Context context, int title,int content, int rightBtn, int leftBtn, int networkDisable,int cancelUpgrade, int iconUrl, int downloadUrl, int toastStart, int toastCompleted, int downloadIng,int cancelDownload,int confirmDownload) {
        upgradeConfig = new NoticeDialogInfo(context.getString(title), context.getString(content), context.getString(rightBtn),
                context.getString(leftBtn), context.getString(networkDisable), context.getString(cancelUpgrade),
                iconUrl, context.getString(downloadUrl), context.getString(toastStart), context.getString(toastCompleted)
                , context.getString(downloadIng), context.getString(cancelDownload) ,context.getString(confirmDownload));

    }


    /**
     * Static synchronized, so it shares the class monitor with trackSplashShown, getInstance and
     * the lock inside updateBannerShown's loop.
     */
    private static synchronized void cacheSplashAd(Ad ad) {
        AdDatabase2.getInstance().updateShowCount("APP_AD_SPLASH", ad);
    }


    public static void addServiceListener(ServiceListener listener) {
        if (!disabled) {
            ServiceManager.getInstance().getApiService().addServiceListener(listener);
        }
    }

    public static void setAdListener(MessageListener listener) {
        AdSdkManager.adListener = listener;
    }

    public static void putBooleanConfig(String key, boolean value) {
        // Writes through the shared preference store behind ServiceManager and, unlike the ad
        // getters, ignores the disabled flag.
        ServiceManager.getInstance().getStoragePaths().getPrefs().putBoolean(key, Boolean.valueOf(value));
    }

    public static boolean getBooleanConfig(String key, boolean default_val) {
        return ServiceManager.getInstance().getStoragePaths().getPrefs().getBoolean(key, Boolean.valueOf(default_val));
    }

    public static boolean hasPermission(Context context, String permission) {
        return AppPackageUtil.hasPermission(context, permission);
    }

    public static String getAppCacaheDirname(Context context) {
        return WebCacheUtil.getCacheDirname(context);
    }

    public static boolean canInstallApk(ApkInfo apkInfo) {
        // The result is whatever DownloadDatabase.saveApkInfo reports after it stores the info; no
        // checks happen here.
        return DownloadDatabase.getInstance().saveApkInfo(apkInfo);
    }

    /**
     * Counts one display of ad against the stored banner ads (position 12, the value saveAd sends
     * to the banner table). It returns true only when the ad reached its showcnt and was deleted.
     * Otherwise it saves the new count, moving the ad to the front unless told not to.
     */
    public static boolean updateBannerShown(List<Ad> bannerList, Ad ad, boolean shouldRocveryCount, AdBanner.OnResetListener onResetListener) {
        boolean shouldDelete = false;
        List<Ad> findList = AdDatabase2.getInstance().getAds(12);
        // With no stored banners, nothing is saved and the caller is told to reset through the
        // listener, which must therefore be non-null.
        if (findList == null || findList.size() == 0) {
            onResetListener.onReset();
            return shouldDelete;
        }
        for (int i = 0; i < findList.size(); i++) {
            synchronized (AdSdkManager.class) {
                if (ad.adKey.equals(findList.get(i).adKey)) {
                    int numhasShowed = findList.get(i).numhasShowed;
                    // When the stored count is already ahead of the caller's copy, reordering is
                    // skipped later and the table is rewritten in its current order.
                    if (numhasShowed > ad.numhasShowed) {
                        shouldRocveryCount = false;
                    }
                    int j = numhasShowed + 1;
                    Logger2.e("bbb", "ad---" + ad.adKey + "numhasShowed---" + j + "bannerList size" + bannerList.size());
                    // With showcnt 3, a stored count of 2 gives j = 3, so the ad is marked for
                    // deletion and its count is capped at 3; a stored count of 1 gives j = 2,
                    // which is simply stored.
                    if (j >= ad.showcnt) {
                        shouldDelete = true;
                        findList.get(i).numhasShowed = ad.showcnt;
                        findList.set(i, findList.get(i));
                    } else {
                        shouldDelete = false;
                        findList.get(i).numhasShowed = j;
                        findList.set(i, findList.get(i));
                    }
                    // Only the first entry whose adKey matches is updated.
                    break;
                }
            }
        }
        if (shouldDelete) {
            Logger2.e(TAG, "findList.size()" + findList.size());
            // The last banner in the caller's list is never deleted: its capped count is saved and
            // false is returned.
            if (bannerList.size() == 1) {
                AdDatabase2.getInstance().saveAds("TABLE_AD_BANNER", findList);
                Logger2.e(TAG, "只剩下最后一张了");
                return false;
            }
            // The list removal relies on Ad equality, while the table row is deleted by adKey
            // either way.
            findList.remove(ad);
            AdDatabase2.getInstance().deleteByAdKey("TABLE_AD_BANNER", ad.adKey);
            // Only an image banner has a local file removed here; video files are left alone on
            // this path.
            if (TextUtils.isEmpty(ad.imgUrl)) {
                return shouldDelete;
            }
            ad.deleteLocalImg();
            return shouldDelete;
        } else if (findList == null || findList.size() <= 0) {
            return shouldDelete;
        } else {
            // A single stored ad is saved back without clearing the table first.
            if (findList.size() == 1) {
                AdDatabase2.getInstance().saveAds("TABLE_AD_BANNER", findList);
                return shouldDelete;
            } else if (!shouldRocveryCount) {
                AdDatabase2.getInstance().clearBannerAds();
                AdDatabase2.getInstance().saveAds("TABLE_AD_BANNER", findList);
                return shouldDelete;
            } else {
                // move the shown ad to the front of the list
                ListIterator<Ad> iterator = findList.listIterator();
                Ad tmpData = null;
                // Finds the shown ad by adKey and reinserts it at index 0: keys [a, b, c] with b
                // shown become [b, a, c].
                while (iterator.hasNext()) {
                    tmpData = iterator.next();
                    if (tmpData.adKey.equals(ad.adKey)) {
                        iterator.remove();
                        break;
                    }
                    tmpData = null;
                }
                // tmpData is null when no key matched.
                if (tmpData != null) {
                    findList.add(0, tmpData);
                }
                // Clearing before saving makes the table's stored order match the reordered list.
                AdDatabase2.getInstance().clearBannerAds();
                AdDatabase2.getInstance().saveAds("TABLE_AD_BANNER", findList);
                return shouldDelete;
            }
        }
    }


    public static void setDebug(boolean value) {
        AdConfig.DEBUG = value;
    }

    public static void setDisabled(boolean value) {
        disabled = value;
    }

    public static void reportEvent(String msg) {
        // A null or empty message is dropped, and an exception thrown by the listener is printed
        // instead of reaching the caller.
        if (adListener != null && !TextUtils.isEmpty(msg)) {
            try {
                adListener.onMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static String getVersion() {
        return versionName;
    }

    public static String getSdkPath() {
        // The return value is discarded; the path itself comes from CacheManager.
        ServiceManager.getInstance().getStoragePaths();
        return CacheManager.getApkDir();
    }

    public static String getCachePath() {
        return CacheManager.getInternalImageDir();
    }


    public static void onSplashShown(Ad ad) {
        trackSplashShown(ad);
    }


    /**
     * The only instance state. While it is null (before setActivities), addActivity,
     * removeActivity and finishActivities do nothing.
     */
    private ArrayList<Activity> activities;

    public static void setActivities(ArrayList<Activity> activities) {
        // Keeps the caller's list object itself, so later adds and removes change that same list.
        AdSdkManager.getInstance().activities = activities;
    }

    public void addActivity(Activity activity) {
        // An activity already in the list is not added a second time.
        if (activities != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void saveAd(Ad ad) {
        List<Ad> adList = new ArrayList<>();
        // The ad is stored as already exhausted, with its shown count equal to showcnt. Position
        // 12 goes to the banner table, 11 to the splash table, and any other position is not
        // saved.
        ad.numhasShowed = ad.showcnt;
        adList.add(ad);
        if (ad.position == 12) {
            AdDatabase2.getInstance().saveAds("TABLE_AD_BANNER", adList);
        } else if (ad.position == 11) {
            AdDatabase2.getInstance().saveAds("APP_AD_SPLASH", adList);
        }
        adList.clear();
    }


    public void finishActivities() {
        if (activities != null) {
            // Each non-null activity is finished, but the list is not cleared afterwards.
            for (Activity activity : activities) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    public void removeActivity(Activity activity) {
        if (activities != null && activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * Reads upgrade JSON cached under KEY_UPGRADE_DATA. A state of 1 passes the offer to
     * apkItem.upgradeConfirm, and any other value opens UpgradeActivity with the application
     * context.
     */
    public static void checkUpgrade(int state) {
        if (upgradeConfig == null || appContext == null) {
            return;
        }
        PrefStore prefStore3 = new PrefStore();
        String response = prefStore3.getString("KEY_UPGRADE_DATA", "");
        Logger2.e(TAG, "sdk_ad response: " + response);
        if (!TextUtils.isEmpty(response)) {
            JSONObject respObj = JsonUtil.parseObject(response);
            if (respObj != null && respObj.length() > 0) {
                ApkInfo apkItem = new ApkInfo();
                apkItem.parse(respObj);
                // With no newer version, the cached data is blanked so later calls stop at the
                // isEmpty check.
                if (!apkItem.hasVersionUpdate()) {
                    prefStore3.putString("KEY_UPGRADE_DATA", "");
                    return;
                }
                boolean hasGetdata = false;
                // without network, only an already downloaded package can be offered
                if (!NetworkUtils.isNetworkAvailable()) {
                    // Offline, the offer goes ahead only if the download database holds an
                    // installable package under the same adKey.
                    ApkInfo info = DownloadDatabase.getInstance().queryByAdKey(apkItem.adKey);
                    if (info != null && info.isCanInstall(null)) {
                        hasGetdata = true;
                    }
                } else {
                    hasGetdata = true;
                }
                // Skipped while DownloadManager reports notify id -1 and a running download of
                // this link.
                if (hasGetdata && (!(DownloadManager.getInstance().hasNotifyId(-1) && DownloadManager.getInstance().isDownloading(apkItem.linkUrl)))) {
                    if (state == 1) {
                        apkItem.upgradeConfirm(state);
                    } else {
                        UpgradeActivity.startUpgrade(getContext(), apkItem);
                    }
                }
            }
        }
    }

    /**
     * Splash counterpart of updateBannerShown, using the splash ads stored under position 11.
     * Unlike the banner path, an exhausted splash ad is deleted even when it is the last one. With
     * showcnt 3, a stored count of 2 becomes 3 and the ad is deleted; a count of 1 becomes 2 and
     * the ad moves to the front.
     */
    private static synchronized void trackSplashShown(Ad ad) {
        List<Ad> findList = AdDatabase2.getInstance().getAds(11);
        if (findList == null || findList.size() == 0) {
            return;
        }
        Logger2.e(TAG, "MoveSplashAdData " + " size" + findList.size());

        boolean ishasEnoughShownCount = false;
        for (int i = 0; i < findList.size(); i++) {
            if (ad.adKey.equals(findList.get(i).adKey)) {
                int numhasShowed = 0;
                numhasShowed = findList.get(i).numhasShowed;
                // A stored count already above showcnt is not raised further, but it still
                // satisfies the check below, so that ad is deleted.
                if (numhasShowed <= ad.showcnt) {
                    ++numhasShowed;
                }
                if (numhasShowed >= ad.showcnt) {
                    ishasEnoughShownCount = true;
                } else {
                    findList.get(i).numhasShowed = numhasShowed;
                    findList.set(i, findList.get(i));
                    Logger2.e(TAG, "adKey" + ad.adKey + "-------" + "numhasShowed" + findList.get(i).numhasShowed);
                }
                break;
            }
        }
        if (ishasEnoughShownCount) {
            findList.remove(ad);
            AdDatabase2.getInstance().deleteByAdKey("APP_AD_SPLASH", ad.adKey);
            // An image URL takes priority; the local video is removed only when the ad has no
            // image URL.
            if (!TextUtils.isEmpty(ad.imgUrl)) {
                ad.deleteLocalImg();
            } else if (!TextUtils.isEmpty(ad.videoUrl)) {
                ad.deleteLoaclVideo();
            }
        } else {
            if (findList == null || findList.size() <= 0) {
                return;
            }
            // move the shown ad to the front of the list
            ListIterator<Ad> iterator = findList.listIterator();
            Ad tmpData = null;
            while (iterator.hasNext()) {
                tmpData = iterator.next();
                if (tmpData.adKey.equals(ad.adKey)) {
                    iterator.remove();
                    break;
                }
                tmpData = null;
            }
            if (tmpData != null) {
                findList.add(0, tmpData);
            }
            // Clearing before saving leaves the splash table in the new order, with the shown ad
            // first.
            AdDatabase2.getInstance().clearSplashAds();
            AdDatabase2.getInstance().saveAds("APP_AD_SPLASH", findList);
        }
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Relies on appContext, which init sets just before calling this. The argument order decides
     * which resource fills each NoticeDialogInfo slot.
     */
    private static void initUpgradeStrings() {
        setUpgradeConfig(appContext, R.string.u_title, R.string.u_content, R.string.u_cancel, R.string.u_confirm, R.string.u_not_net,R.string.u_not_upgrade_tip
                , R.drawable.adv_ic_notify, R.string.u_start_download, R.string.u_downloading, R.string.u_download_complete, R.string.u_current_progress, R.string.u_wifi_cancel, R.string.u_wifi_confirm);
    }

    /**
     * 需要在Application onCreate中调用
     */
    public static void init(Context context) {
        // Runs outside the try, so a null context throws straight to the caller.
        appContext = context.getApplicationContext();
        // A failure while resolving strings or starting the service is printed and swallowed, so
        // init returns normally; upgradeConfig can then stay null and both upgrade checks do
        // nothing.
        try {
            initUpgradeStrings();
            // CoreService is started only when AppPackageUtil reports the service as enabled.
            if (AppPackageUtil.isServiceEnabled()) {
                appContext.startService(new Intent(appContext, CoreService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns null rather than an empty list when disabled, so callers must handle both cases.
     */
    public static List<Ad> getAds() {
        if (disabled) {
            return null;
        } else {
            adsRequested = true;
            return ServiceManager.getInstance().getStoragePaths().getTableAds();
        }
    }

    /**
     * Needs init first. Offline, a toast shows at once. Online, it requests upgrade info; onUpdate
     * opens UpgradeActivity when a newer version exists and shows a toast otherwise, and onResult
     * also shows a toast.
     */
    public static void checkUpgradeOnStart(final Context context) {
        if (upgradeConfig == null) {
            Logger2.e("ADVS", "application set upgradeConfig");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showToast(context, upgradeConfig.iconUrl);
        } else {
            // The toasts use the caller's context captured here, while UpgradeActivity is started
            // with the application context from getContext.
            ServiceListener listener = new ServiceListener() {
                @Override
                public void onResult(ActionTypes type, int code, String msg, Object data) {
                    ToastUtils.showToast(context, upgradeConfig.iconUrl);
                }

                @Override
                public void onStart(ActionTypes type, Object request) {

                }

                @Override
                public void onUpdate(ActionTypes type, Object retData, Object obj) {
                    boolean toastError = true;
                    if (obj != null) {
                        // obj is cast to ApkInfo without a check, so a value of any other type
                        // throws ClassCastException.
                        ApkInfo apkInfo = (ApkInfo) obj;
                        if (apkInfo.hasVersionUpdate()) {
                            toastError = false;
                            UpgradeActivity.startUpgrade(getContext(), apkInfo);
                        }
                    }
                    if (toastError) {
                        ToastUtils.showToast(context, upgradeConfig.downloadUrl);
                    }
                }
            };
            ServiceManager.getInstance().getApiService().requestUpgrade(true, listener);
        }
    }

}
