/*
 * Keeps one persistent id string per app, mirrored in two files named after the package name with
 * its dots removed: one in internal app storage and one on external storage. getDeviceId prefers
 * the external copy when storage is mounted and copies it inward. Otherwise it reads or creates
 * the internal copy and copies it outward. saveUuid overwrites both copies. Both public entry
 * points are synchronized on the class, so their read-then-write steps do not interleave. md5 is a
 * separate helper that hex-encodes a digest of a string.
 */
package app.adid;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;

public class DeviceIdStore {
    public static synchronized String getDeviceId(Context context) {
        String android_id;
        try {
            android_id = "";
            // For example, a package "a.b.c" gives the file name "abc".
            String package_name = context.getPackageName().replace(".", "");
            File uuid_file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), package_name);
            File uuid_file2 = new File(context.getFilesDir(), package_name);
            // From API 19 the app-specific external directory replaces the storage root; if it is
            // null, the root path stays.
            if (Build.VERSION.SDK_INT >= 19) {
                File androidPath = context.getExternalFilesDir(null);
                if (androidPath != null) {
                    uuid_file = new File(androidPath.getAbsolutePath(), package_name);
                }
            }
            // Only the state string "mounted" counts as usable; any other state uses the internal
            // file alone.
            if (Environment.getExternalStorageState().equals("mounted")) {
                if (!uuid_file.exists()) {
                    // With no external copy, the internal id is read or created and then mirrored
                    // outward; a failed write is logged and the id is still returned.
                    String android_id2 = loadOrCreateId(uuid_file2, package_name);
                    if (android_id2 != null) {
                        android_id = android_id2;
                    }
                    try {
                        writeFile(uuid_file, android_id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed read returns null, which falls through to the internal file below.
                    String android_id3 = readCachedId(uuid_file);
                    if (android_id3 != null) {
                        android_id = android_id3;
                        try {
                            // Copies the external id over the internal one, so the external copy
                            // wins when the two differ.
                            writeFile(uuid_file2, android_id);
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    } else {
                        android_id = loadOrCreateId(uuid_file2, package_name);
                    }
                }
            } else {
                android_id = loadOrCreateId(uuid_file2, package_name);
            }
        } catch (Exception e3) {
            // Any exception escaping the steps above makes the result an empty string.
            return "";
        }
        return android_id;
    }

    private static String readCachedId(File cache_file) {
        String android_id = null;
        try {
            android_id = readFile(cache_file);
            return android_id;
        } catch (IOException e) {
            e.printStackTrace();
            return android_id;
        }
    }

    /**
     * Each digest byte is masked to 0..255 and written as lowercase hex, with a leading 0 below
     * 16, so 0x0a prints "0a" and a 16-byte digest always gives 32 characters.
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Encodes with the platform default charset.
            digest.update(str.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (byte mdB : messageDigest) {
                int d = mdB & 0xff;
                if (d < 16) {
                    hexString.append("0");
                }
                hexString.append(Integer.toHexString(d));
            }
            return hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the id when the file exists, or else creates one with SignUtil.randomUuid and writes
     * it; on IOException the result is the empty string, not null.
     */
    private static String loadOrCreateId(File id_file, String package_name) {
        String android_id;
        try {
            if (!id_file.exists()) {
                android_id = com.framework.common.utils.SignUtil.randomUuid();
                writeFile(id_file, android_id);
            } else {
                android_id = readFile(id_file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            android_id = "";
        }
        return android_id;
    }

    /** Replaces the stored id (in the app's files and on external storage) with the given one. */
    public static synchronized void saveUuid(String uuid) {
        // Without a context the call does nothing.
        Context context = com.torvilia.sdk.AdSdkManager.getContext();
        if (context == null) {
            return;
        }
        String packageName = context.getPackageName().replace(".", "");
        File external = context.getExternalFilesDir(null);
        try {
            // The internal write runs first; if it throws, the external write is skipped.
            writeFile(new File(context.getFilesDir(), packageName), uuid);
            if (external != null) {
                writeFile(new File(external, packageName), uuid);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * createNewFile does nothing when the file already exists; the stream then truncates it, so
     * the file holds exactly the new id.
     */
    private static void writeFile(File id_file, String android_id) throws IOException {
        id_file.createNewFile();
        FileOutputStream out = new FileOutputStream(id_file);
        try {
            out.write(android_id.getBytes());
        } finally {
            out.close();
        }
    }

    private static String readFile(File id_file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(id_file, "r");
        try {
            // Reads the whole file into one buffer sized from its length and decodes it with the
            // default charset.
            byte[] bytes = new byte[(int) raf.length()];
            raf.readFully(bytes);
            return new String(bytes);
        } finally {
            raf.close();
        }
    }
}
