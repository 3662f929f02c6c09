package com.evdatix.filesearch.module.common.util;

import com.evdatix.filesearch.common.bean.FileInfo;

import java.util.Comparator;

/**
 * 文 件 名：FileComparator.java
 */
public abstract class FileComparator implements Comparator<FileInfo> {
    @Override
    public int compare(FileInfo lhs, FileInfo rhs) {
        return lhs.isDirectory == rhs.isDirectory ? doCompare(lhs, rhs) : lhs.isDirectory ? -1
                : 1;
    }

    /**
     * 在子类实现
     *
     * @param object1 object1
     * @param object2 object2
     * @return int
     */
    protected abstract int doCompare(FileInfo object1, FileInfo object2);

}
