package app.service;

import ad.CacheManager;
import app.adid.JsonUtil;
import app.protocol.HttpRequest;
import app.protocol.HttpResponse;
import app.protocol.ProtocolManager;
import app.protocol.RequestCallback;
import app.protocol.RequestExecutor;

import android.content.Context;
import android.text.TextUtils;

import com.framework.common.utils.NetworkUtils;
import com.torvilia.sdk.AdShowActivity;
import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.common.bean.Ad;
import com.torvilia.sdk.common.bean.AdSystem;
import com.torvilia.sdk.common.bean.ApkInfo;
import com.torvilia.sdk.common.bean.RouterConfig;
import com.torvilia.sdk.common.listenter.DownloadListener2;
import com.torvilia.sdk.common.listenter.ServiceListener;

import org.json.JSONObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The ad SDK's core: its storage (CacheManager), the requests it makes (ApiService) and what it
 * does on screen events (ServiceModule). Requests go to topics that the router maps to servers.
 */
public class ServiceManager {
    /** The router's own pseudo-URL, answered from AdConfig.routerUrls. */
    public static final String TOPIC_ROUTER = "wt.advs.mobile.urlserver";
    public static final String TOPIC_ADS = "advs.app.ads";
    public static final String TOPIC_UPGRADE = "advs.upgrade";

    private static ServiceManager instance;
    private CacheManager storage;
    private final ApiService apiService = new ApiService();
    private final ServiceModule serviceModule = new ServiceModule();

    public static synchronized ServiceManager getInstance() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public synchronized CacheManager getStoragePaths() {
        if (storage == null) {
            storage = new CacheManager();
        }
        return storage;
    }

    public ApiService getApiService() {
        return apiService;
    }

    public ServiceModule getServiceModule() {
        return serviceModule;
    }

    public class ApiService {
        private final List<ServiceListener> listeners = new CopyOnWriteArrayList<>();

        public void addServiceListener(ServiceListener listener) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }

        public void clear() {
            listeners.clear();
        }

        public boolean isResolving(String url) {
            return ProtocolManager.getInstance().isResolving(url);
        }

        /** True while any request or download of the SDK is running. */
        public boolean isBusy() {
            return (ProtocolManager.resolving != null && !ProtocolManager.resolving.isEmpty())
                    || (ProtocolManager.inProgress != null && !ProtocolManager.inProgress.isEmpty());
        }

        /** Asks the router for the servers of each topic and keeps the answer. */
        public void requestConfig(final ServiceListener listener) {
            submit(TOPIC_ROUTER, new RequestCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    JSONObject json = response.getJson();
                    if (response.isSuccess() && json != null) {
                        getStoragePaths().getPrefs().putString("KEY_FINDHTTP_ADDRESS_DATA", json.toString());
                        RouterConfig config = new RouterConfig();
                        config.parseRouter(json);
                        getStoragePaths().setHttpAddress(config);
                    }
                    report(listener, ServiceListener.ActionTypes.TYPE_ACTIVE, response, null);
                }

                @Override
                public void onFinish() {
                }
            });
        }

        /** Asks for this app's newest version; the listener's onUpdate gets it as an ApkInfo. */
        public void requestUpgrade(boolean manual, final ServiceListener listener) {
            submit(TOPIC_UPGRADE, new RequestCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    JSONObject upgrade = JsonUtil.getJsonObject("upgrade", response.getJson());
                    if (response.isSuccess() && upgrade != null) {
                        getStoragePaths().getPrefs().putString("KEY_UPGRADE_DATA", upgrade.toString());
                        ApkInfo apkInfo = new ApkInfo();
                        apkInfo.parse(upgrade);
                        if (listener != null) {
                            listener.onUpdate(ServiceListener.ActionTypes.TYPE_UPGRADE, null, apkInfo);
                        }
                    } else {
                        report(listener, ServiceListener.ActionTypes.TYPE_UPGRADE, response, null);
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }

        public void download(String url, String dir, String name, Ad ad, ServiceListener serviceListener,
                             DownloadListener2 listener) {
            HttpRequest request = new HttpRequest("GET");
            request.setUrl(url);
            request.setTag(url);
            request.setPath(dir);
            request.setName(name);
            request.setAd(ad);
            ProtocolManager.getInstance().submitTask(request, listener);
        }

        public void download(String url, String dir, String name, ServiceListener serviceListener,
                             DownloadListener2 listener) {
            download(url, dir, name, null, serviceListener, listener);
        }

        /** A statistics ping: a GET of the URL itself, off the caller's thread. */
        public void ping(final String url, final RequestCallback callback) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpRequest request = new HttpRequest("GET");
                    request.setUrl(url);
                    HttpResponse response = RequestExecutor.execute(request);
                    if (callback != null) {
                        callback.onResponse(response);
                        callback.onFinish();
                    }
                }
            }, "adv-ping").start();
        }

        /** The file's length as the server states it, or -1. */
        public int getFileSize(String url) {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("HEAD");
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                return conn.getContentLength();
            } catch (Exception e) {
                return -1;
            } finally {
                if (conn != null) conn.disconnect();
            }
        }

        void submit(String topic, RequestCallback callback) {
            HttpRequest request = new HttpRequest();
            request.setUrl(topic);
            request.setCallback(callback);
            ProtocolManager.getInstance().submit(request);
        }

        private void report(ServiceListener listener, ServiceListener.ActionTypes type, HttpResponse response, Object data) {
            String message = response.getJson() == null ? response.getRawBody() : response.getJson().optString("msg");
            if (listener != null) {
                listener.onResult(type, response.code, message, data);
            }
            for (ServiceListener l : listeners) {
                l.onResult(type, response.code, message, data);
            }
        }
    }

    public class ServiceModule {

        /**
         * Fetches the in-app ads (splash and banner) into the database and their images to disk;
         * without the router's answer yet, asks the router first.
         */
        public void requestAds(final int type, final boolean first) {
            if (!NetworkUtils.isNetworkAvailable()) {
                return;
            }
            RouterConfig router = getStoragePaths().getHttpAddress();
            if (router == null || router.isEmpty()) {
                apiService.requestConfig(new ServiceListener() {
                    @Override
                    public void onStart(ActionTypes actionType, Object bean) {
                    }

                    @Override
                    public void onUpdate(ActionTypes actionType, Object oldBean, Object newBean) {
                    }

                    @Override
                    public void onResult(ActionTypes actionType, int code, String desc, Object obj) {
                        RouterConfig answer = getStoragePaths().getHttpAddress();
                        if (answer != null && !answer.isEmpty()) {
                            requestAds(type, first);
                        }
                    }
                });
                return;
            }
            apiService.submit(TOPIC_ADS, new RequestCallback() {
                @Override
                public void onResponse(HttpResponse response) {
                    JSONObject json = response.getJson();
                    if (response.isSuccess() && json != null) {
                        getStoragePaths().setLastAddNetRequestTime(System.currentTimeMillis());
                        AdSystem adSystem = new AdSystem();
                        adSystem.parseSysData(JsonUtil.getJsonObject("sys", json));
                        adSystem.parseForAppAd(json, null, null);
                        AdSdkManager.reportEvent("ACTION_AD_REFRESH");
                    }
                }

                @Override
                public void onFinish() {
                }
            });
        }

        /**
         * The screen came on (1 unlocked, 2 locked): when the show interval has passed, fetch ads
         * and show the stored full-screen ad whose image (or page) is there.
         */
        public void onScreenOn(int state) {
            if (getStoragePaths().canShowAd()) {
                requestAds(state, false);
                Ad ad = AdSdkManager.getSplashAd();
                Context context = AdSdkManager.getContext();
                if (ad != null && context != null && (!TextUtils.isEmpty(ad.page) || new File(ad.getLocalImageFilePath()).isFile())) {
                    AdShowActivity.launch(context, ad);
                }
            }
        }

        public void onScreenOff() {
            getStoragePaths().setLastOpenRequestTime(System.currentTimeMillis());
        }
    }
}
