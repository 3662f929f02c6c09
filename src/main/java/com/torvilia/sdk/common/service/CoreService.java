package com.torvilia.sdk.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.torvilia.sdk.common.receiver.AdSysReceiver;
import com.torvilia.sdk.common.receiver.AlarmReceiver;

/**
 * The ad SDK's background service: registers the screen and package receivers, keeps the
 * request alarm set and fetches the ads once on start.
 */
public class CoreService extends Service {
    private boolean started;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!started) {
            started = true;
            AdSysReceiver.registerReceivers();
            AlarmReceiver.checkAlarm();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AlarmReceiver.requestAdUpdate(true);
                }
            }, "adv-core").start();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
