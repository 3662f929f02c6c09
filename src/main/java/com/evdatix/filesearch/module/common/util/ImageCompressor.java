package com.evdatix.filesearch.module.common.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Scales a picture down and encodes it as JPEG bytes, for the thumbnails the secret chest keeps.
 */
public class ImageCompressor {
    private static final int PICTURE_SIDE = 200;
    private static final int THUMBNAIL_SIDE = 120;

    public static byte[] compressBitmap(Bitmap bitmap) {
        return compress(bitmap, PICTURE_SIDE);
    }

    public static byte[] compressThumbnail(Bitmap bitmap) {
        return compress(bitmap, THUMBNAIL_SIDE);
    }

    private static byte[] compress(Bitmap bitmap, int maxSide) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scale = Math.min(1f, (float) maxSide / Math.max(1, Math.max(width, height)));
        Bitmap scaled = scale < 1f ? Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (width * scale)),
                Math.max(1, (int) (height * scale)), true) : bitmap;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return out.toByteArray();
    }
}
