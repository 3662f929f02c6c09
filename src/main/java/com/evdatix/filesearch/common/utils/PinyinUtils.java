package com.evdatix.filesearch.common.utils;

import java.util.Locale;

/**
 * The sort key of a file name: the name in lower case, so that names sort alphabetically
 * whatever their case.
 */
public class PinyinUtils {

    public static String toPinyinInitials(String name) {
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }
}
