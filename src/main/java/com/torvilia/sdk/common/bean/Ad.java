/*
 * Holds one advertisement parsed from a JSON object, along with the actions around it: opening its
 * link (download, in-app web view or system browser), pinging its comma-separated tracking URLs,
 * and removing it from the local database and image cache. Positions 11 and 12 mark in-app splash
 * and banner ads; they choose the database table and the image directory. Open, show and close
 * events each fire the matching URL list through urlStatisRequest.
 */
package com.torvilia.sdk.common.bean;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import app.adid.AppPackageUtil;
import app.adid.FileUtil;
import app.adid.JsonUtil;
import com.framework.common.utils.Logger2;
import com.framework.common.utils.NetworkUtils;

import app.protocol.RequestCallback;

import app.service.ServiceManager;

import ad.CacheManager;

import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.logic.database.AdDatabase2;
import com.torvilia.sdk.module.DownloadManager;
import com.torvilia.sdk.module.web.WebViewActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class Ad extends BaseBean implements Cloneable, Serializable {

	public long _id;

	/**
	 * Set from adKey.hashCode() in parse, so two ads with equal keys get the same id; it keeps its
	 * previous value (0 on a new object) when adKey is absent.
	 */
	public int id;

	public int position;
	public String adKey;
	public String content;
	public String title;
	public String imgUrl;
	public String videoUrl;

	public String localImageUrl;

	public int adType;

	public int layout;
	public String linkUrl;
	public String uninstallUrl;
	public int showTime;
	public long resoid;
	/**
	 * 广告推广包名
	 * */
	public String packageName;
	public String pmd5code;
	public String installUrl;

	public int noticetype;

	/**
	 * 0:默认 1:展示时过期 2: 点击时过期
	 */
	public int deltype;

	/**
	 * 曝光通知地址
	 * */
	public String noticeUrl;

	/**
	 * 点击统计地址
	 * */
	public String clickUrl;

	public String begtime;
	public String endtime;
	public int numhasShowed;

	public long expTime;
	public boolean isBig;
	public boolean showType;
	/**
	 * 关闭通知地址
	 */
	public String closeUrl;

	public String page;

	/** 广告图片尺寸 */
	public int imgw;
	public int imgh;

	public String videoh5;

	/**
	 * true-点击在内置webview中打开，false-点击调起系统浏览器
	 * */
	public boolean openLocal;

	@Deprecated
	public String iconUrl;

	public int showcnt;

	@Deprecated
	public boolean isJump = true;

	public int notifyId;

	/**
	 * Shallow copy via Object.clone; returns null if cloning fails.
	 */
	@Override
	public Ad clone() {
		Ad obj = null;
		try {
			obj = (Ad) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Reads each field by key; a null object leaves every field unchanged. Some keys differ from
	 * the field names: htmlUrl fills linkUrl, pkg fills packageName and videourl fills videoUrl.
	 * The integer flags open, isBig and showType become true only when equal to 1.
	 */
	@Override
	public void parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			adKey = JsonUtil.getString("adKey", jsonObject);
			if (adKey != null) {
				id = adKey.hashCode();
			}
			position = JsonUtil.getInt("position", jsonObject);
			title = JsonUtil.getString("title", jsonObject);
			content = JsonUtil.getString("content", jsonObject);
			imgUrl = JsonUtil.getString("imgUrl", jsonObject);
			linkUrl = JsonUtil.getString("htmlUrl", jsonObject);
			adType = JsonUtil.getInt("adType", jsonObject);
			showTime = JsonUtil.getInt("showTime", jsonObject);
			layout = JsonUtil.getInt("layout", jsonObject);
			expTime = JsonUtil.getLong("exptime", jsonObject);
			packageName = JsonUtil.getString("pkg", jsonObject);
			openLocal = JsonUtil.getInt("open", jsonObject) == 1;
			noticeUrl = JsonUtil.getString("noticeUrl", jsonObject);
			clickUrl = JsonUtil.getString("clickUrl", jsonObject);
			installUrl = JsonUtil.getString("installUrl", jsonObject);
			begtime = JsonUtil.getString("begtime", jsonObject);
			endtime = JsonUtil.getString("endtime", jsonObject);
			isBig = JsonUtil.getInt("isBig", jsonObject) == 1;
			showType = (JsonUtil.getInt("showType", jsonObject) == 1);
			closeUrl = JsonUtil.getString("closeUrl", jsonObject);
			noticetype = JsonUtil.getInt("noticetype", jsonObject);
			deltype = JsonUtil.getInt("deltype", jsonObject);
			uninstallUrl = JsonUtil.getString("uninstallUrl", jsonObject);
			resoid = JsonUtil.getLong("resoid", jsonObject);
			pmd5code = JsonUtil.getString("pmd5code", jsonObject);
			page = JsonUtil.getString("page", jsonObject);
			imgw = JsonUtil.getInt("imgw", jsonObject);
			imgh = JsonUtil.getInt("imgh", jsonObject);
			videoUrl = JsonUtil.getString("videourl", jsonObject);
			showcnt = JsonUtil.getInt("showcnt", jsonObject);
			videoh5 = JsonUtil.getString("videoh5", jsonObject);
		}
	}

	/** 外链地址统计请求 */
	public static void urlStatisRequest(String urls) {
		urlStatisRequest(urls, null);
	}

	/** 外链地址统计请求 */
	public static void urlStatisRequest(String urls, RequestCallback callback) {
		// Splits on commas, e.g. "u1,u2" pings both (each unless already running); null or empty
		// input does nothing.
		List<String> urlList = null;
		if (!TextUtils.isEmpty(urls)) {
			urlList = new ArrayList<String>();
			urlList.addAll(Arrays.asList(urls.split(",")));
		}
		if (urlList != null && !urlList.isEmpty()) {
			for (String url : urlList) {
				// URLs for which isResolving returns true are skipped, so a repeated event does
				// not send a duplicate ping.
				if (!ServiceManager.getInstance().getApiService().isResolving(url)) {
					ServiceManager.getInstance().getApiService().ping(url, callback);
				}
			}
		}
	}

	/** 11-应用内开屏，12-应用内banner */
	public boolean isAppInternalAd() {
		return 12 == position || 11 == position;
	}

	public boolean noticeTypeIsDefault() {
		return noticetype == 1;
	}

	public boolean deleteTypeIsClick() {
		return deltype == 2;
	}

	/**
	 * A download ad needs adType 1 and a non-empty linkUrl; checkOpen and open send these to the
	 * download manager.
	 */
	public boolean isDownloadType() {
		return 1 == adType && !TextUtils.isEmpty(linkUrl);
	}

	public String getLocalImageFilePath() {
		// In-app ads (position 11 or 12) use the internal image directory and all others the
		// external one; FileUtil derives the file name from imgUrl.
		String dir = null;
		if (isAppInternalAd()) {
			dir = CacheManager.getInternalImageDir();
		} else {
			dir = CacheManager.getExternalImageDir();
		}
		return FileUtil.getImagePath(imgUrl, dir);
	}

	public void deleteLocalImg() {
		FileUtil.deleteFile(getLocalImageFilePath());
	}

	public void deleteLoaclVideo() {
		FileUtil.deleteFile(AdSdkManager.getVideoPath(this));
	}

	public void delete() {
		// Position 11 maps to the splash table; any other position, including non-in-app ones,
		// maps to the banner table.
		AdDatabase2.getInstance().deleteByAdKey(position == 11 ? AdDatabase2.APP_AD_SPLASH : AdDatabase2.APP_AD_BANNER, adKey);
		deleteLocalImg();
	}

	public void notifyCloseStatic() {
		urlStatisRequest(closeUrl);
	}

	public void clickStatic() {
		urlStatisRequest(clickUrl);
	}

	public ApkInfo getApkInfo(boolean autoInstall) {
		return new ApkInfo(id, adKey, linkUrl, title, packageName, installUrl, uninstallUrl, resoid, pmd5code,
				imgUrl, autoInstall);
	}

	/**
	 * Same routing as open, but without the click ping, the page check or the foreground check.
	 */
	public void checkOpen(Context context) {
		if (isDownloadType()) {
			DownloadManager.getInstance().downloadAd(this);
		} else if (openLocal) {
			openLocal(context);
		} else {
			openOther(context);
		}
	}

	public void open(Context context) {
		// The click ping is sent first, even when nothing is opened afterwards.
		clickStatic();

		// Opens only when page is empty and linkUrl is set. While the app is in the foreground, a
		// non-download ad is not opened but stored as the storage's currentAd.
		if (TextUtils.isEmpty(page) && !TextUtils.isEmpty(linkUrl)) {
			if (isDownloadType()) {
				DownloadManager.getInstance().downloadAd(this);
			} else if (AppPackageUtil.isAppForeground(context)) {
				ServiceManager.getInstance().getStoragePaths().currentAd = this;
			} else if (openLocal) {// 调起内置web
				openLocal(context);
			} else {
				openOther(context);
			}
		}
	}

	/** 在内置webview中打开 */
	public void openLocal(Context context) {
		WebViewActivity.launch(context, this);
	}

	/** 调起系统浏览器，失败时改用内置webview */
	public void openOther(Context context) {
		// If the VIEW intent cannot start, for example when no app handles the URL, the exception
		// routes to the in-app web view.
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri content_url = Uri.parse(linkUrl);
			intent.setData(content_url);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			openLocal(context);
		}
	}

	/*
	 * 展示统计
	 * pos:1-已展示，记录展示并删除该广告
	 */
	public void showStatis(int pos) {
		// Nothing happens without a network. With pos 1, the show time and per-day show are
		// recorded and the ad is removed from its table; for every pos, the noticeUrl list is then
		// pinged.
		if (NetworkUtils.isNetworkAvailable()) {
			switch (pos) {
			case 0:
				break;
			case 1:
				ServiceManager.getInstance().getStoragePaths().recordShowAdTime();
				Logger2.e("show", "showStatis" + adKey);
				AdDatabase2.getInstance().deleteByAdKey(position == 11 ? AdDatabase2.APP_AD_SPLASH : AdDatabase2.APP_AD_BANNER, adKey);
				ServiceManager.getInstance().getStoragePaths().recordShowAdForDay(adKey);
				break;
			default:
				break;
			}
			urlStatisRequest(noticeUrl);
		}
	}
}
