/*
 * Groups a named list of FileInfo entries as one album folder. getFirstPath gives the first
 * entry's path or null, and getChildSize reports either the stored sizeAfterLook or the list size.
 */
package com.evdatix.filesearch.common.bean;

import com.evdatix.filesearch.SampleApplicationLike;

import java.io.Serializable;
import java.util.List;

public class AlbumFolder extends BaseBean implements Serializable {

    public String name;
    public List<FileInfo> fileList;
    public int type;
    /**
     * -1 means no override; any other value is returned by getChildSize as is, without counting
     * fileList.
     */
    public int sizeAfterLook = -1;

    public String getString(int resId) {
        String string = SampleApplicationLike.getContext().getString(resId);
        return string;
    }

    public String getFirstPath() {
        return fileList != null && !fileList.isEmpty() ? fileList.get(0).filePath : null;
    }

    public int getChildSize() {
        if (sizeAfterLook != -1) {
            return sizeAfterLook;
        }

        return fileList != null && !fileList.isEmpty() ? fileList.size() : 0;
    }

}
