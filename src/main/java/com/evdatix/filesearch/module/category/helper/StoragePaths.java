/*
 * Builds fixed storage paths once, at class initialisation, each from the ones declared before it:
 * a root, a hidden safe box folder under it, and subfolders inside that box. Loading the class
 * needs SampleApplicationLike.getContext() to give a usable context, because the safe box name
 * reads a string resource.
 */
package com.evdatix.filesearch.module.category.helper;

import android.os.Environment;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;

import java.io.File;

public class StoragePaths {

    /**
     * If the reported external directory is /storage/sdcard1, /storage/sdcard0 is used instead;
     * any other directory is kept as it is.
     */
    public static final String EXTERNAL_ROOT = Environment.getExternalStorageDirectory().toString().equals("/storage/sdcard1") ? "/storage/sdcard0" : Environment.getExternalStorageDirectory().toString();

    public static final String ROOT_PATH = EXTERNAL_ROOT + File.separator;

    public static final String SAFE_BOX_PATH = ROOT_PATH + ".LYsafeBox(" + SampleApplicationLike.getContext().getResources().getString(R.string.very_important) + ")/";

    public static final String ZIP_FILE_PATH = ROOT_PATH + "zipFile";

    public static final String COMPRESS_FILE_PATH = ZIP_FILE_PATH + "/compressFile";

    public static final String UNZIP_PATH = ROOT_PATH + "ly/unzipFiles";

    //回收站
    public static final String RECYCLE_BIN_PATH = SAFE_BOX_PATH + "recycle/bin/";

    public static final String DOWNLOAD_PATH = SAFE_BOX_PATH + "download/";
    //添加这个文件用机器系统不会扫描到这些文件
    public static final String NOMEDIA_PATH = RECYCLE_BIN_PATH + ".nomedia";

    //原路径已不存在 恢复到这个文件夹
    public static final String NO_EXIST_RESTORE_PATH = ROOT_PATH + "noExistRestorePath/";

    //保险箱下的-图片文件路径
    public static final String PICTURE_PATH = SAFE_BOX_PATH + "picture";

    //保险箱下的-音频文件路径
    public static final String AUDIO_PATH = SAFE_BOX_PATH + "audio";

    //保险箱下的-视频文件路径
    public static final String VIDEO_PATH = SAFE_BOX_PATH + "video";

    //保险箱下的-其它文件路径
    public static final String FILE_PATH = SAFE_BOX_PATH + "file";

    /**
     * A path under the external storage directory relative to it: "/storage/emulated/0/Download/a.txt"
     * with storage "/storage/emulated/0" gives "/Download/a.txt". Any other path comes back whole.
     */
    public static String relativeToStorage(String path) {
        // This reads the raw directory rather than EXTERNAL_ROOT, so the sdcard1 substitution
        // above does not apply here.
        String storagePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        return path.startsWith(storagePath) ? path.substring(storagePath.length()) : path;
    }
}
