package api;

import android.net.Uri;
import android.os.Environment;

import com.framework.common.utils.SignUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * What a click record says about a file, and the request signature.
 */
public class ClickPathHelper {

    /** The file's path below external storage ("/Download/a.txt"), or the path as given elsewhere. */
    public static String getClickPath(String path) {
        if (path == null) {
            return "";
        }
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        return path.startsWith(root) ? path.substring(root.length()) : path;
    }

    public static String getClickTip(String path) {
        return getClickPath(path);
    }

    public static String getClickKey(String path) {
        return getClickPath(path);
    }

    /** URL-encodes (UTF-8) a text for a form field. */
    public static String encode(String s) {
        return s == null ? "" : Uri.encode(s);
    }

    /** Decodes the %-escapes of a URL or URL part. */
    public static String decode(String s) {
        return s == null ? "" : Uri.decode(s);
    }

    /**
     * Signs the request parameters: the upper-case MD5 of the sorted name/value pairs between two
     * copies of the interface name. The result stands under "appSign".
     */
    public static Map<String, String> sign(Map<String, String> params, String interfaceName) {
        Map<String, String> result = new HashMap<>();
        result.put("appSign", SignUtil.signMap(params, interfaceName));
        return result;
    }
}
