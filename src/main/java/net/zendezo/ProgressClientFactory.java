/*
 * Returns an OkHttp client builder whose network interceptor replaces each response body with a
 * ProgressResponseBody, so reading the body reports progress to the listener. The builder is
 * returned unbuilt so the caller can finish it.
 */
package net.zendezo;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ProgressClientFactory {
    public static OkHttpClient.Builder buildProgressClient(ProgressListener listener) {
        final ProgressListener progressListener = listener;
        // A null listener is rejected at once, not during a later read.
        if (progressListener == null) {
            throw new IllegalArgumentException("progressListener is null");
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                ProgressResponseBody progressResponseBody = new ProgressResponseBody(response.body(), progressListener);
                Response newResponse = response.newBuilder().body(progressResponseBody).build();
                return newResponse;
            }
        });
        return builder;
    }
}
