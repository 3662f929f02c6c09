/*
 * Shows a loaded image object in an ImageAware target, given its URI and load source.
 */
package com.framework.library.imageloader.core.display;

import com.framework.library.imageloader.core.assist.LoadedFrom;
import com.framework.library.imageloader.core.imageaware.ImageAware;

public interface ImageDisplayer  {
    void display(String imageUri, Object loadedBitmap, ImageAware imageAware, LoadedFrom loadedFrom);
}
