/*
 * Caches child view lookups in a SparseArray stored as the parent view's tag, so each id is
 * searched with findViewById only once per parent.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderHelper {


    public static <T extends View> T findCachedView(View parentView, int id) {
        SparseArray<View> viewHolder = (SparseArray) parentView.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray();
            parentView.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            // An id not found caches null, and SparseArray.get then returns null again, so the
            // search repeats on the next call.
            childView = parentView.findViewById(id);
            viewHolder.put(id, childView);
        }
        // Unchecked cast: the caller's expected type must match the real view, or a
        // ClassCastException occurs at the call site.
        return (T) childView;
    }
}
