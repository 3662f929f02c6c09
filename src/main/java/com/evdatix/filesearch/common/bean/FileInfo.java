/*
 * Describes one file or directory for listing and search. Instances come from the constructors or
 * from convert, which reads a java.io.File, optionally sums directory sizes through
 * sizeOfDirectory, loads an icon for .apk names and counts directory children. convertForSearchDir
 * fills only cheap attributes. Storage root entries use the RootType codes to pick a localized
 * name.
 */
package com.evdatix.filesearch.common.bean;

import android.graphics.drawable.Drawable;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.utils.PinyinUtils;
import com.framework.common.utils.ApkUtils;

import java.io.File;
import java.io.Serializable;

public class FileInfo extends BaseBean implements Serializable {
    public long _id;
    public String fileName;
    public String filePath;
    public long fileSize;
    public long modifiedDate;
    public int dirFileNum;
    /**
     * Only convert and the eight-argument constructor fill this; in every other path it stays
     * empty.
     */
    public String fileNamePinyin = "";// 仅为末尾文件名的拼音

    public boolean canRead;
    public boolean canWrite;
    public boolean isHidden;
    public boolean isDirectory;

    public int matchDegree;//匹配程度
    public String fileDesc; //文件描述
    public String searchFileName;
    public int typeTitle;//类型标题
    public int iconTitle;

    public long insertTime; //加入时间

    public long duration; //播放时间

    public boolean isSelect;

    public int rootType; // 存储盘根目录
    public boolean isRootFile = false; // 存储盘根目录

    public Drawable apkIcon; //安装包图标

    public FileInfo() {
    }

    public FileInfo(long _id, String fileName, String filePath, long fileSize, long modifiedDate, long insertTime) {
        super();

        this._id = _id;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.modifiedDate = modifiedDate;
        this.insertTime = insertTime;
    }

    public FileInfo(String fileName, String filePath, long fileSize,
                    boolean canRead, boolean canWrite, boolean isHidden,
                    boolean isDirectory, long modifiedDate) {
        super();
        this.fileName = fileName;
        this.fileNamePinyin = PinyinUtils.toPinyinInitials(fileName);
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.canRead = canRead;
        this.canWrite = canWrite;
        this.isHidden = isHidden;
        this.isDirectory = isDirectory;
        this.modifiedDate = modifiedDate;
    }

    /**
     * Root entry: any rootType other than RootType.LOCAL, including unknown values, gets the SD
     * card label; fileSize, dirFileNum and the flags keep their defaults.
     */
    public FileInfo(boolean isRootFile, int rootType, String filePath) {
        this.isRootFile = isRootFile;
        this.rootType = rootType;
        this.filePath = filePath;

        if (rootType == RootType.LOCAL) {
            this.fileName = SampleApplicationLike.getContext().getString(R.string.localstorage);
        } else {
            this.fileName = SampleApplicationLike.getContext().getString(R.string.sdcard);
        }
    }

    /**
     * countSize decides whether a directory's fileSize is computed or left 0; isRoot decides
     * whether dirFileNum counts every child or skips names starting with a dot.
     */
    public static FileInfo convert(File file, boolean countSize, boolean isRoot) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.fileName = file.getName();
        fileInfo.fileNamePinyin = PinyinUtils.toPinyinInitials(fileInfo.fileName);

        fileInfo.filePath = file.getAbsolutePath();
        // Files use length(); directories get the one-level sum from sizeOfDirectory only when
        // countSize is true, so subfolders add only what length() reports for them, not their
        // contents.
        fileInfo.fileSize = file.isFile() ? file.length() : countSize ? sizeOfDirectory(file) : 0;
        fileInfo.canRead = file.canRead();
        fileInfo.canWrite = file.canWrite();
        fileInfo.isHidden = file.isHidden();
        fileInfo.isDirectory = file.isDirectory();
        fileInfo.modifiedDate = file.lastModified();

        if (fileInfo.fileName.endsWith(".apk")) {
            fileInfo.apkIcon = ApkUtils.getApkIcon(fileInfo.filePath);
        }

        if (fileInfo.isDirectory) {
            // listFiles returns null when the directory can't be listed, and dirFileNum then stays
            // 0.
            File[] files = file.listFiles();
            if (files != null) {
                if (isRoot) {
                    fileInfo.dirFileNum = files == null ? 0 : files.length;
                } else {
                    // For a non-root directory, dot-names are excluded: children a, .b and c give
                    // dirFileNum 2.
                    if (files.length > 0) {
                        int childLength = 0;
                        for (int i = 0; i < files.length; i++) {
                            if (!files[i].getName().startsWith(".")) {
                                childLength++;
                            }
                        }

                        fileInfo.dirFileNum = childLength;
                    }
                }
            }
        }

        return fileInfo;
    }

    /**
     * Skips pinyin, size, apk icon and child listing, leaving fileSize and dirFileNum at 0, so
     * each entry costs less than with convert.
     */
    public static FileInfo convertForSearchDir(File file) {
        FileInfo fileInfo = new FileInfo();
        fileInfo.fileName = file.getName();
        fileInfo.filePath = file.getAbsolutePath();
        fileInfo.fileSize = 0;
        fileInfo.canRead = file.canRead();
        fileInfo.canWrite = file.canWrite();
        fileInfo.isHidden = file.isHidden();
        fileInfo.isDirectory = file.isDirectory();
        fileInfo.modifiedDate = file.lastModified();
        fileInfo.dirFileNum = 0;

        return fileInfo;
    }

    /**
     * 文件夹：直接子文件的大小之和（不递归，溢出时停止）
     */
    public static long sizeOfDirectory(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            // The running total goes negative only after long overflow; the loop then stops and
            // that negative value is returned as is.
            long total = 0;
            for (File file : files) {
                long size = file.length();
                total += size;
                if (total < 0) {
                    break;
                }
            }
            return total;
        }
        return 0;
    }

    /**
     * Codes passed as rootType to the root-entry constructor; they equal ROOT_TYPE_LOCAL and
     * ROOT_TYPE_SDCARD in Constants.
     */
    public static class RootType {
        public static final int LOCAL = 1;
        public static final int SDCARD = 2;
    }

}
