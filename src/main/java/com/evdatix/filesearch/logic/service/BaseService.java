/*
 * Builds and sends HTTP requests for service subclasses and passes their results to a
 * ServiceListener. A subclass fills an HttpRequest with its URL, API method and own params, then
 * calls submitRequest, which adds device headers and then the common signed params before handing
 * the request to ProtocolManager. Upload, download and no-param requests take shorter paths that
 * skip some or all of these steps. The three handleService methods are what a request's callbacks
 * use to report the before, success and failure stages to the listener.
 */
package com.evdatix.filesearch.logic.service;

import android.content.Context;

import com.evdatix.filesearch.SampleApplicationLike;
import app.core.AppManager;
import com.framework.common.utils.IAppUtil;
import com.framework.common.utils.DateUtils;
import com.framework.common.utils.INetworkUtils;
import com.framework.common.utils.SignUtil;
import com.framework.http.HttpRequest;
import com.framework.http.ProtocolManager;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Service callbacks are never run on the caller's thread; they are always posted through
 * AppManager.mainHandler. Posts from one thread run in the order they were made.
 */
public class BaseService {
    public final static String TAG = "HttpService";

    /**
     * 发起网络请求前回调接口
     * 
     * @param listener
     * @param actionType
     * @param returnObj
     */
    public void handleServiceBefore(final ServiceListener listener, final ServiceListener.ActionTypes actionType, final Object returnObj) {
        // A null listener means the caller wants no callbacks, so nothing is posted at all.
        if (listener != null) {
            AppManager.mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // returnObj is forwarded as given; the caller decides what it carries, and
                    // CommonServiceImpl always passes null.
                    listener.serviceBefore(actionType, returnObj);
                }
            });
        }
    }

    /**
     * 处理服务的成功信息
     * 
     * @param listener
     * @param actionType
     * @param returnObj
     */
    public void handleServiceSuccess(final ServiceListener listener, final ServiceListener.ActionTypes actionType, final Object bandObj, final Object returnObj) {
        if (listener != null) {
            AppManager.mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // bandObj and returnObj are forwarded unchanged and in that order.
                    listener.serviceSuccess(actionType, bandObj, returnObj);
                }
            });
        }
    }

    /**
     * 处理服务的失败信息
     * 
     * @param listener
     * @param actionType
     * @param code
     * @param msg
     * @param returnObj
     */
    public void handleServiceFailure(final ServiceListener listener, final ServiceListener.ActionTypes actionType, final int code, final String msg, final Object returnObj) {
        if (listener != null) {
            AppManager.mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    // code and msg come from the caller, for example the HttpResponse code and
                    // errorMsg in CommonServiceImpl.
                    listener.serviceFailure(actionType, code, msg, returnObj);
                }
            });
        }
    }

    /**
     * 添加http request header
     * 
     * @param request
     */
    public static void addHttpHeader(HttpRequest request) {
        // An exception from any lookup stops the remaining headers from being added but is only
        // printed, so the request still goes out with the headers set before it.
        try {
            Context con = SampleApplicationLike.getContext();
            request.addRequestHeader("imsi", IAppUtil.getSubscriberId(con));
            request.addRequestHeader("imei", IAppUtil.getDeviceId(con));
            request.addRequestHeader("versioncode", IAppUtil.getVersionCode(con));
            request.addRequestHeader("appVersion", IAppUtil.getVersionName(con));
            request.addRequestHeader("androidid", IAppUtil.getAndroidId(con));
            request.addRequestHeader("platform", "android");
            request.addRequestHeader("vender", android.os.Build.BRAND);
            request.addRequestHeader("model", android.os.Build.MODEL);
            request.addRequestHeader("osVersion", android.os.Build.VERSION.RELEASE);
            request.addRequestHeader("mac", INetworkUtils.getLocalMacAddressFromWifiInfo());
            // Concatenating with an empty string turns whatever the method returns into a String
            // header value.
            request.addRequestHeader("operator", INetworkUtils.getTelephoneDetailByOperator() + "");
            request.addRequestHeader("network", INetworkUtils.getType());
            request.addRequestHeader("isRoot", IAppUtil.isRoot() ? "1" : "2");// 1:root,2:not root
            // The local time in this pattern is paired with czone below, so the server can tell
            // which zone the time belongs to.
            request.addRequestHeader("ctime", DateUtils.getNowDateFormatTime("yyyy-MM-dd HH:mm:ss"));
            // The false argument asks for the standard-time short name even while daylight time is
            // in effect.
            request.addRequestHeader("czone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));
            request.addRequestHeader("gp", IAppUtil.isAppInstalled(con, "com.google.android.gms") ? "1" : "2");// 1:有GP,2:无GP
            request.addRequestHeader("gaid", IAppUtil.getGoogleAdId(con));
            request.addRequestHeader("ntype", INetworkUtils.getNetworkInfoType() + "");
            // Only the language code is sent, for example "en", without the country.
            request.addRequestHeader("lang", Locale.getDefault().getLanguage());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加通用参数到http url中，addHttpHeadder后再调用
     *
     * @param request
     */
    public static void addCommonParams(HttpRequest request) {
        // 先取一个通配的appkey和secret
        String appkey = "YOUR_APP_KEY";
        String appSecret = "YOUR_APP_SECRET";
        // The API method is added as a param so that it is also covered by the signature below.
        request.addRequestParam("method", request.getApiMethod());
        request.addRequestParam("format", "json");
        request.addRequestParam("v", "1.0");
        request.addRequestParam("appkey", appkey);
        request.addRequestParam("appVer", IAppUtil.getVersionName(SampleApplicationLike.getContext()));

        // The signature covers only the params present at this point, the subclass's own plus the
        // five above, so a subclass must add all its params before calling submitRequest; the sign
        // param itself is added afterwards.
        String sign = SignUtil.signMapExcluding(request.getRequestMap(), null, appSecret);
        request.addRequestParam("sign", sign);
    }

    /**
     * 添加files上传通用参数到http url中，addHttpHeadder后再调用
     * 
     * @param request
     */
    public void addFileUploadParams(HttpRequest request) {
        String appkey = "YOUR_APP_KEY";
        String appSecret = "YOUR_APP_SECRET";

        // Upload requests identify the app by clientId and a token instead of the per-request sign
        // that addCommonParams computes.
        request.addRequestParam("clientId", appkey);
        // The token depends only on the key and secret, so it is the same for every upload.
        String token = appkey + appSecret;
        request.addRequestParam("token", SignUtil.md5Hex(token));
    }

    /**
     * 基类发起http请求方法
     * 
     * @param request
     */
    public void submitRequest(HttpRequest request) {
        // Headers go on before the common params, the order addCommonParams asks for.
        addHttpHeader(request);
        addCommonParams(request);
        ProtocolManager.getInstance().submitRequest(request);
    }

    /**
     * 无参数的请求
     *
     * @param request
     */
    public void submtRequestNoParams(HttpRequest request) {
        // Sends the request exactly as the caller built it: no device headers, no common params,
        // no signature.
        ProtocolManager.getInstance().submitRequest(request);
    }

    /**
     * 提交文件请求方法
     *
     * @param request
     */
    public void submitFileUploadRequest(HttpRequest request) {
        // Upload requests get only clientId and token, with no device headers or signature.
        addFileUploadParams(request);
        ProtocolManager.getInstance().submitFileUploadRequest(request);
    }

    /**
     * 提交文件下载请求方法
     * 
     * @param request
     */
    public void submitDownloadFileRequest(HttpRequest request) {
        // Download requests are passed through with nothing added.
        ProtocolManager.getInstance().submitFileDownloadRequest(request);
    }

    /**
     * Returns the AppManager singleton, not a per-service controller.
     */
    public AppManager getController() {
        return AppManager.getInstance();
    }

}
