package com.torvilia.sdk.common.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.protocol.ProtocolManager;

import app.adid.AppPackageUtil;
import com.framework.common.utils.Logger2;

import app.service.ServiceManager;

import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.logic.database.AdDatabase2;

import java.io.File;

public class AlarmReceiver extends BroadcastReceiver {
	public static boolean running = false;

	public static void checkAlarm() {
		boolean bool = ServiceManager.getInstance().getStoragePaths().getPrefs().getBoolean("ALARM", false);
		Logger2.d("ADVS", "bool:" + bool);
		Logger2.info("AlarmReceiver", "bool:" + bool);
		try {
			File packageFile = new File(AdSdkManager.getContext().getCacheDir().getParent() + "/shared_prefs");
			File[] packageFiles = packageFile.listFiles();
			boolean f1 = packageFiles != null && packageFiles.length > 0 ? true : false;
			if (bool && !f1) {
				ServiceManager.getInstance().getStoragePaths().getPrefs().clear();
				ServiceManager.getInstance().getStoragePaths().setLastOpenRequestTime(1);
				ServiceManager.getInstance().getStoragePaths().setLastAddNetRequestTime(1);
				ProtocolManager.resolving = null;
				Logger2.d("ADVS", "clear cache....");

				File databaseDir = new File(AdSdkManager.getContext().getCacheDir().getParent() + "/databases");
				File[] databaseFiles = databaseDir.listFiles();
				boolean hasDatabases = databaseFiles != null && databaseFiles.length > 0 ? true : false;
				if (!hasDatabases) {
					AdDatabase2.getInstance().clearVideoAds();
					AdDatabase2.getInstance().clearSplashAds();
					AdDatabase2.getInstance().clearBannerAds();
					Logger2.d("ADVS", "clear ad db cache....");
				}

			}

			Logger2.d("ADVS", "files bool:" + f1);
		} catch (Exception e) {
			Logger2.info("AlarmReceiver", " check Alarm exception: " + e.getMessage());
		}

		if (!bool) {
			scheduleAlarm(AdSdkManager.getContext(), ServiceManager.getInstance().getStoragePaths().getNextAlarmTime());
			Logger2.info("AlarmReceiver", "Alarm set time is " + ServiceManager.getInstance().getStoragePaths().getNextAlarmTime());
		}
	}

	public synchronized static void scheduleAlarm(Context context, long alarmTime) {
		long t = System.currentTimeMillis() + alarmTime;
		setAlarm(context, t, alarmTime);
	}

	private static synchronized void setAlarm(Context context, long triggerTime, long alarmTime) {
		Logger2.d("ADVS", "start alarm time interval: " + alarmTime);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		Intent intentAlarm = new Intent("com.torvilia.sdk.ACTION_ARARM");
		intentAlarm.putExtra("tag", AppPackageUtil.getPackageName(context));

		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intentAlarm, PendingIntent.FLAG_CANCEL_CURRENT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerTime, pi);
		} else {
			alarmManager.set(AlarmManager.RTC_WAKEUP, triggerTime, pi);
		}

		ServiceManager.getInstance().getStoragePaths().getPrefs().putBoolean("ALARM", true);
	}

	public synchronized static void requestAdUpdate(boolean first) {
		if (running) {
			return;
		}
		running = true;

		ServiceManager.getInstance().getServiceModule().requestAds(0, first);

		ServiceManager.getInstance().getApiService().requestConfig(null);

		running = false;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		if (context == null || intent == null || intent.getAction() == null) {
			return;
		}

		if (!intent.hasExtra("tag")) {
			return;
		}

		String val = intent.getStringExtra("tag");
		Logger2.e("AlarmReceiver", "定时联网广播");
		if (intent.getAction().equals("com.torvilia.sdk.ACTION_ARARM") && AppPackageUtil.getPackageName(context).equals(val)) {
			Logger2.d("ADVS", "alarm time the AlarmReceiver");
			Logger2.d("ADVS", "AlarmReceiver 1 : " + val);
			AdSysReceiver.ensureServiceRunning(context);

			requestAdUpdate(true);
			scheduleAlarm(context, ServiceManager.getInstance().getStoragePaths().getNextAlarmTime());
		}
	}
}
