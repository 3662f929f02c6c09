/*
 * Receives a request's parsed response and, separately, a completion signal.
 */
package app.protocol;

public interface RequestCallback {
    void onResponse(HttpResponse response);
    void onFinish();
}
