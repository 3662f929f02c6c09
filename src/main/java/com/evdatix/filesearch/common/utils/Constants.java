/*
 * Shared constants: line ending, page size, storage root codes, the category type codes used by
 * FileCategory, and a thirty-day span in milliseconds.
 */
package com.evdatix.filesearch.common.utils;

public abstract class Constants {

    public static final String CRLF = "\r\n";
    public static final int PAGE_SIZE = 10; //每一页10条数据

    public static final int ROOT_TYPE_LOCAL = 1; // 手机存储根目录
    public static final int ROOT_TYPE_SDCARD = 2; // sd卡根目录


    //分类
    public static final int TYPE_IMAGE = 0x01;
    public static final int TYPE_AUDIO = 0x02;
    public static final int TYPE_VIDEO = 0x03;
    public static final int TYPE_TEXT = 0x04;
    public static final int TYPE_ZIP = 0x05;
    public static final int TYPE_APK = 0x06;
    public static final int TYPE_VISITED = 0x07;//最近查看
    public static final int TYPE_UNUSED_8 = 0x08;//作废
    public static final int TYPE_SAFE_BOX = 0x09;//安全盒
    public static final int TYPE_RECYCLE_BIN = 0x0A;//回收站

    /**
     * The 30L keeps the math in long: 30*24*60*60*1000 = 2,592,000,000, which is beyond int range.
     */
    public static final long THIRTY_DAYS_MILLIS = 30L * 24 * 60 * 60 * 1000;


}
