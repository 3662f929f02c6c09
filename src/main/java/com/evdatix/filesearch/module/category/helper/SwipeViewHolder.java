package com.evdatix.filesearch.module.category.helper;

/**
 * A holder that marks itself while it is dragged or swiped.
 */
public interface SwipeViewHolder {

    void onItemSelected();

    void onItemClear();
}
