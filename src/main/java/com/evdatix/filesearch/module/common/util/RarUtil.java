/*
 * Extracts each entry of a rar archive into a new folder named compressName inside unRarPath,
 * walking the entry headers one by one with the unrar library's Archive. Each entry path is
 * checked with isInsideDir so nothing is written outside that folder. The result is true only if
 * the whole walk finishes without an exception.
 */
package com.evdatix.filesearch.module.common.util;

import com.framework.common.utils.StringUtils;

import de.innosystec.unrar.Archive;
import de.innosystec.unrar.rarfile.FileHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RarUtil {

    /**
     * 解压rar格式的压缩文件到指定目录下
     *
     * @param srcRarPath 压缩文件
     * @param unRarPath  解压缩到目录
     */
    public static boolean unRar(String srcRarPath, String unRarPath, String compressName) {
        boolean flag = false;
        // An empty target directory returns false before the archive is opened.
        if (StringUtils.isEmpty(unRarPath)) return flag;
        File srcFile = new File(srcRarPath);
        String unRarPathRe = unRarPath + "/" + compressName;
        File parentDest = new File(unRarPathRe);
        if (!parentDest.exists()) {
            parentDest.mkdir();
        }
        Archive rarfile = null;
        FileOutputStream unrarOut = null;
        try {
            rarfile = new Archive(srcFile);
            FileHeader fileHead = rarfile.nextFileHeader();

            String unEntryFileName;
            while (fileHead != null) {
                if (fileHead.isUnicode()) {//判断文件头是不是中文
                    unEntryFileName = fileHead.getFileNameW().trim();
                } else {
                    unEntryFileName = fileHead.getFileNameString().trim();
                }

                // Backslash separators in entry names become slashes so File builds nested paths;
                // a\b.txt becomes a/b.txt under the target.
                unEntryFileName = unEntryFileName.replaceAll("\\\\", "/");
                File file = new File(unRarPathRe + "/" + unEntryFileName);
                // Entries that resolve outside the target folder, such as ../x.txt, are skipped
                // and extraction carries on.
                if (!isInsideDir(parentDest, file)) {
                    fileHead = rarfile.nextFileHeader();
                    continue;
                }
                //创建出所有的父目录
                if (fileHead.isDirectory()) {
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                } else {
                    // 2创建这个文件的所有父文件夹
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // Each file gets its own stream, closed right after extraction; the finally
                    // block closes the last one again only if an exception cut it short.
                    unrarOut = new FileOutputStream(file);
                    rarfile.extractFile(fileHead, unrarOut);
                    unrarOut.close();

                }
                fileHead = rarfile.nextFileHeader();
            }
            flag = true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (unrarOut != null) {
                try {
                    unrarOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (rarfile != null) {
                try {
                    rarfile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return flag;
    }

    /**
     * Canonical paths resolve .. segments and symlinks first. The separator suffix stops a sibling
     * such as /data/out2 from passing as inside /data/out, and the base folder itself counts as
     * inside.
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        return filePath.equals(basePath) || filePath.startsWith(prefix);
    }

}
