package app.storage;

import android.content.Context;

import app.manager.PreferenceStore;

import com.torvilia.sdk.AdSdkManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The ad SDK's preferences (file "adv_sdk"), plus a copy of larger values as files in the app's
 * files folder ("adv_sdk/&lt;key&gt;").
 */
public class PrefStore extends PreferenceStore {
    private static final String NAME = "adv_sdk";

    public PrefStore() {
        super(NAME);
    }

    public void clear() {
        clearAll();
    }

    public void writeFile(String key, String text) {
        File file = fileOf(key);
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The file's text, or "" when there is none. */
    public String readFile(String key) {
        File file = fileOf(key);
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] bytes = new byte[(int) file.length()];
            int read = 0;
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    private static File fileOf(String key) {
        Context context = AdSdkManager.getContext();
        return new File(new File(context.getFilesDir(), NAME), key);
    }
}
