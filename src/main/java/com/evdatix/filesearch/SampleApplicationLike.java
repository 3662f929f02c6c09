package com.evdatix.filesearch;

import android.app.Application;
import android.content.Context;

import api.ApiService;
import api.RetrofitClient;
import app.core.AppManager;
import app.events.DataChangeListener;

import com.evdatix.filesearch.common.bean.FileGroup;
import com.framework.common.utils.Logger2;
import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.common.listenter.MessageListener;
import com.torvozo.mobilesearch.api.TorvozoSearch;

import org.greenrobot.eventbus.EventBus;

/**
 * The application: holds the app context, the server API and the content-search engine.
 */
public class SampleApplicationLike extends Application {
    private static SampleApplicationLike instance;
    private static ApiService netService;

    /** The content-search engine; null until it is built, and for good when it can't be. */
    public volatile TorvozoSearch search;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        AppManager.getInstance().getOperationManager().initDirectory();
        // The ad SDK's events reach the screens as sticky FileGroup actions (the banner waits
        // for ACTION_AD_REFRESH).
        AdSdkManager.setAdListener(new MessageListener() {
            @Override
            public void onMessage(String message) {
                EventBus.getDefault().postSticky(new FileGroup(message));
            }
        });
        AdSdkManager.init(this);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    TorvozoSearch engine = new TorvozoSearch(getFilesDir().getAbsolutePath() + "/index");
                    if (!engine.isInited()) {
                        throw new IllegalStateException("its index could not be opened");
                    }
                    search = engine;
                } catch (Throwable e) {
                    Logger2.e("SampleApplicationLike", "search engine unavailable: " + e);
                    return;
                }
                AppManager.getInstance().getRecorder().notifyDataChange(DataChangeListener.SEARCH_INITED, null, null);
            }
        }, "search-init").start();
    }

    public static SampleApplicationLike getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static synchronized ApiService getNetService() {
        if (netService == null) {
            netService = RetrofitClient.getInstance().createRetrofit().create(ApiService.class);
        }
        return netService;
    }
}
