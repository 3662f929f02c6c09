/*
 * Holds a status code and message plus obj, which lists lacking files as path strings and surplus
 * ones as SafeBoxFileInfo records.
 */
package com.evdatix.filesearch.common.bean;

import com.framework.db.bean.SafeBoxFileInfo;

import java.io.Serializable;
import java.util.List;

public class SafeboxResponse implements Serializable {

    public int code;
    public String msg;
    public DataResponse obj;

    /**
     * Non-static inner class, so each instance is tied to an enclosing SafeboxResponse.
     */
    public class DataResponse implements Serializable{

        public List<String> lackFile;//丢失文件
        public List<SafeBoxFileInfo> manyFile;//多余文件
    }

    @Override
    public String toString() {
        return "SafeboxResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", obj=" + obj +
                '}';
    }
}
