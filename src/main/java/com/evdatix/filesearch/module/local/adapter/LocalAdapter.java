/*
 * Adapter that takes all its behaviour unchanged from CommonFolderAdapter, built with the given
 * context.
 */
package com.evdatix.filesearch.module.local.adapter;

import android.content.Context;

import com.evdatix.filesearch.module.category.adapter.CommonFolderAdapter;

public class LocalAdapter extends CommonFolderAdapter {
    public LocalAdapter(Context context) {
        super(context);
    }
}
