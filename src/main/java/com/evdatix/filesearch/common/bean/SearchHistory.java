/*
 * One search keyword with its time, built from constructors or filled from JSON through parse; _id
 * is set only by the three-argument constructor.
 */
package com.evdatix.filesearch.common.bean;

import app.adid.JsonUtil;

import java.io.Serializable;

import org.json.JSONObject;

public class SearchHistory extends BaseBean implements Serializable {
    public long _id;
    public String keyword;
    public long time;

    public SearchHistory() {
    }

    public SearchHistory(String keyword, long time) {
        this.keyword = keyword;
        this.time = time;
    }

    public SearchHistory(long _id, String keyword, long time) {
        this._id = _id;
        this.keyword = keyword;
        this.time = time;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        // A null object leaves every field unchanged, and _id is never read from the JSON.
        if (jsonObject != null) {
            this.keyword = JsonUtil.getString("keyword", jsonObject);
            this.time = JsonUtil.getLong("time", jsonObject);
        }
    }

    @Override
    public String toString() {
        // _id is left out of the text.
        return "SearchHistory{" +
                "keyword='" + keyword + '\'' +
                ", time=" + time +
                '}';
    }
}
