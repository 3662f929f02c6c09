/*
 * Integer codes 0 to 10 for list item kinds: a title, five entry kinds, and a TEMP code for each
 * of the five.
 */
package com.evdatix.filesearch.module.category;

import java.io.Serializable;

public class Config implements Serializable {

    public static final int TYPE_TITLE = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_AUDIO = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_FILE = 4;
    public static final int TYPE_FOLDER = 5;
    /**
     * Each TEMP code is its plain code plus five, for example TYPE_IMAGE is 1 and TYPE_TEMP_IMAGE
     * is 6.
     */
    public static final int TYPE_TEMP_IMAGE = 6;
    public static final int TYPE_TEMP_AUDIO = 7;
    public static final int TYPE_TEMP_VIDEO = 8;
    public static final int TYPE_TEMP_FILE = 9;
    public static final int TYPE_TEMP_FOLDER = 10;
}
