package com.framework.common.utils;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static String toString(Object o) {
        return o == null ? "" : o.toString();
    }

    public static boolean isNumber(String s) {
        return s != null && s.matches("\\d+");
    }

    /** Eleven digits starting with 1 (a mainland mobile number). */
    public static boolean isPhoneNumber(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    public static boolean isEmail(String s) {
        return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }
}
