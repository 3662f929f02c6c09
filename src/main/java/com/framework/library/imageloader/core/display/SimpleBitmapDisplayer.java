/*
 * Displayer that hands the loaded object and its URI straight to the target's setImageObject,
 * ignoring where the image was loaded from.
 */
package com.framework.library.imageloader.core.display;

import com.framework.library.imageloader.core.assist.LoadedFrom;
import com.framework.library.imageloader.core.imageaware.ImageAware;

public final class SimpleBitmapDisplayer implements ImageDisplayer {

    @Override
    public void display(String imageUri, Object loadedBitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        imageAware.setImageObject(imageUri,loadedBitmap);
    }
}
