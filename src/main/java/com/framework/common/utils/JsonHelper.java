package com.framework.common.utils;

import org.json.JSONObject;

/**
 * Reads a value from a JSON object, with "" or 0 when it is absent.
 */
public class JsonHelper {

    public static String getString(String key, JSONObject json) {
        return json == null ? "" : json.optString(key, "");
    }

    public static long getLong(String key, JSONObject json) {
        return json == null ? 0 : json.optLong(key, 0);
    }
}
