/*
 * Abstract holder for the shared tag constant "album"; it declares nothing else.
 */
package com.framework.common.utils;

public abstract class AlbumConfig {
    public static final String TAG = "album";
}
