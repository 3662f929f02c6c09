/*
 * Transforms one bitmap into another and returns the processed result.
 */
package com.framework.library.imageloader.core.process;

import android.graphics.Bitmap;

public interface BitmapProcessor {
    Bitmap process(Bitmap bitmap);
}
