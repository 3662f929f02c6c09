package com.torvilia.sdk.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.framework.common.utils.Logger2;

import ad.AdPolicy;

import com.torvilia.sdk.common.bean.Ad;
import com.torvilia.sdk.common.bean.ApkInfo;
import com.torvilia.sdk.module.DownloadManager;

public class NotifyReceiver extends BroadcastReceiver {
	private String markKey;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (context == null || intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		try {
			if ("com.torvilia.sdk.ACTION_NOTIFICATION_CLICK".equals(intent.getAction())) {
				if (bundle.containsKey("EXTRA_AD_DATA")) {
					Logger2.d("ADVS", "NotifyReceiver, clicked ad notify");
					Ad ad = (Ad) bundle.getSerializable("EXTRA_AD_DATA");
					if (ad != null) {
						markKey = ad.adKey;
						ad.open(context);
						AdPolicy.getInstance().cancelNotification(ad.notifyId);
					}
				} else if (bundle.containsKey("EXTRA_DOWNLOAD_DATA")) {
					Logger2.d("ADVS", "NotifyReceiver, clicked download notify");
					ApkInfo apkInfo = (ApkInfo) bundle.getSerializable("EXTRA_DOWNLOAD_DATA");
					if (apkInfo != null && apkInfo.downSize == apkInfo.size) {
						apkInfo.showInstallDialog = false;
						apkInfo.installApk(context);
						if (!apkInfo.isSelfAppUpdate()) {
							DownloadManager.getInstance().cancelNotify(apkInfo.id);
						}
					}
				}
			} else if ("com.torvilia.sdk.ACTION_NOTIFICATION_CLOSE".equals(intent.getAction())) {
				if (bundle.containsKey("EXTRA_AD_DATA")) {
					Logger2.d("ADVS", "NotifyReceiver, close ad notify");
					Ad ad = (Ad) bundle.getSerializable("EXTRA_AD_DATA");
					if (ad != null) {
						AdPolicy.getInstance().cancelNotification(ad.notifyId);
						ad.deleteLocalImg();
						if (markKey == null || !markKey.equals(ad.adKey)) {
							ad.notifyCloseStatic();
						}
					}
				} else if (bundle.containsKey("EXTRA_DOWNLOAD_DATA")) {
					Logger2.d("ADVS", "NotifyReceiver, close download notify");
					ApkInfo apkInfo = (ApkInfo) bundle.getSerializable("EXTRA_DOWNLOAD_DATA");
					if (apkInfo != null) {
						DownloadManager.getInstance().cancelNotify(apkInfo.id);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
