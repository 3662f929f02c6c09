/*
 * Callback that reports load progress for a URI as current out of total.
 */
package com.framework.library.imageloader.core.listener;

import android.view.View;

public interface ImageLoadingProgressListener {
    void onProgressUpdate(String imageUri, View view, int current, int total);
}
