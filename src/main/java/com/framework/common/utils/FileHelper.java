package com.framework.common.utils;

import java.io.File;

/**
 * Copy and delete for the paste and clean-up jobs.
 */
public class FileHelper {

    /** True when a file of the same name as file already stands in dir. */
    public static boolean isExistsInDir(File file, String dir) {
        return new File(dir, file.getName()).exists();
    }

    /**
     * A path in dir for name that nothing holds yet: "name(1).ext", "name(2).ext", ... counting
     * from start + 1. ext is taken from name when null.
     */
    public static String getUniqueFilePath(String dir, String name, int start, String ext) {
        if (ext == null) {
            int dot = name.lastIndexOf('.');
            ext = dot > 0 ? name.substring(dot) : "";
            name = dot > 0 ? name.substring(0, dot) : name;
        }
        int i = start;
        File candidate;
        do {
            i++;
            candidate = new File(dir, name + "(" + i + ")" + ext);
        } while (candidate.exists());
        return candidate.getAbsolutePath();
    }

    /**
     * Copies a file into the folder dst (under a new unique name when rename is true), or a
     * folder to the path dst with all it holds.
     */
    public static boolean copy(String src, String dst, boolean rename) {
        File from = new File(src);
        if (from.isDirectory()) {
            return copyDirectory(from, new File(dst));
        }
        File to = new File(dst);
        if (to.isDirectory()) {
            to = rename ? new File(getUniqueFilePath(dst, from.getName(), 0, null)) : new File(to, from.getName());
        }
        return copyFile(from, to);
    }

    private static boolean copyDirectory(File from, File to) {
        if (!to.exists() && !to.mkdirs()) {
            return false;
        }
        File[] children = from.listFiles();
        boolean ok = true;
        if (children != null) {
            for (File child : children) {
                File target = new File(to, child.getName());
                ok &= child.isDirectory() ? copyDirectory(child, target) : copyFile(child, target);
            }
        }
        return ok;
    }

    private static boolean copyFile(File from, File to) {
        return com.evdatix.filesearch.common.utils.FileUtils.copyFileChannel(from, to);
    }

    public static boolean deleteFile(String path) {
        return FileUtils.deleteFile(path);
    }

    /** Deletes a file, or a folder's contents and (when deleteSelf) the folder. */
    public static boolean deleteFile(String path, boolean deleteSelf) {
        File file = new File(path);
        return file.isDirectory() ? FileUtils.deleteDirectory(path, deleteSelf) : file.delete();
    }

    public static boolean deleteDirectory(String path, boolean deleteSelf) {
        return FileUtils.deleteDirectory(path, deleteSelf);
    }
}
