package com.evdatix.filesearch.module.common.util;

import com.evdatix.filesearch.common.utils.FileUtils;

import java.io.File;

/**
 * Copies a file, keeping the source; the target's folders are made first.
 */
public class FileCopyUtil {

    public static boolean copyFile(String srcPath, String dstPath) {
        File dst = new File(dstPath);
        File parent = dst.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return FileUtils.copyFileChannel(new File(srcPath), dst);
    }
}
