/*
 * Wraps one Android SharedPreferences file, by default the fixed name below or a caller-given one,
 * opened in private mode through the application context. Each put, remove or clear stages the
 * change on the single editor held by the instance and commits it at once, returning whether the
 * write reached storage. Each get returns the stored value or the given default.
 */
package app.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.evdatix.filesearch.SampleApplicationLike;

import java.util.Map;

public class PreferenceStore {
    private static final String NAME = "com.jz.photoalbum";
    private static final int MODE_PRIVATE = Context.MODE_PRIVATE;

    public static final String KEY_FILE_DISPLAY_HIDDEN = "KEY_FILE_DISPLAY_HIDDEN";

    public static final String KEY_APP_NETWORK_ENABLED = "APP_NETWORK_ENABLED";

    private SharedPreferences sharedPrefs;
    /**
     * Created once per instance and reused by every write, so all writers of this instance share
     * its pending changes until the next commit.
     */
    private SharedPreferences.Editor editor;

    public PreferenceStore() {
        sharedPrefs = SampleApplicationLike.getContext().getSharedPreferences(NAME, MODE_PRIVATE);
        editor = sharedPrefs.edit();
    }

    public PreferenceStore(String prefsName) {
        sharedPrefs = SampleApplicationLike.getContext().getSharedPreferences(prefsName, MODE_PRIVATE);
        editor = sharedPrefs.edit();
    }

    public boolean putBoolean(String key, Boolean value) {
        // The value is unboxed here, so passing null throws a NullPointerException.
        editor.putBoolean(key, value);
        return editor.commit();
    }

    /**
     * The default is unboxed too, so it must not be null.
     */
    public boolean getBoolean(String key, Boolean dftValue) {
        return sharedPrefs.getBoolean(key, dftValue);
    }

    public boolean putFloat(String key, float value) {
        editor.putFloat(key, value);
        return editor.commit();
    }


    public float getFloat(String key, float dftValue) {
        return sharedPrefs.getFloat(key, dftValue);
    }


    public boolean putInt(String key, int value) {
        editor.putInt(key, value);
        return editor.commit();
    }


    public int getInt(String key, int dftValue) {
        return sharedPrefs.getInt(key, dftValue);
    }


    public boolean putLong(String key, long value) {
        editor.putLong(key, value);
        return editor.commit();
    }

    public long getLong(String key, long dftValue) {
        return sharedPrefs.getLong(key, dftValue);
    }

    public boolean putString(String key, String value) {
        editor.putString(key, value);
        return editor.commit();
    }

    public String getString(String key, String dftValue) {
        return sharedPrefs.getString(key, dftValue);
    }

    public boolean remove(String key) {
        editor.remove(key);
        return editor.commit();
    }

    public boolean clearAll() {
        // Clears every key in this preferences file, not only the two keys defined above.
        editor.clear();
        return editor.commit();
    }

    public boolean contains(String key) {
        return sharedPrefs.contains(key);
    }

    public Map<String, ?> getAll() {
        return sharedPrefs.getAll();
    }

}
