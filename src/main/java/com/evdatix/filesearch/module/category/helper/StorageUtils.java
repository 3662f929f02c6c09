/*
 * Reports storage and memory sizes in bytes, formats byte counts as short text and sorts file
 * lists by date. Storage sizes come from StatFs block counts multiplied by the block size. Total
 * RAM comes from the first line of /proc/meminfo, and free RAM comes from ActivityManager.
 */
package com.evdatix.filesearch.module.category.helper;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.evdatix.filesearch.common.bean.FileInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StorageUtils {

    private static final int ERROR = -1;
    private static DecimalFormat integerFormat = new DecimalFormat("#0");
    /**
     * integerFormat rounds to whole numbers, while decimalFormat keeps one or two decimals, so 1.5
     * stays 1.5 and 1.456 becomes 1.46.
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("#0.0#");

    public static boolean isExternalStorageMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED))
            return true;
        return false;
    }

    public static long getInternalAvailableSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both values are held in long locals before multiplying, so the byte count is computed in
        // 64 bits rather than 32.
        return availableBlocks * blockSize;
    }

    public static long getInternalTotalSize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public static long getExternalAvailableSize() {
        File path = Environment.getExternalStorageDirectory();
       // Applies the same sdcard1 to sdcard0 swap as StoragePaths.EXTERNAL_ROOT before querying
       // StatFs.
       String di= path.getPath().equals("/storage/sdcard1")?"/storage/sdcard0":path.getPath();
        StatFs stat = new StatFs(di);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }

    public static long getExternalTotalSize() {
        File path = Environment.getExternalStorageDirectory();
        String di= path.getPath().equals("/storage/sdcard1")?"/storage/sdcard0":path.getPath();
        StatFs stat = new StatFs(di);
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public static long getTotalMemory(Context context) {
        long totalMem = 0;
        String memInfo = "/proc/meminfo";
        String beforeSymbol = "MemTotal:";
        try {
            FileReader fr = new FileReader(memInfo);
            BufferedReader br = new BufferedReader(fr, 2048);
            // format: MemTotal:      1902904 kB
            String memText = br.readLine();
            int beginIndex = memText.indexOf(beforeSymbol);
            br.close();
            // From "MemTotal:      1902904 kB" every run of non-digits is removed, leaving
            // 1902904, and multiplying by 1024 gives 1948573696 bytes.
            memText = memText.substring(beginIndex).replaceAll("\\D+", "");
            totalMem = Integer.parseInt(memText);
            totalMem = totalMem * 1024L;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Stays 0 if reading the file throws an IOException.
        return totalMem;
    }

    public static long getAvailableMemory(Context context) {
        // The context is used only to reach ActivityManager, whose MemoryInfo snapshot supplies
        // availMem in bytes.
        ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo minfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(minfo);
        return minfo.availMem;
    }

    public static String formatSize(long size, boolean isInteger) {
        DecimalFormat df = isInteger ? integerFormat : decimalFormat;
        String fileSizeString;
        // Zero and negative sizes skip this branch and fall into the KB one, so 0 prints as 0KB.
        if (size < 1024 && size > 0) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1024 * 1024) {
            // For 1536 with isInteger false this gives 1536 / 1024 = 1.5, printed as 1.5KB.
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            fileSizeString = df.format((double) size / (1024 * 1024)) + "MB";
        } else {
            fileSizeString = df.format((double) size / (1024 * 1024 * 1024)) + "GB";
        }
        return fileSizeString;
    }


    public static void sortFiles(List<FileInfo>  files){
        Collections.sort(files,new Comparator(){
            @Override
            public int compare(Object o, Object o2) {
                return compareFileInfos((FileInfo) o, (FileInfo) o2);

            }

            public int compareFileInfos(FileInfo file1, FileInfo file2) {
               // Sorts in ascending order, oldest modifiedDate first. Comparing instead of
               // subtracting keeps the long difference from overflowing an int result.
               return  file1.modifiedDate > file2.modifiedDate ? 1 : (file1.modifiedDate == file2.modifiedDate ? 0 : -1);
            }
        });
    }
}
