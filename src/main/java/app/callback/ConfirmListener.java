/*
 * Callback a delete dialog calls once, telling whether the recycle-bin option was chosen.
 */
package app.callback;

public interface ConfirmListener {
    void onSure(boolean moveToBin);
}
