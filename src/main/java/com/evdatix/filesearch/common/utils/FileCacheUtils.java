/*
 * Static helpers that share no state except the two debounce fields. The helpers cover call
 * debouncing, building query-string and image-size URL suffixes, a device id kept in matching
 * files in app-private and external storage, formatting the current time, and MD5 hex digests. For
 * the persistent id, getPersistentId picks which copy is the source, and the private readers and
 * writers below do the file work.
 */
package com.evdatix.filesearch.common.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.framework.common.utils.SignUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class FileCacheUtils {

    /**
     * Shared by isDebounced and isRepeatedKey: the time of the last call that was let through, in
     * epoch milliseconds.
     */
    private static long lastCallTime;
    private static long lastKey;

    /**
     * Returns true when the call falls within 800 ms of the last accepted call. Rejected calls
     * leave lastCallTime alone, so the window is measured from the last accepted call. Example:
     * accepted at 1000, a call at 1500 gives 500 and returns true, and a call at 1900 gives 900,
     * returns false and stores 1900. A gap of exactly 0 ms is not debounced.
     */
    public static boolean isDebounced() {
        long timeSinceLastCall;
        final long debounceDelay = 800;

        long currentTime = System.currentTimeMillis();
        timeSinceLastCall = currentTime - lastCallTime;

        if (0 < timeSinceLastCall && timeSinceLastCall < debounceDelay) {
            return true;
        }

        lastCallTime = currentTime;
        return false;
    }

    /**
     * Only a key equal to the previous one reaches the time check. A new key is stored and returns
     * false without updating lastCallTime.
     */
    public static boolean isRepeatedKey(int key) {
        boolean isDebounced = false;

        if (lastKey == key) {
            isDebounced = isDebounced();
        } else {
            lastKey = key;
        }
        return isDebounced;
    }

    public static String appendQueryParams(String url, Map<String, String> queryParams) {
        // A null or empty map returns url untouched, even when url is null.
        if (queryParams != null && !queryParams.isEmpty()) {
            url = url == null ? "" : url;
            StringBuffer urlBuffer = new StringBuffer(url);
            for (Map.Entry<String, String> entry : queryParams.entrySet()) {
                // A '?' at index 0 is treated as absent, so another '?' is appended. Example: "a"
                // with x=1, y=2 gives "a?x=1&y=2", with pairs in the map's iteration order and
                // values appended as given.
                if (urlBuffer.indexOf("?") > 0) {
                    urlBuffer.append("&");
                } else {
                    urlBuffer.append("?");
                }
                urlBuffer.append(entry.getKey()).append("=").append(entry.getValue());
            }
            url = urlBuffer.toString();
        }
        return url;
    }

    public static String appendSquareImageSize(String imagePath, int rect) {
        return appendImageSize(imagePath, rect, rect);
    }

    /**
     * Example: "p.jpg", 100, 50 gives "p.jpg?imageView2/2/w/100/h/50/ignore-error/1". A null path
     * gives a suffix starting with '?'.
     */
    public static String appendImageSize(String imagePath, int width, int height) {
        StringBuffer bufferPath = new StringBuffer(imagePath == null ? "" : imagePath);
        if (bufferPath.indexOf("?") > 0) {
            bufferPath.append("&");
        } else {
            bufferPath.append("?");
        }
        bufferPath.append("imageView2/2");
        bufferPath.append("/w/").append(width);
        bufferPath.append("/h/").append(height);
        bufferPath.append("/ignore-error/1");
        return bufferPath.toString();
    }

    /**
     * Any exception, such as from the storage lookups, makes this return an empty string.
     */
    public synchronized static String getPersistentId(Context context) {
        try {
            String id;
            String packageName = context.getPackageName().replace(".", "");
            String sdCardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            File fileByExterAndroidData = new File(sdCardRoot, packageName);
            File fileByPrivateData = new File(context.getFilesDir(), packageName);

            // From API 19 the external copy moves under the app's own external files dir, when one
            // is available.
            if (Build.VERSION.SDK_INT >= 19) { // Build.VERSION_CODES.KITKAT
                File cacheDirKitKat = context.getExternalFilesDir(null);
                if (cacheDirKitKat != null) {
                    sdCardRoot = cacheDirKitKat.getAbsolutePath();
                    fileByExterAndroidData = new File(sdCardRoot, packageName);
                }
            }

            // The id is mirrored between external and private storage
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                // With no external copy, the private id is read or created and then copied
                // outward. When the external copy exists, it wins and overwrites the private one.
                if (!fileByExterAndroidData.exists()) {
                    id = readOrCreateId(fileByPrivateData, packageName);
                    id = (id == null ? "" : id);
                    try {
                        writeFileText(fileByExterAndroidData, id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed read yields null, which becomes an empty string before being
                    // written to the private file.
                    id = readFileOrNull(fileByExterAndroidData);
                    id = (id == null ? "" : id);
                    try {
                        writeFileText(fileByPrivateData, id);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            } else {
                id = readOrCreateId(fileByPrivateData, packageName);
            }
            return id;
        } catch (Exception e) {
        }
        return "";
    }

    private static String readFileOrNull(File fileByBackup) {
        String id = null;
        try {
            id = readFileText(fileByBackup);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * A new UUID is generated only when the file is missing. If writing or reading throws, the
     * result is an empty string, even after a UUID was generated.
     */
    private static String readOrCreateId(File fileByPrivateData, String packageName) {
        String id = "";
        try {
            if (!fileByPrivateData.exists()) {
                String randomUuid = SignUtil.randomUuid();
                id = randomUuid;
                writeFileText(fileByPrivateData, randomUuid);
            } else {
                id = readFileText(fileByPrivateData);
            }
        } catch (IOException e) {
            id = "";
            e.printStackTrace();
        }
        return id;
    }

    /**
     * Reads the whole file into a buffer sized by its length and decodes it with the platform
     * default charset.
     */
    private static String readFileText(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] buffer = new byte[(int) raf.length()];
            raf.readFully(buffer);
            return new String(buffer);
        } finally {
            raf.close();
        }

    }

    /**
     * Opening the stream replaces any existing contents.
     */
    private static void writeFileText(File file, String text) throws IOException {
        file.createNewFile();

        FileOutputStream stream = new FileOutputStream(file);
        try {
            stream.write(text.getBytes());
        } finally {
            stream.close();
        }
    }

    /**
     * Returns an empty string if formatting throws.
     */
    public static String formatNow() {
        String now = "";
        try {
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            now = simpleDateFormat.format(date);
        } catch (Exception e) {
        }
        return now;
    }

    // 消息摘要获取
    public static String md5Hex(String info) {
        String encodeStr = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(info.getBytes());
            byte[] encoding = md.digest();
            StringBuffer s = new StringBuffer();
            for (int i = 0; i < encoding.length; i++) {
                // Masking maps each signed byte to 0–255, and padding keeps two hex digits per
                // byte, giving 32 lowercase characters. For example, byte 0x0a becomes "0a".
                int d = encoding[i] & 0xff;
                if (d < 16) {
                    s.append("0");
                }
                s.append(Integer.toHexString(d));
            }

            encodeStr = s.toString();

        } catch (Exception e) {
            // A null input throws inside the try, so the result stays empty.
            e.printStackTrace();
        }
        return encodeStr;

    }
}
