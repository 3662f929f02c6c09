/*
 * Callback reporting a boolean outcome together with an accompanying string.
 */
package util.callback;

public interface StatusCallback {
    void onStatus(boolean result,String data);
}
