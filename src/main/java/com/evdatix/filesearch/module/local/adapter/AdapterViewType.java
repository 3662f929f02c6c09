/*
 * Distinct single-bit view-type constants, 1 and 2, for list adapter rows.
 */
package com.evdatix.filesearch.module.local.adapter;

public class AdapterViewType {
    public static final int GROUP_FILE_HEADER = 1;//文件夹头部
    public static final int FILE_ITEM = 1 << 1;//文件

}
