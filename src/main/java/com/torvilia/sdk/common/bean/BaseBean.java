package com.torvilia.sdk.common.bean;

import org.json.JSONObject;

/**
 * A bean that fills itself from the server's JSON.
 */
public abstract class BaseBean {

    public abstract void parse(JSONObject json);
}
