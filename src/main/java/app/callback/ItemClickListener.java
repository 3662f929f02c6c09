/*
 * Callback that reports the list position the user clicked.
 */
package app.callback;

public interface ItemClickListener {
    void onItemClick(int position);
}
