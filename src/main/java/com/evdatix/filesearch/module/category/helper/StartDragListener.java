package com.evdatix.filesearch.module.category.helper;

import android.support.v7.widget.RecyclerView;

/**
 * Asked to start dragging an item, on a long press.
 */
public interface StartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
