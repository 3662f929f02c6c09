package com.framework.library.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Headers come from positions: every item reports a header id, and items reporting the same id
 * belong to the same header. For example, ids 7, 7, 9 give two headers.
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {

    /**
     * Get the header id associated with the specified position.
     *
     * @param position the position for which to get the header id.
     * @return The id of the header at the specified position.
     */
    long getHeaderId(int position);

    /**
     * Get a {@link View} that displays the header data at the specified
     * position in the data set.
     *
     * It is a good practice that headers views are reused when the number of
     * items is very big. If a header view couldn't be reused, it will be null.
     * But be careful, because the view may have changed by the ListView to be
     * displayed. So, change all content.
     *
     * @param position    The position of the header within the adapter's
     *                    data set of the header whose view is desired.
     * @param convertView The old view to reuse, if possible.
     * @param parent      The parent that this view will eventually be attached to.
     * @return The header view.
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);
}
