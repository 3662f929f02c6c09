/*
 * Holds integer file type codes and two checks that classify a path by its extension alone,
 * without reading the file.
 */
package com.evdatix.filesearch.module.category.helper;

public class FileTypes {

    public static final int TYPE_FOLDER = -1;
    public static final int TYPE_UNKNOWN = 100;
    public static final int TYPE_RAR = 11;
    public static final int TYPE_ZIP = 12;
    public static final int TYPE_CODE_4 = 4;
    public static final int TYPE_CODE_5 = 5;
    public static final int TYPE_CODE_6 = 6;
    public static final int TYPE_CODE_7 = 7;
    public static final int TYPE_CODE_8 = 8;
    public static final int TYPE_CODE_9 = 9;
    public static final int TYPE_CODE_10 = 10;
    public static final int TYPE_CODE_13 = 13;
    public static final int TYPE_CODE_14 = 14;
    public static final int TYPE_CODE_15 = 15;
    public static final int TYPE_CODE_16 = 16;
    public static final int TYPE_CODE_19 = 19;
    public static final int TYPE_CODE_20 = 20;
    public static final int TYPE_CODE_21 = 21;
    public static final int TYPE_CODE_0 = 0;
    /**
     * This constant shares the value 1 with TYPE_CODE_1, and TYPE_CODE_2B shares 2 with
     * TYPE_CODE_2, so a switch cannot use both names of a pair as case labels.
     */
    public static final int TYPE_CODE_1B = 1;
    public static final int TYPE_CODE_2B = 2;
    public static final int TYPE_CODE_1 = 1;
    public static final int TYPE_CODE_2 = 2;
    public static final int TYPE_CODE_3 = 3;

    private static final int[] ZERO_PAIR = {0, 0};


    public static boolean isApk(String path) {
        // Lower-casing first makes the check case-insensitive, so a path ending in .APK also
        // returns true.
        return path.toLowerCase().endsWith(".apk");
    }

    public static boolean isZipOrRar(String path) {
        return path.toLowerCase().endsWith(".zip") || path.toLowerCase().endsWith(".rar");
    }
}
