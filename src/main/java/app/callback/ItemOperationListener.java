/*
 * Callback for deleting an item by position, cancelling, and entering select mode.
 */
package app.callback;

public interface ItemOperationListener {
    public void onItemDelete(int position);
    public void onCancel();
    public void onEnterSelectMode();
}
