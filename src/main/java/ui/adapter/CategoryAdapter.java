/*
 * Adds nothing to FileListAdapter; it only forwards the context to its constructor.
 */
package ui.adapter;

import android.content.Context;

import com.evdatix.filesearch.module.category.adapter.FileListAdapter;

public class CategoryAdapter extends FileListAdapter{
    public CategoryAdapter(Context context) {
        super(context);
    }
}
