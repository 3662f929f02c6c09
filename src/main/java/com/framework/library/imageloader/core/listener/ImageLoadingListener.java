/*
 * Callbacks for one image load's start, failure with a reason, completion with the loaded object,
 * and cancellation, each given URI and view.
 */
package com.framework.library.imageloader.core.listener;

import android.view.View;

import com.framework.library.imageloader.core.assist.FailReason;

public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    void onLoadingComplete(String imageUri, View view, Object loadedImage);

    void onLoadingCancelled(String imageUri, View view);
}
