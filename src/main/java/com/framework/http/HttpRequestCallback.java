package com.framework.http;

/**
 * Told before a request goes out and with its response; both run on ProtocolManager's worker
 * thread.
 */
public interface HttpRequestCallback {
    void requestBefore();

    void requestAfter(HttpResponse response);
}
