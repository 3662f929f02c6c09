package com.torvilia.sdk.module;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.common.bean.ApkInfo;
import com.torvilia.sdk.common.bean.NoticeDialogInfo;

/**
 * Asks whether to download this app's new version; yes hands the APK to the DownloadManager.
 */
public class UpgradeActivity extends Activity {
    private static final String EXTRA_APK = "EXTRA_DOWNLOAD_DATA";

    public static void startUpgrade(Context context, ApkInfo apkInfo) {
        if (context == null || apkInfo == null) {
            return;
        }
        Intent intent = new Intent(context, UpgradeActivity.class);
        intent.putExtra(EXTRA_APK, apkInfo);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ApkInfo apkInfo = (ApkInfo) getIntent().getSerializableExtra(EXTRA_APK);
        NoticeDialogInfo texts = AdSdkManager.upgradeConfig;
        if (apkInfo == null || texts == null) {
            finish();
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(texts.title)
                .setMessage(texts.content)
                .setNegativeButton(texts.cancelText, null)
                .setPositiveButton(texts.confirmText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadManager.getInstance().downloadApk(apkInfo);
                    }
                })
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }
}
