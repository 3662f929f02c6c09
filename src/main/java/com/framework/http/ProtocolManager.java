package com.framework.http;

import com.framework.common.utils.Logger2;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the service layer's requests one at a time on a worker thread, as form posts (or GETs with
 * the parameters in the query), and hands each outcome to the request's callback.
 */
public class ProtocolManager {
    private static final int TIMEOUT_MILLIS = 10000;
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
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> param : request.getRequestMap().entrySet()) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            boolean post = "POST".equalsIgnoreCase(request.getMethod());
            String target = request.getUrl();
            conn = (HttpURLConnection) new URL(post || form.length() == 0 ? target : target + (target.contains("?") ? "&" : "?") + form).openConnection();
            conn.setConnectTimeout(TIMEOUT_MILLIS);
            conn.setReadTimeout(TIMEOUT_MILLIS);
            conn.setRequestMethod(post ? "POST" : "GET");
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = conn.getResponseCode();
            try (InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                response.body = in == null ? "" : readAll(in);
            }
            try {
                JSONObject json = new JSONObject(response.body);
                response.code = json.optInt("code", status == 200 ? 0 : status);
                response.errorMsg = json.optString("msg");
            } catch (Exception notJson) {
                response.code = status == 200 ? 0 : status;
                response.errorMsg = status == 200 ? "" : conn.getResponseMessage();
            }
        } catch (IOException e) {
            Logger2.e("ProtocolManager", request.getUrl() + ": " + e);
            response.code = HttpResponse.NO_NETWORK;
            response.errorMsg = String.valueOf(e.getMessage());
        } finally {
            if (conn != null) conn.disconnect();
        }
        return response;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
