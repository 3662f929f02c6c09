/*
 * Lazily created singleton over one SharedPreferences file, falling back to the tracker_app_info
 * name when none is given. It also holds key names and defaults for message-notification settings:
 * on/off, all-day, sound, vibrate, and a start and end hour and minute. Typed getters pass
 * straight through, and put chooses the typed setter from the value's runtime class, committing
 * each write synchronously.
 */
package com.evdatix.filesearch.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * @Description: SharePreferences工具类
 *
 */

public class SharePreferencesUtil {
    private static SharePreferencesUtil mPreferencesUtil;
    public static final String DEF_FILE_NAME = "tracker_app_info";
    public static final String KEY_IS_RECEIVE_MSG = "isReceiveMsg";
    public static final String KEY_IS_RECEIVE_MSG_ALLDAY = "isReceiveMsgAllDay";
    public static final String KEY_IS_SOUND_MSG = "isSound";
    public static final String KEY_IS_VIBER_MSG = "isViber";
    public static final String KEY_START_HOUR = "startHour";
    public static final String KEY_START_MIN = "startMin";
    public static final String KEY_END_HOUR = "endHour";
    /**
     * The stored key is the literal endtMin; changing it would orphan values already saved under
     * that name.
     */
    public static final String KEY_END_MIN = "endtMin";

    /**
     * 新消息通知字段的默认值
     */
    public static final boolean DEF_VALUE_IS_RECEIVE_MSG = true;
    public static final boolean DEF_VALUE_IS_SOUND_MSG = true;
    public static final boolean DEF_VALUE_IS_VIBER_MSG = false;
    public static final boolean DEF_VALUE_IS_RECEIVE_MSG_ALLDAY = true;
    public static final int DEF_VALUE_START_HOUR = 0;
    public static final int DEF_VALUE_START_MIN = 0;
    public static final int DEF_VALUE_END_HOUR = 23;
    /**
     * Together the defaults give a window from 00:00 to 23:59, covering the whole day.
     */
    public static final int DEF_VALUE_END_MIN = 59;

    /**
     * Static and assigned in the constructor, which getInstance runs only once.
     */
    private static SharedPreferences mSharePreferences;

    private SharePreferencesUtil(Context context, String file_name) {
        String fileName = file_name;
        // Null or empty name selects DEF_FILE_NAME.
        if (fileName == null || fileName.equals("")) {
            fileName = DEF_FILE_NAME;
        }
        mSharePreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * 需要保证mPreferencesUtil不能为多进程的共享数据
     */
    public static SharePreferencesUtil getInstance(Context context, String file_name) {
        // Only the first call's arguments count: a later request for another file name still
        // returns the wrapper around the first file.
        if (mPreferencesUtil == null) {
            mPreferencesUtil = new SharePreferencesUtil(context, file_name);
        }
        return mPreferencesUtil;
    }

    public boolean getBoolean(String key, boolean def_value) {
        return mSharePreferences.getBoolean(key, def_value);
    }

    public int getInt(String key, int def_value) {
        return mSharePreferences.getInt(key, def_value);
    }

    public long getLong(String key, long def_value) {
        return mSharePreferences.getLong(key, def_value);
    }

    public float getFloat(String key, float def_value) {
        return mSharePreferences.getFloat(key, def_value);
    }

    public String getString(String key, String def_value) {
        return mSharePreferences.getString(key, def_value);
    }

    public Map<String, ?> getAll() {
        return mSharePreferences.getAll();
    }

    public void put(String key, Object object) {

        // Each branch opens its own editor and commits immediately, blocking until the value is
        // written.
        if (object instanceof Boolean) {
            mSharePreferences.edit().putBoolean(key, (Boolean) object).commit();
        } else if (object instanceof Integer || object instanceof Byte) {
            mSharePreferences.edit().putInt(key, ((Number) object).intValue()).commit();
        } else if (object instanceof Long) {
            mSharePreferences.edit().putLong(key, (Long) object).commit();
        } else if (object instanceof Float) {
            mSharePreferences.edit().putFloat(key, (Float) object).commit();
        } else if (object instanceof String) {
            mSharePreferences.edit().putString(key, (String) object).commit();
        } else {
            // Any other type, e.g. a Double 1.5, is stored as its text "1.5" and must be read with
            // getString; a null object throws here.
            mSharePreferences.edit().putString(key, object.toString()).commit();
        }
    }

    public void remove(String key) {
        mSharePreferences.edit().remove(key).commit();
    }

    public void clear() {
        mSharePreferences.edit().clear().commit();
    }

    public boolean contains(String key) {
        return mSharePreferences.contains(key);
    }

    /**
     * Commits an empty edit and returns commit's success flag; it writes nothing new.
     */
    public boolean commit() {
        return mSharePreferences.edit().commit();
    }

}
