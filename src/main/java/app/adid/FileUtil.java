package app.adid;

import android.os.Environment;

import com.evdatix.filesearch.common.utils.FileCacheUtils;
import com.framework.common.utils.FileUtils;

import java.io.File;

/**
 * Where the ad SDK keeps the files it downloads: one file per URL, named by the URL's MD5.
 */
public class FileUtil {

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean ensureDir(File dir) {
        return FileUtils.createDirectory(dir);
    }

    /** The MD5 of the URL plus the extension. */
    public static String buildFileName(String url, String extension) {
        return FileCacheUtils.md5Hex(url) + extension;
    }

    public static String getImagePath(String url, String dir) {
        return new File(dir, buildFileName(url, ".jpg")).getAbsolutePath();
    }

    public static boolean isImageExists(String url, String dir) {
        return url != null && new File(getImagePath(url, dir)).exists();
    }

    public static boolean deleteFile(String path) {
        return FileUtils.deleteFile(path);
    }

    public static boolean deleteDirectory(String path, boolean deleteSelf) {
        return FileUtils.deleteDirectory(path, deleteSelf);
    }
}
