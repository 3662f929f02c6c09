package com.evdatix.filesearch.module.category.helper;

/**
 * An adapter whose items can be dragged to another place or swiped away.
 */
public interface FileItemAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemRemove(int position);
}
