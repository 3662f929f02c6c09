/*
 * Callbacks for selecting a tab and for selecting it again, by position.
 */
package ui.tab.api;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
