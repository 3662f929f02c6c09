package com.framework.common.utils;

import android.util.Log;

/**
 * Log wrapper over android.util.Log. Every method takes either (message), (tag, message) or
 * (format, args...): a single String argument after a first String without '%' is read as
 * (tag, message); otherwise the first String is a format for the rest.
 */
public class Logger2 {

    public static boolean DEBUG = true;

    private static final String DEFAULT_TAG = "FileSearch";

    public static void e(String first, Object... args) {
        out(Log.ERROR, first, args);
    }

    public static void error(String first, Object... args) {
        out(Log.ERROR, first, args);
    }

    public static void w(String first, Object... args) {
        out(Log.WARN, first, args);
    }

    public static void warn(String first, Object... args) {
        out(Log.WARN, first, args);
    }

    public static void warnf(String first, Object... args) {
        out(Log.WARN, first, args);
    }

    public static void i(String first, Object... args) {
        out(Log.INFO, first, args);
    }

    public static void info(String first, Object... args) {
        out(Log.INFO, first, args);
    }

    public static void d(String first, Object... args) {
        out(Log.DEBUG, first, args);
    }

    public static void debug(String first, Object... args) {
        out(Log.DEBUG, first, args);
    }

    public static void log(String first, Object... args) {
        out(Log.DEBUG, first, args);
    }

    public static void print(String first, Object... args) {
        out(Log.DEBUG, first, args);
    }

    public static void printf(String first, Object... args) {
        out(Log.DEBUG, first, args);
    }

    private static void out(int priority, String first, Object... args) {
        if (!DEBUG) {
            return;
        }
        String tag = DEFAULT_TAG;
        String msg = String.valueOf(first);
        if (args != null && args.length > 0) {
            if (args.length == 1 && args[0] instanceof String && !msg.contains("%")) {
                tag = msg;
                msg = (String) args[0];
            } else {
                try {
                    msg = String.format(msg, args);
                } catch (RuntimeException e) {
                    msg = msg + " " + java.util.Arrays.toString(args);
                }
            }
        }
        Log.println(priority, tag, msg);
    }
}
