/*
 * Observable data-binding base class whose parse hook does nothing unless a subclass overrides it.
 */
package com.evdatix.filesearch.common.bean;

import android.databinding.BaseObservable;

import org.json.JSONObject;

public class BaseBean extends BaseObservable {

    public void parse(JSONObject jsonObject) {
    }
}
