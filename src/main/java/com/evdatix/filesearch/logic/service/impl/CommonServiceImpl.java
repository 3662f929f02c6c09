/*
 * Sends the login and feedback calls to SettingManager.SERVICE_ADDRESS. Each builds a POST
 * HttpRequest with its API method name and its own params, attaches a callback that maps the
 * request's lifecycle onto the ServiceListener through BaseService's handle methods, and then
 * submits it through submitRequest, which adds the headers, common params and signature. Neither
 * call passes response data to the listener: success sends two nulls and failure sends only the
 * response's code and error message.
 */
package com.evdatix.filesearch.logic.service.impl;

import com.evdatix.filesearch.common.utils.AESUtils;
import com.evdatix.filesearch.logic.manager.SettingManager;
import com.evdatix.filesearch.logic.service.BaseService;
import com.evdatix.filesearch.logic.service.CommonService;
import com.evdatix.filesearch.logic.service.ServiceListener;
import com.framework.http.HttpRequest;
import com.framework.http.HttpRequestCallback;
import com.framework.http.HttpResponse;

public class CommonServiceImpl extends BaseService implements CommonService {
    /**
     * These names become the method param that addCommonParams places into the signed params.
     */
    public final String METHOD_USRE_LOGIN          = "jz.common.user.login";
    public final String METHOD_FEED_BACK          = "jz.filesearch.user.advice";

    //用户登录
    @Override
    public void login(String phoneNumber, String pwd, final ServiceListener listener) {
        HttpRequest request = new HttpRequest("POST");
        request.setUrl(SettingManager.SERVICE_ADDRESS);
        request.setApiMethod(METHOD_USRE_LOGIN);

        request.addRequestParam("mobile", phoneNumber);
        // The password is sent only in AES-encrypted form, and encryptType tells the server which
        // scheme was used.
        request.addRequestParam("password", AESUtils.encrypt(pwd));
        request.addRequestParam("encryptType", "aes");

        // The callback must be set before submitRequest; listener is final so the anonymous
        // callback can still reach it after login has returned.
        request.setHttpRequestListener(new HttpRequestCallback() {

            @Override
            public void requestBefore() {
                CommonServiceImpl.this.handleServiceBefore(listener, ServiceListener.ActionTypes.TYPE_USRE_LOGIN,
                        null);
            }

            @Override
            public void requestAfter(HttpResponse response) {
                // Success carries no payload: bandObj and returnObj are both null, so the listener
                // learns only that login succeeded.
                if (response.isSuccess()) {
                    CommonServiceImpl.this.handleServiceSuccess(listener, ServiceListener.ActionTypes.TYPE_USRE_LOGIN,
                            null, null);
                } else {
                    CommonServiceImpl.this.handleServiceFailure(listener, ServiceListener.ActionTypes.TYPE_USRE_LOGIN, response.code,
                            response.errorMsg, null);
                }
            }
        });
        // All addRequestParam calls must come before this line, since submitRequest signs the
        // params present at that moment.
        submitRequest(request);
    }

    //意见及反馈
    @Override
    public void feedback(String conacts, String content, final ServiceListener listener) {
        HttpRequest request = new HttpRequest("POST");
        request.setUrl(SettingManager.SERVICE_ADDRESS);
        request.setApiMethod(METHOD_FEED_BACK);

        // Contacts and content are sent as given, with no encryption, unlike the login password.
        request.addRequestParam("contacts", conacts);
        request.addRequestParam("content", content);

        request.setHttpRequestListener(new HttpRequestCallback() {

            @Override
            public void requestBefore() {
                CommonServiceImpl.this.handleServiceBefore(listener, ServiceListener.ActionTypes.TYPE_FEED_BACK,
                        null);
            }

            @Override
            public void requestAfter(HttpResponse response) {
                if (response.isSuccess()) {
                    CommonServiceImpl.this.handleServiceSuccess(listener, ServiceListener.ActionTypes.TYPE_FEED_BACK,
                            null, null);
                } else {
                    // On failure the response code and errorMsg are passed through unchanged;
                    // returnObj stays null.
                    CommonServiceImpl.this.handleServiceFailure(listener, ServiceListener.ActionTypes.TYPE_FEED_BACK, response.code,
                            response.errorMsg, null);
                }
            }
        });
        submitRequest(request);
    }
}
