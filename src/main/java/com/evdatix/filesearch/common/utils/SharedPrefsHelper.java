package com.evdatix.filesearch.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per preferences file name.
 */
public class SharedPrefsHelper {
    private static final Map<String, SharedPrefsHelper> INSTANCES = new HashMap<>();
    private final SharedPreferences prefs;

    private SharedPrefsHelper(Context context, String name) {
        prefs = context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPrefsHelper getInstance(Context context, String name) {
        SharedPrefsHelper helper = INSTANCES.get(name);
        if (helper == null) {
            helper = new SharedPrefsHelper(context, name);
            INSTANCES.put(name, helper);
        }
        return helper;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void clear() {
        prefs.edit().clear().commit();
    }
}
