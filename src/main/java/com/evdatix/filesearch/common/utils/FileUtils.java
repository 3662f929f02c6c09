package com.evdatix.filesearch.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Copies, media scans, times and sizes for the category, recycle-bin and safe-box jobs.
 */
public class FileUtils {

    public static boolean copyFileChannel(File from, File to) {
        try (FileChannel in = new FileInputStream(from).getChannel();
             FileChannel out = new FileOutputStream(to).getChannel()) {
            long size = in.size();
            long done = 0;
            while (done < size) {
                done += in.transferTo(done, size - done, out);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies to a removable card's path and announces the new file to the media scanner. */
    public static boolean copyToMediaStore(File from, File to) {
        boolean ok = copyFileChannel(from, to);
        if (ok) {
            scanMediaFile(com.evdatix.filesearch.SampleApplicationLike.getContext(), to.getAbsolutePath());
        }
        return ok;
    }

    public static void scanMediaFile(Context context, String path) {
        com.framework.common.utils.FileUtils.notifyFileChanged(context, path);
    }

    /** Empties the app's cache folder, where extracted and decrypted copies are kept. */
    public static void cleanTempFiles(Context context) {
        com.framework.common.utils.FileUtils.deleteDirectory(context.getCacheDir().getAbsolutePath(), false);
    }

    public static boolean deleteDirectory(Context context, File dir) {
        return com.framework.common.utils.FileUtils.deleteDirectory(dir.getAbsolutePath(), true);
    }

    public static String getFileName(String path) {
        return com.framework.common.utils.FileUtils.getFileName(path);
    }

    public static String formatDateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }

    public static String formatSizeBytes(long size) {
        return com.framework.common.utils.FileUtils.formatFileSize(size);
    }

    public static String getFileSizeText(File file) {
        return formatSizeBytes(file.length());
    }

    public static String getLastModifiedString(File file) {
        return formatDateTime(file.lastModified());
    }
}
