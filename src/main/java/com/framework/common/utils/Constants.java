/*
 * Holds constants shared across the app, here the logging tag.
 */
package com.framework.common.utils;

public abstract class Constants {
    
    /**
     *  log 过滤的Tag
     */
    public static final String TAG = "album";
    
}
