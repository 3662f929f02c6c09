package com.torvilia.sdk.module.web;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK's web screen keeps its cache.
 */
public class WebCacheUtil {

    public static String getCacheDirname(Context context) {
        File dir = new File(context.getCacheDir(), "adv_web");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
