package com.framework.http;

import com.framework.common.utils.FormExchange;
import com.framework.common.utils.Logger2;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the service layer's requests one at a time on a worker thread, as form posts (or GETs with
 * the parameters in the query), and hands each outcome to the request's callback.
 */
public class ProtocolManager {
    private static ProtocolManager instance;

    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    public static synchronized ProtocolManager getInstance() {
        if (instance == null) {
            instance = new ProtocolManager();
        }
        return instance;
    }

    public void submitRequest(final HttpRequest request) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                HttpRequestCallback callback = request.getHttpRequestListener();
                if (callback != null) {
                    callback.requestBefore();
                }
                HttpResponse response = execute(request);
                if (callback != null) {
                    callback.requestAfter(response);
                }
            }
        });
    }

    public void submitFileUploadRequest(HttpRequest request) {
        submitRequest(request);
    }

    public void submitFileDownloadRequest(HttpRequest request) {
        submitRequest(request);
    }

    private static HttpResponse execute(HttpRequest request) {
        HttpResponse response = new HttpResponse();
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : request.getRequestMap().entrySet()) {
                FormExchange.add(form, param.getKey(), param.getValue());
            }
            FormExchange exchange = FormExchange.send(request.getUrl(), request.getMethod(), form, request.getHeaders());
            int status = exchange.status;
            response.body = exchange.body == null ? "" : exchange.body;
            try {
                JSONObject json = new JSONObject(response.body);
                response.code = json.optInt("code", status == 200 ? 0 : status);
                response.errorMsg = json.optString("msg");
            } catch (Exception notJson) {
                response.code = status == 200 ? 0 : status;
                response.errorMsg = status == 200 ? "" : exchange.message;
            }
        } catch (IOException e) {
            Logger2.e("ProtocolManager", request.getUrl() + ": " + e);
            response.code = HttpResponse.NO_NETWORK;
            response.errorMsg = String.valueOf(e.getMessage());
        }
        return response;
    }
}
