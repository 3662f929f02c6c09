package app.adid;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Null-safe reads from JSON: a missing key gives "", 0 or null.
 */
public class JsonUtil {

    /** The object the text holds, or null when it is no JSON object. */
    public static JSONObject parseObject(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String getString(String key, JSONObject json) {
        return json == null || json.isNull(key) ? "" : json.optString(key, "");
    }

    public static int getInt(String key, JSONObject json) {
        return json == null ? 0 : json.optInt(key, 0);
    }

    public static long getLong(String key, JSONObject json) {
        return json == null ? 0 : json.optLong(key, 0);
    }

    public static JSONArray getJsonArray(String key, JSONObject json) {
        return json == null ? null : json.optJSONArray(key);
    }

    public static JSONObject getJsonObject(String key, JSONObject json) {
        return json == null ? null : json.optJSONObject(key);
    }
}
