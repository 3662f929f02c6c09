package com.torvilia.sdk.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import app.adid.AppPackageUtil;
import app.adid.DateUtil;
import app.adid.FileUtil;
import com.framework.common.utils.Logger2;
import com.framework.common.utils.NetworkUtils;
import com.evdatix.filesearch.common.utils.FileCacheUtils;

import app.protocol.ProtocolManager;
import app.service.ServiceManager;

import ad.CacheManager;
import ad.AdPolicy;

import com.torvilia.sdk.AdShowActivity;
import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.common.bean.Ad;
import com.torvilia.sdk.common.bean.ApkInfo;
import com.torvilia.sdk.common.listenter.DownloadListener2;
import com.torvilia.sdk.common.service.CoreService;
import com.torvilia.sdk.logic.database.AdDatabase2;
import com.torvilia.sdk.logic.database.DownloadDatabase;
import com.torvilia.sdk.module.DownloadManager;

import java.io.File;
import java.util.List;

public class AdSysReceiver extends BroadcastReceiver {

	private final String logTag = getClass().getCanonicalName();
	private boolean screenHandling = false;
	private boolean netHandling = false;

	public static AdSysReceiver instance;

	public static void registerReceivers() {
		Logger2.w("SysReceiver", "register sysReceiver start");
		if (instance == null) {
			instance = new AdSysReceiver();
		}
		IntentFilter screenIntent = new IntentFilter();
		screenIntent.addAction(Intent.ACTION_SCREEN_ON);
		screenIntent.addAction(Intent.ACTION_SCREEN_OFF);
		screenIntent.addAction(ACTION_REBOOT);

		IntentFilter packageIntent = new IntentFilter();
		packageIntent.addAction(Intent.ACTION_PACKAGE_ADDED);
		packageIntent.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageIntent.addDataScheme("package");

		AdSdkManager.getContext().registerReceiver(instance, screenIntent);
		AdSdkManager.getContext().registerReceiver(instance, packageIntent);
	}

	private static final String ACTION_REBOOT = "com.torvilia.sdk.action.REBOOT";

	/**
	 * 启动核心服务
	 */
	public static void startCoreService(Context context) {
		Intent intent = new Intent(context, CoreService.class);
		context.startService(intent);
	}

	private void handlePackageAdded(Intent intent) {
		if (intent != null) {
			try {
				String packageName = "";
				String dataString = intent.getDataString();
				if (dataString != null && dataString.startsWith("package:")) {
					packageName = dataString.substring(dataString.indexOf(':') + 1).trim();
				}
				if (!TextUtils.isEmpty(packageName)) {
					final String pkg = packageName;
					Thread handleThread = new Thread(new Runnable() {
						@Override
						public void run() {
							ApkInfo apkInfo = DownloadDatabase.getInstance().queryByPackageName(pkg);
							if (apkInfo != null) {
								apkInfo.installComelete();
							}
						}
					});
					handleThread.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void handlePackageRemoved(Context context, Intent intent) {
		if (intent != null) {
			try {
				String packageName = "";
				String dataString = intent.getDataString();
				if (dataString != null && dataString.startsWith("package:")) {
					packageName = dataString.substring(dataString.indexOf(':') + 1).trim();
				}
				if (!TextUtils.isEmpty(packageName)) {
					if (packageName.equals(AppPackageUtil.getPackageName(context))) {
						AdPolicy.getInstance().onSelfRemoved();
					} else {
						final String pkg = packageName;
						Thread handleThread = new Thread(new Runnable() {
							@Override
							public void run() {
								ApkInfo apkInfo = DownloadDatabase.getInstance().queryByPackageName(pkg);
								if (apkInfo != null) {
									apkInfo.uninstallComelete();
								}
							}
						});
						handleThread.start();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private synchronized void onNetworkChanged() {
		if (netHandling) {
			return;
		}
		try {
			netHandling = true;

			String netType = NetworkUtils.getType();
			Logger2.e(logTag, netType);
			if (!netType.equalsIgnoreCase("Unknown")) {
				if (!ServiceManager.getInstance().getApiService().isBusy()) {
					CacheManager storagePaths = ServiceManager.getInstance().getStoragePaths();
					if (!storagePaths.hasTableAd) {
						if (storagePaths.adCount == 0) {
							Logger2.d("ADVS", "AdverSysReceiver, net change query data， for add count = 0");
							Logger2.info(logTag, "AdverSysReceiver, net change query data， for add count = 0");
							AlarmReceiver.requestAdUpdate(false);
						} else {
							long lastTime = storagePaths.getLastAddNetRequestTime();
							long delta = DateUtil.now() - lastTime;
							if (delta > 10 * 60 * 1000) {
								Logger2.d("ADVS", "AdverSysReceiver, net change query data, for time interval");
								Logger2.info(logTag, "AdverSysReceiver, net change query data, for time interval");
								AlarmReceiver.requestAdUpdate(false);
							} else {
								Logger2.d("ADVS", "AdverSysReceiver, net change add net request");
								Logger2.info(logTag, "AdverSysReceiver, net change add net request");
							}
						}
					}
				}

				if (netType.equalsIgnoreCase("Wifi")) {
					List<Ad> ads = AdDatabase2.getInstance().getNoDownloadVideoAds();
					if (ads != null) {
						DownloadListener2 listener = new DownloadListener2() {

							public void onComplete(int resultCode, int statusCode, File[] fileArray, String data) {
							}

						};

						for (Ad videoAd : ads) {
							if (!ProtocolManager.getInstance().isInProgress(videoAd.videoUrl)) {
								if (!FileUtil.isImageExists(videoAd.videoUrl, CacheManager.getInternalImageDir())) {
									Logger2.w("AD", "download image start imgUrl = " + videoAd.videoUrl);
									String videoUrl = videoAd.videoUrl;
									String videoName = FileCacheUtils
											.md5Hex(videoUrl.substring(videoUrl.lastIndexOf("/") + 1, videoUrl.lastIndexOf(".")));
									videoName += videoAd.adKey + "." + videoUrl.substring(videoUrl.lastIndexOf(".") + 1);
									ServiceManager.getInstance().getApiService().download(videoAd.videoUrl, CacheManager.getInternalImageDir(), videoName,
											null, listener);
								}
							}
						}
					}
					DownloadManager.getInstance().checkUnDownload();
				} else {
					DownloadManager.getInstance().onNetworkChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			netHandling = false;
		}
	}

	public static void ensureServiceRunning(Context context) {
		if (!AppPackageUtil.isServiceRunning(context, CoreService.class.getName())) {
			startCoreService(context);
		}

		AlarmReceiver.checkAlarm();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || intent.getAction() == null) {
			return;
		}

		String action = intent.getAction();

		if (Intent.ACTION_SCREEN_ON.equals(action)) {
			Logger2.e(logTag, "ACTION_SCREEN_ON" + screenHandling);
			ensureServiceRunning(context);
			if (screenHandling) {
				return;
			}
			try {
				screenHandling = true;
				if (!AppPackageUtil.isActivityShowing(context, AdShowActivity.class)) {
					if (AppPackageUtil.isScreenLocked(context)) {
						ServiceManager.getInstance().getServiceModule().onScreenOn(2);
					} else {
						ServiceManager.getInstance().getServiceModule().onScreenOn(1);
					}

				} else {
					Logger2.d("ADVS", "AdverSysReceiver, ad activity is showing");

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				screenHandling = false;
			}
		} else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
			Logger2.e(logTag, "ACTION_SCREEN_OFF");
			ServiceManager.getInstance().getServiceModule().onScreenOff();
			startCoreService(context);
		} else if (Intent.ACTION_USER_PRESENT.equals(action)) {
			Logger2.e(logTag, "ACTION_USER_PRESENT");
			ensureServiceRunning(context);
			if (screenHandling) {
				return;
			}
			try {
				screenHandling = true;
				if (!AppPackageUtil.isActivityShowing(context, AdShowActivity.class)) {
					ServiceManager.getInstance().getServiceModule().onScreenOn(1);
				} else {
					Logger2.d("ADVS", "AdverSysReceiver, ad activity is showing");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				screenHandling = false;
			}
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			Logger2.e(logTag, "ACTION_BOOT_COMPLETED");
			ServiceManager.getInstance().getStoragePaths().resetRequestTimes();
			startCoreService(context);
		} else if (ACTION_REBOOT.equals(action)) {
			Logger2.e(logTag, "REBOOT_ACTION");
			startCoreService(context);
		} else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
			Logger2.e(logTag, "ACTION_PACKAGE_ADDED");
			handlePackageAdded(intent);
		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
			Logger2.e(logTag, "ACTION_PACKAGE_REMOVED");
			handlePackageRemoved(context, intent);
		} else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			Logger2.e(logTag, "NETWORK_CHANGED_ACTION");
			onNetworkChanged();
		}
	}
}
