package com.framework.db.bean;

/**
 * The update check's reply: code 0 = an update at obj.updateUrl, 1 = up to date, 2 = failure.
 */
public class ApkUpgradeInfo {
    public int code;
    public String msg;
    public Obj obj;

    public static class Obj {
        public String updateUrl;
    }

    @Override
    public String toString() {
        return "ApkUpgradeInfo{code=" + code + ", msg=" + msg + ", updateUrl=" + (obj == null ? null : obj.updateUrl) + "}";
    }
}
