package com.framework.library.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Headers are addressed by index, each with its own item count, instead of by a header id per
 * position as in StickyGridHeadersSimpleAdapter. Here header runs from 0 to getNumHeaders() - 1.
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

    /**
     * Get the number of headers in the data set.
     *
     * @return The number of headers.
     */
    int getNumHeaders();

    /**
     * Get the number of items associated with the specified header.
     *
     * @param header the header for which to get the number of items.
     * @return The number of items associated with the given header.
     */
    int getCountForHeader(int header);

    /**
     * Get a {@link View} that displays the header data for the given
     * header.
     *
     * It is a good practice that headers views are reused when the number of
     * items is very big. If a header view couldn't be reused, it will be null.
     * But be careful, because the view may have changed by the ListView to be
     * displayed. So, change all content.
     *
     * @param header      the header for which to get the corresponding view.
     * @param convertView the old view to reuse, if possible.
     * @param parent      the parent that this view will eventually be attached to.
     * @return The header view.
     */
    View getHeaderView(int header, View convertView, ViewGroup parent);
}
