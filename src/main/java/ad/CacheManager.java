/*
 * Keeps the ad SDK's local state: cache directories under a per-package root on external storage,
 * preference-backed timestamps and flags, per-day records of shown ads and notification maps, and
 * cached ads read from the ad database. Most limit getters re-parse the stored ad-system JSON
 * through readAdSystem on every call and fall back to AdSystem defaults when it is absent or the
 * value is zero. Request timestamps are cached in fields and loaded lazily, and their setters
 * write both the field and preferences. getCachedAds prunes exhausted and expired ads, and
 * getSplashAd and getTableAds build on it. clearAllCache wipes databases, directories and
 * preferences, then notifies the registered listener.
 */
package ad;

import android.os.Environment;
import android.os.Process;
import android.text.TextUtils;

import app.adid.AppPackageUtil;
import app.adid.DateUtil;
import app.adid.FileUtil;
import app.adid.JsonUtil;
import com.framework.common.utils.Logger2;
import com.framework.common.utils.NetworkUtils;
import app.service.ServiceManager;
import app.adid.DeviceIdStore;
import app.storage.PrefStore;

import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.common.bean.Ad;
import com.torvilia.sdk.common.bean.AdSystem;
import com.torvilia.sdk.common.bean.RouterConfig;
import com.torvilia.sdk.logic.database.AdDatabase2;
import com.torvilia.sdk.logic.database.AdDatabase2;
import com.torvilia.sdk.logic.database.DownloadDatabase;
import com.torvilia.sdk.module.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 维护缓存:ad,system,apk,image,配置
 */
public class CacheManager {

	/**
	 * Evaluated once, when the class loads. Every cache path below is built on top of it.
	 */
	public static final String storageRoot = Environment
			.getExternalStorageDirectory().getPath();
	/**
	 * Filled lazily from preferences by getHttpAddress, or replaced directly by setHttpAddress.
	 */
	private RouterConfig httpAddress;
	/**
	 * A zero here means the value has not been loaded yet. The getters re-read preferences while
	 * it stays zero.
	 */
	private long lastOpenRequestTime;
	private long lastAddRequestTime;
	private PrefStore prefs;

	/**
	 * These three fields are set together by checkNotifyMap after it rebuilds today's map from
	 * preferences.
	 */
	public java.lang.String notifyDate;
	public int notifyCount;
	public java.lang.String notifyJson;
	public Ad currentAd;
	public boolean hasSplashAd;
	public boolean hasTableAd;
	public int adCount;
	public long recordTime;
	public static String channelName;
	private String prefsName = "advsdk_app_ad_cache";

	/**
	 * The three directories are created only when external storage is mounted. Otherwise they are
	 * only logged as missing. getCacheRoot may need the SDK context here to resolve the package
	 * name.
	 */
	public CacheManager() {
		if (!FileUtil.isExternalStorageMounted()) {
			Logger2.debug("CacheManager", "createProjectDir: not sdcard");
		} else {
			FileUtil.ensureDir(new File(getExternalImageDir()));
			FileUtil.ensureDir(new File(getInternalImageDir()));
			FileUtil.ensureDir(new File(getCacheDotDir()));
		}
	}

	/**
	 * The store is created on the first call and reused after that.
	 */
	public PrefStore getPrefs() {
		if (prefs == null) prefs = new PrefStore();
		return prefs;
	}

	/**
	 * 隐藏缓存目录
	 */
	public static String getCacheDotDir() {
		return getCacheRoot() + File.separator + ".cache";
	}

	/**
	 * 下载apk存放目录
	 */
	public static String getApkDir() {
		return getCacheRoot() + File.separator + "apk" + File.separator;
	}

	/**
	 * Uses the preference string first and falls back to a file with the same name when the string
	 * is empty. Returns null when nothing parses into a non-empty object, and callers then apply
	 * defaults.
	 */
	private AdSystem readAdSystem() {
		String filename = "KEY_ADSYS_DATA";
		PrefStore prefs = getPrefs();
		String contents = prefs.getString(filename, "");
		if (TextUtils.isEmpty(contents))
			contents = prefs.readFile(filename);

		AdSystem adSystem = null;
		JSONObject adSystemData = JsonUtil.parseObject(contents);
		if (adSystemData != null && adSystemData.length() > 0) {
			adSystem = new AdSystem();
			adSystem.parseSysData(adSystemData);
		}
		return adSystem;
	}

	/**
	 * The package name is looked up only while channelName is empty. For example, root "/sdcard"
	 * and package "x.y" give "/sdcard/cache.x.y".
	 */
	public static String getCacheRoot() {
		if (TextUtils.isEmpty(channelName)) {
			channelName = AppPackageUtil.getPackageName(AdSdkManager.getContext());
		}
		return storageRoot + File.separator + "cache." + channelName;
	}

	/**
	 * 图片缓存目录
	 */
	public static String getExternalImageDir() {
		return getCacheRoot() + File.separator + "image"
				+ File.separator + "external";
	}

	/**
	 * 图片缓存目录
	 */
	public static String getInternalImageDir() {
		return getCacheRoot() + File.separator + "image"
				+ File.separator + "internal";
	}

	/**
	 * 上次打开页面请求的时间
	 */
	public long getLastOpenRequestTime() {
		// The field acts as a cache, so preferences are read only while it is zero.
		if (lastOpenRequestTime == 0) {
			lastOpenRequestTime = getPrefs().getLong("KEY_LAST_OPEN_REQUEST_TIME", 0);
		}
		return lastOpenRequestTime;
	}

	/**
	 * 上次获取广告的请求时间
	 */
	public long getLastAddNetRequestTime() {
		if (lastAddRequestTime == 0) {
			lastAddRequestTime = getPrefs().getLong("KEY_LAST_ADD_NET_REQUEST_TIME", 0);
		}
		return lastAddRequestTime;
	}

	/**
	 * 获得距离下一次请求的时间
	 */
	public long getNextAlarmTime() {
		// With no system data, or a nextRange of 0, this returns AdSystem.DEFAULT_ALARM_TIME.
		AdSystem sys = readAdSystem();
		long range = (sys != null) ? sys.nextRange : 0;
		if (range == 0)
			range = AdSystem.DEFAULT_ALARM_TIME;
		return range;
	}

	/**
	 * 获得上次展示广告的时间
	 */
	public long getLastShowAdTime() {
		return getPrefs().getLong("KEY_LAST_SHOW_AD_TIME", 0);
	}

	/**
	 * 广告间隔时长,两个广告之间不能短于这个时长
	 */
	public long getShowInterval() {
		AdSystem sys = readAdSystem();
		// Uses the same fallback as getNextAlarmTime: a missing or zero showRange gives
		// DEFAULT_SHOW_INTERVAL_TIME.
		long range = (sys != null) ? sys.showRange : 0;
		if (range == 0)
			range = AdSystem.DEFAULT_SHOW_INTERVAL_TIME;
		return range;
	}

	/**
	 * 获得下载的广告,如果网络不可用,返回null
	 * @param adType
	 */
	public List<Ad> getCachedAds(int adType) {
		// With no network this returns null, even when the database still holds ads.
		if (!NetworkUtils.isNetworkAvailable())
			return null;
		List<Ad> ads = AdDatabase2.getInstance().getActiveAds(adType);
		if (ads != null && ads.size() > 0) {
			for (Iterator<Ad> it = ads.iterator(); it.hasNext();) {
				Ad ad = it.next();
				Logger2.d("ADVS", "CacheManager", "查找banenr" + ad.showcnt + "--- " + ad.numhasShowed + "---" + adType );
				// An ad is exhausted once its shown count reaches its limit: with showcnt 3 and
				// numhasShowed 3, it is dropped. Its local image is deleted and it leaves the
				// returned list. For types 11 and 12 its database row is also deleted. Other types
				// only leave the list. The continue skips the expiry check for an ad already
				// removed.
				if (ad.numhasShowed >= ad.showcnt) {
					Logger2.d("ADVS", "CacheManager", "已经展示完了" + ad.numhasShowed + "---" + ad.showcnt);
					if (!TextUtils.isEmpty(ad.imgUrl)) {
						ad.deleteLocalImg();
					}
					it.remove();
					if(adType == 11){
						AdDatabase2.getInstance().deleteByAdKey("APP_AD_SPLASH" , ad.adKey);
					}else if(adType == 12){
						AdDatabase2.getInstance().deleteByAdKey("TABLE_AD_BANNER" , ad.adKey);
					}
					continue;
				}
				// For an expired ad, the image is deleted when imgUrl is set; otherwise the video
				// is deleted.
				if (ad.expTime < System.currentTimeMillis()) {
					Logger2.d("ADVS", "CacheManager", "移除掉了" + ad.adKey);
					if (!TextUtils.isEmpty(ad.imgUrl)) {
						ad.deleteLocalImg();
					} else if (!TextUtils.isEmpty(ad.videoUrl)) {
						ad.deleteLoaclVideo();
					}
					it.remove();
					//删除数据
					if(adType == 11){
						AdDatabase2.getInstance().deleteByAdKey("APP_AD_SPLASH" , ad.adKey);
					}else if(adType == 12){
						AdDatabase2.getInstance().deleteByAdKey("TABLE_AD_BANNER" , ad.adKey);
					}
				}
			}

			// Only type 12 lists are reversed. getTableAds then takes its first entries from this
			// reversed order.
			if (adType == 12){
				Collections.reverse(ads);
			}
		}
		return ads;
	}

	/**
	 * 读取缓存的路由地址
	 */
	public RouterConfig getHttpAddress() {
		// Re-parses only when there is no usable cached value. If the preference is empty, the
		// current field is returned unchanged, which may be null.
		if (httpAddress == null || httpAddress.isEmpty()) {
			String json = getPrefs().getString("KEY_FINDHTTP_ADDRESS_DATA", "");
			if (!TextUtils.isEmpty(json)) {
				httpAddress = new RouterConfig();
				JSONObject findHttp = JsonUtil.parseObject(json);
				httpAddress.parseRouter(findHttp);
			}
		}
		return httpAddress;
	}

	/**
	 * Builds a JSON array of {key, value} objects in the map's iteration order. Returns null for a
	 * null map or if serialization throws.
	 */
	public String serializeMap(Map<Object,Object> carrier) {
		try {
			if (carrier == null)
				return null;
			JSONArray jsonArr = new JSONArray();
			for (Map.Entry<Object,Object> entry : carrier.entrySet()) {
				JSONObject json = new JSONObject();
				json.put("key", entry.getKey());
				json.put("value", entry.getValue());
				jsonArr.put(json);
			}
			return jsonArr.toString();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * A non-null argument is returned unchanged. With null, this rebuilds the map from today's
	 * entry written by putNotifyMap. It returns the null argument when nothing is stored, today
	 * has no entry, or parsing fails.
	 */
	public Map<Object, Object> checkNotifyMap(Map<Object, Object> ids) {
		try {
			if (ids != null) { // 当前已经有展示广告的记录,直接返回
				if (notifyCount > 0 && notifyCount == ids.size()
						&& !TextUtils.isEmpty(notifyDate)
						&& !notifyDate.equals(DateUtil.formatNow("yyyy-MM-dd"))
						&& !TextUtils.isEmpty(notifyJson)
						&& notifyJson.equals(serializeMap(ids))) {
				}
				return ids;
			}
			String notiVue = getPrefs().getString("KEY_SHOW_NOTIFY_AD", "");
			Logger2.w("NotifyManager",
					"checkNotifyMap share: " + notiVue);
			if (TextUtils.isEmpty(notiVue)) {
				return ids;
			}
			String nowDate = DateUtil.formatNow("yyyy-MM-dd");
			JSONObject datas = JsonUtil.parseObject(notiVue);
			if (datas == null || datas.length() <= 0) {
				return ids;
			}
			JSONArray array = JsonUtil.getJsonArray(nowDate, datas);

			if (array == null || array.length() <= 0) {
				return ids;
			}

			// LinkedHashMap keeps the stored array order, and both key and value are read as ints.
			Map<Object, Object> carrier = new LinkedHashMap<Object, Object>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				carrier.put(JsonUtil.getInt("key", jsonObject),
						JsonUtil.getInt("value", jsonObject));
			}
			//update cache
			this.notifyDate = nowDate;
			this.notifyJson = array.toString();
			this.notifyCount = carrier.size();

			return carrier;
		} catch (Exception e) {
			Logger2.d("ADVS", "NotifyManager",
					"checkNotifyMap error: " + e.getMessage());
			e.printStackTrace();
		}
		return ids;
	}

	/**
	 * Writes both the field and preferences, so the lazy getter does not need to reload.
	 */
	public void setLastOpenRequestTime(long time) {
		lastOpenRequestTime = time;
		getPrefs().putLong("KEY_LAST_OPEN_REQUEST_TIME", time);
	}

	public interface CacheClearListener {
		public void onCacheClear();
	}

	private CacheClearListener clearListener;

	public void setClearListener(CacheClearListener clearListener) {
		this.clearListener = clearListener;
	}

	public void setHttpAddress(RouterConfig addr) {
		httpAddress = addr;
	}

	/**
	 * Keeps a comma-separated list of ad keys under today's date. If today's value is "a,b",
	 * adding "c" stores "a,b,c", while adding "b" returns without writing.
	 */
	public void recordShowAdForDay(String adKey) {
		if (TextUtils.isEmpty(adKey))
			return;
		PrefStore prefs = getPrefs();
		String filename = "KEY_SHOWAD_FOR_DAY";
		String contents = prefs.getString(filename, "");
		try {
			JSONObject datas;
			String today = DateUtil.formatNow("yyyy-MM-dd");
			if (TextUtils.isEmpty(contents)) {
				datas = new JSONObject();
				datas.put(today, adKey);
			} else {
				datas = JsonUtil.parseObject(contents);
				// When parsing fails or today has no entry, the else branch starts a fresh object.
				// Entries for earlier dates are then dropped.
				if (datas != null && !datas.isNull(today)) {
					String ids = JsonUtil.getString(today, datas);
					if (!TextUtils.isEmpty(ids)) {
						String[] arr = ids.split(",");
						List<String> lis = Arrays.asList(arr);
						if (lis != null && lis.contains(adKey)) {
							Logger2.d("ADVS", "ad today is looked, adkey = " + adKey);
							return;

						}
						adKey = ids + "," + adKey;
					}
					datas.put(today, adKey);
				} else {
					datas = new JSONObject();
					datas.put(today, adKey);
				}
			}
			if (datas != null)
				prefs.putString(filename, datas.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Overwrites the whole preference with an object keyed by today's date, plus pid and package
	 * name. A null map stores an empty object. Because checkNotifyMap looks up only the current
	 * date, the data stops matching once the date changes.
	 */
	public void putNotifyMap(Map<Object, Object> ids) {
		try {
			PrefStore prefs = getPrefs();
			String today = DateUtil.formatNow("yyyy-MM-dd");

			JSONObject datas = new JSONObject();
			if (ids != null) {
				JSONArray jsonArr = new JSONArray();
				for (Map.Entry<Object,Object> entry : ids.entrySet()) {
					JSONObject json = new JSONObject();
					json.put("key", entry.getKey());
					json.put("value", entry.getValue());
					jsonArr.put(json);
				}
				datas.put(today, jsonArr);

				datas.put("pid", Process.myPid());
				if (AdSdkManager.getContext() != null) {
					datas.put("pkName", AdSdkManager.getContext()
							.getPackageName());
				}
			}

			prefs.putString("KEY_SHOW_NOTIFY_AD", datas.toString());
		} catch (Exception e) {
			Logger2.d("ADVS", "NotifyManager", "putNotify error: " + e.getMessage());
			e.printStackTrace();
		}
	}

	public void setLastAddNetRequestTime(long time) {
		lastAddRequestTime = time;
		getPrefs().putLong("KEY_LAST_ADD_NET_REQUEST_TIME", time);
	}

	public void setReportErrorLog(boolean b) {
		getPrefs().putBoolean("KEY_REPORT_ERROR_LOG", b);
	}

	/**
	 * Requires an exact match inside today's comma-separated list, so "ab" does not match a stored
	 * "abc". Returns false for an empty key, no record, or no entry for today.
	 */
	public boolean isAdShownToday(String adKey) {
		boolean local_result = false ;
		if (TextUtils.isEmpty(adKey))
			return local_result;
		PrefStore prefs = getPrefs();
		String filename = "KEY_SHOWAD_FOR_DAY";
		String contents = prefs.getString(filename, "");
		Logger2.d("ADVS", "ad today is looked, adkey = " + contents);
		if (TextUtils.isEmpty(contents)) {
			local_result = false ;
		} else {
			JSONObject datas = JsonUtil.parseObject(contents);
			String today = DateUtil.formatNow("yyyy-MM-dd");
			String ids = JsonUtil.getString(today, datas);
			Logger2.d("ADVS", "ad showed  content = " + ids);
			if (!TextUtils.isEmpty(ids)) {
				String[] arr = ids.split(",");
				List<String> lis = Arrays.asList(arr);
				if (lis != null && lis.contains(adKey)) {
					Logger2.d("ADVS", "ad today is looked, adkey = " + adKey);
					local_result = true;
				} else {
					local_result = false ;
				}
			}
		}
		return local_result ;
	}

	/**
	 * @return 返回广告的个数
	 */
	public int getNotifyShowNum() {
		AdSystem sys = readAdSystem();
		// This differs from the other getters: a stored zero is returned as is, and the default
		// applies only when there is no system data at all.
		int num = (sys != null) ? sys.notiRange : AdSystem.DEFAULT_NOTIFY_SHOW_NUM;
		return num;
	}

	/**
	 * 获得Banner广告的数量
	 */
	public int getBannerCount() {
		// Reads a different key from readAdSystem, again preferring preferences over the file. A
		// missing or zero "banners" value gives 4.
		String filename = "KEY_ADSYS_APP_DATA";
		PrefStore prefs = getPrefs();
		String contents = prefs.getString(filename,"");
		if(TextUtils.isEmpty(contents)){
			contents = prefs.readFile(filename);
		}
		JSONObject adSystemData = JsonUtil.parseObject(contents);
		int count = 0 ;
		if(adSystemData != null && adSystemData.length() > 0){
			count = JsonUtil.getInt("banners" , adSystemData) ;
		}
		if(count == 0 ) count = 4 ; //默认是4个数量
		return count ;
	}

	/**
	 * 获得安装范围的天数
	 */
	public int getInstallRangeDay() {
		AdSystem sys = readAdSystem();
		// A missing or zero installRange falls back to AdSystem.DEFAULT_INSTALL_RANGE_DAY.
		int day = (sys != null) ? sys.installRange : 0;

		if (day == 0)
			day = AdSystem.DEFAULT_INSTALL_RANGE_DAY;
		return day;
	}

	/**
	 * Takes the last entry of the pruned splash list. getCachedAds already removed ads with
	 * expTime below now, and this also drops one that expires exactly now. Returns null when
	 * offline.
	 */
	public Ad getSplashAd()
	{
		List<Ad> ads = getCachedAds(11);
		Ad ad = null;
		if (ads != null && !ads.isEmpty())
		{
			ad = ads.get(ads.size() - 1);
			if (ad == null || ad.expTime <= System.currentTimeMillis())
			{
				ads.remove(ad);
				ad = null;
			}
		}
		return ad;
	}

	public int getImageCacheBytes() {
		AdSystem sys = readAdSystem();
		int rangeImg = sys != null ? sys.imgeRange : 0;
		// Converts megabytes to bytes: 5 becomes 5 * 1024 * 1024 = 5,242,880. Without system data
		// the result is 0.
		return (rangeImg * 1024 * 1024);
	}

	/**
	 * 判断当前是否可以展示广告
	 */
	public boolean canShowAd() {
		// Returns false only while the time since the last show is shorter than the interval. For
		// example, an interval of 60000 with 30000 elapsed gives false. Any exception lets the ad
		// show.
		try {
			long range = getShowInterval();
			long now = DateUtil.now();
			if (range > 0 && now - getLastShowAdTime() < range) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	/**
	 * @return 是否只能在wifi的情况下显示广告
	 */
	public boolean isWifiOnly() {
		AdSystem sys = readAdSystem();
		return sys != null ? sys.iswifi : false;
	}

	/**
	 * @return 返回是否需要上传错误日志
	 */
	public boolean isReportErrorLog() {
		return getPrefs().getBoolean("KEY_REPORT_ERROR_LOG", false);
	}

	/**
	 * 重置请求时间
	 */
	public void resetRequestTimes() {
		// Stores 1 instead of 0, so the lazy getters treat the times as already loaded and see
		// them as long past.
		AdPolicy.getInstance().reset();
		setLastAddNetRequestTime(1);
		setLastOpenRequestTime(1);
		getPrefs().putLong("KEY_LAST_SHOW_AD_TIME", 0);
	}

	/**
	 * Clear all cache AD data, cache
	 */
	public void clearAllCache() {
		// Every step shares one try block. An exception at any step skips all later steps,
		// including the listener callback.
		try {
			AdDatabase2.getInstance().clearVideoAds();
			AdDatabase2.getInstance().clearSplashAds();
			AdDatabase2.getInstance().clearBannerAds();
			DownloadDatabase.getInstance().clearAll();
			FileUtil.deleteDirectory(getExternalImageDir(), false);
			FileUtil.deleteDirectory(getApkDir(), false);

			setLastAddNetRequestTime(1);
			setLastOpenRequestTime(1);
			getPrefs().putLong("KEY_LAST_SHOW_AD_TIME", 0);
			getPrefs().putBoolean("KEY_ACTIVE_REQUESTED", false);
			getPrefs().putString("KEY_UPGRADE_DATA", "");
			getPrefs().putString("KEY_SHOWAD_FOR_DAY", "");
			AdPolicy.getInstance().reset();

			DownloadManager.getInstance().clearNotifications();
			getPrefs().putString("KEY_SHOW_NOTIFY_AD", "");

			// 清除广告信息
			hasSplashAd = false;
			hasTableAd = false;
			adCount = 0;
			AdDatabase2.getInstance().clearBannerAds(); //删除表格广告
			AdDatabase2.getInstance().clearSplashAds(); //删除开屏广告
			AdDatabase2.getInstance().clearVideoAds(); //删除视频广告
			FileUtil.deleteDirectory(getInternalImageDir(), false); // 删除内部文件夹的图片
			DeviceIdStore.saveUuid("");

			ServiceManager.getInstance().getApiService().clear();
			// The listener runs last, and only when one is set and every earlier step completed.
			if (clearListener != null) {
				clearListener.onCacheClear();
			}
		}catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 记录上次广告的显示时间
	 */
	public void recordShowAdTime() {
		// canShowAd measures the show interval against this stored timestamp.
		long now = DateUtil.now();
		getPrefs().putLong("KEY_LAST_SHOW_AD_TIME", now);
	}

	/**
	 * 获得我的表格广告
	 */
	public List<Ad> getTableAds() {
		// When at least the configured count of ads is available, the first count entries of the
		// reversed list are returned. With 6 ads and a count of 4, the first four are returned.
		// Otherwise the whole list is returned, or null when offline.
		List<Ad> adList = getCachedAds(12);
		int num = getBannerCount();
		if(adList != null && num <= adList.size()){ //可展示的桌格广告不少于配置的数量时只取配置的数量
			List<Ad> newList = new ArrayList<Ad>();
			for(int i = 0 ; i < num ; i++){
				newList.add(adList.get(i));
			}
			return newList ;
		}
		return adList;
	}
}
