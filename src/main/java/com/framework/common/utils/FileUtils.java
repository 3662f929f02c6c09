package com.framework.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * File names, extensions, sizes, deletion and media-scan notices.
 */
public class FileUtils {

    public static boolean isSdcardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean createDirectory(File dir) {
        return dir.exists() || dir.mkdirs();
    }

    /** The name after the last separator. */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        int index = path.lastIndexOf('/');
        return index < 0 ? path : path.substring(index + 1);
    }

    /** The lower-case extension without the dot, or "" when the name has none. */
    public static String getExtension(String path) {
        String name = getFileName(path);
        int index = name.lastIndexOf('.');
        return index <= 0 ? "" : name.substring(index + 1).toLowerCase();
    }

    /** The name without its extension. */
    public static String getNameFromFilename(String name) {
        int index = name.lastIndexOf('.');
        return index <= 0 ? name : name.substring(0, index);
    }

    public static String getFileExtension(String path) {
        return getExtension(path);
    }

    public static String getFileType(String path) {
        return getExtension(path);
    }

    public static String formatFileSize(long size) {
        if (size <= 0) {
            return "0B";
        }
        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.##").format(size / Math.pow(1024, group)) + units[group];
    }

    public static boolean deleteFile(String path) {
        File file = new File(path);
        return file.isFile() && file.delete();
    }

    /** Deletes a folder's contents, and the folder itself when deleteSelf is true. */
    public static boolean deleteDirectory(String path, boolean deleteSelf) {
        File dir = new File(path);
        if (!dir.isDirectory()) {
            return false;
        }
        boolean ok = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                ok &= child.isDirectory() ? deleteDirectory(child.getAbsolutePath(), true) : child.delete();
            }
        }
        return deleteSelf ? dir.delete() && ok : ok;
    }

    public static boolean deleteDir(String path, boolean deleteSelf) {
        return deleteDirectory(path, deleteSelf);
    }

    public static void notifyFileChanged(Context context, String path) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
