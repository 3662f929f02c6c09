/*
 * Reports storage paths and byte capacities by finding mounted volumes through reflection on
 * StorageManager, measuring any path with StatFs, and adding the internal volume to the first
 * removable one for combined totals. Internal figures come from the external storage directory.
 * That path is replaced by /storage/emulated/0 when RomUtils reports the ROM type sys_emui. Size
 * lookups that throw give 0, and volume lookups that throw inside the reflection block give null.
 */
package com.evdatix.filesearch.module.common.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.format.Formatter;
import android.util.Log;

import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.utils.RomUtils;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * 存储卡容量工具类
 *
 */
public class SdCardUtil {
    /**
     * 获取存储卡的路径
     *
     * @param mContext
     * @param is_removale
     * @return
     */
    public static String getStoragePath(Context mContext, boolean is_removale) {
        //使用getSystemService(String)检索一个StorageManager用于访问系统存储功能。
        StorageManager mStorageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        Class<?> storageVolumeClazz;
        try {
            // getVolumeList, getPath and isRemovable are looked up by reflection, so any lookup or
            // invoke failure falls to the catch blocks and the method returns null.
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");//得到磁盘存储空间
            Method getPath = storageVolumeClazz.getMethod("getPath");//得到磁盘存储路径
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");//返回 disk是否可移除
            Object result = getVolumeList.invoke(mStorageManager);

            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                String path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                // Returns the first volume whose removable flag equals the request. For example,
                // with volumes [internal, non-removable] and [SD card, removable], true gives the
                // SD card path and false gives the internal one. With no match the loop ends and
                // null is returned.
                if (is_removale == removable) {
                    return path;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取SD内置卡总的存储容量.
     *
     * @return
     */
    public static long getSDTotalSize() {
        File path = Environment.getExternalStorageDirectory();
        if ("sys_emui".equals(RomUtils.getRomType())) {
            path = new File("/storage/emulated/0");
        }

        // Goes through the StatFs-based helper, so an unreadable path yields 0 rather than an
        // exception.
        return getTotalSize(path.getAbsolutePath());
    }

    /**
     * 获取SD内置卡可用的存储容量.
     *
     * @return
     */
    public static long getSDAvailableSize() {
        File path = Environment.getExternalStorageDirectory();
        if ("sys_emui".equals(RomUtils.getRomType())) {
            path = new File("/storage/emulated/0");
        }
        return getAvailableSize(path.getAbsolutePath());
    }

    /**
     * 获取SD外置卡总的存储容量.
     *
     * @return
     */
    public static long getOutSdTotalSize(String outSdcard) {
        return getTotalSize(outSdcard);
    }

    /**
     * 获取SD外置卡可用的存储容量.
     *
     * @return
     */
    public static long getOutSdAvailableSize(String outSdcard) {
        return getAvailableSize(outSdcard);
    }

    /**
     * 获取rom总的存储容量. (内置+外置)
     *
     * @return 字节数
     */
    public static long getRomTotalSize() {
        long sdSize = getSDTotalSize();
        // Only the first removable volume is added, and a device with none contributes just the
        // internal total. For example, 64 GB internal plus a 32 GB card gives the 96 GB sum in
        // bytes.
        String outSdcard = getStoragePath(SampleApplicationLike.getContext(), true);
        if (outSdcard != null) {
            sdSize = sdSize + getOutSdTotalSize(outSdcard);
        }
        return sdSize;
    }

    /**
     * 获取rom可用的存储容量.（内置+外置）
     *
     * @return 字节数
     */
    public static long getRomAvailableSize() {
        long sdAvaible = getSDAvailableSize();
        String outSdcard = getStoragePath(SampleApplicationLike.getContext(), true);
        Log.e("3333", "sdAvaible" + sdAvaible);
        if (outSdcard != null) {
            Log.e("3333", "outSdcard" + outSdcard);
            Log.e("3333", "getOutSdAvailableSize(outSdcard)" + getOutSdAvailableSize(outSdcard));
            sdAvaible = sdAvaible + getOutSdAvailableSize(outSdcard);
        }
        return sdAvaible;
    }

    /**
     * 把long数值的byte转换成带单位的字符串.
     *
     * @param size
     * @return
     */
    public static String longSizeToString(long size) {
        // Formatting uses the application context's resources, and a null result is turned into an
        // empty string so callers can concatenate it directly.
        String formatStr = Formatter.formatFileSize(SampleApplicationLike.getContext(), size);
        if (formatStr == null) {
            formatStr = "";
        }
        return formatStr;
    }

    /**
     * 获取可用的字节大小
     */
    private static long getAvailableSize(String path) {
        long blockSize;
        long availableBlocks;
        try {
            StatFs statFs = new StatFs(path);
            blockSize = statFs.getBlockSize();
            availableBlocks = statFs.getAvailableBlocks();
            // The result is block size times available blocks, both held as long. For example,
            // 4096-byte blocks with 250,000 free gives 1,024,000,000 bytes. Any exception, such as
            // a missing path, returns 0.
            return blockSize * availableBlocks;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

    /**
     * 获取总的字节大小
     */
    private static long getTotalSize(String path) {
        long blockSize;
        long totalBlocks;
        try {
            StatFs statFs = new StatFs(path);
            blockSize = statFs.getBlockSize();
            totalBlocks = statFs.getBlockCount();
            // Uses the full block count instead of the available count, so the result includes
            // space already used.
            return blockSize * totalBlocks;
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
    }

}
