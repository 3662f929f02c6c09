package com.framework.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One form request to a server address: its api method, parameters, headers and the callback told
 * of its outcome.
 */
public class HttpRequest {
    private final String method;
    private String url;
    private String apiMethod;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final Map<String, String> headers = new LinkedHashMap<>();
    private HttpRequestCallback listener;

    public HttpRequest(String method) {
        this.method = method;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getApiMethod() {
        return apiMethod;
    }

    public void setApiMethod(String apiMethod) {
        this.apiMethod = apiMethod;
    }

    /** A null value is sent as an empty one. */
    public void addRequestParam(String name, String value) {
        params.put(name, value == null ? "" : value);
    }

    public void addRequestHeader(String name, String value) {
        headers.put(name, value == null ? "" : value);
    }

    public Map<String, String> getRequestMap() {
        return params;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public HttpRequestCallback getHttpRequestListener() {
        return listener;
    }

    public void setHttpRequestListener(HttpRequestCallback listener) {
        this.listener = listener;
    }
}
