/*
 * Holds one outgoing HTTP request: its method (POST by default), URL, tag, name, path and ad, plus
 * body fields collected as name/value pairs. The pairs can be read directly, copied into a
 * JSONObject, or copied into a HashMap. A caller can attach a Future and a cancelled flag to track
 * the work. Responses and completion are forwarded to a RequestCallback only when one is set.
 */
package app.protocol;

import com.torvilia.sdk.common.bean.Ad;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class HttpRequest {

    public int retryCount;

    public boolean cancelled;

    /**
     * Kept apart from pairs: toJson, toMap and getPayload read only pairs, never this map.
     */
    private Map<String, String> params = new HashMap();

    private String method = "POST";

    private String url;

    private String tag;

    private String name;

    private String path;

    private String bodyType = "NameValuePair";

    protected RequestCallback callback;

    public Ad ad;
    private int status = 0;
    protected Future<?> task;

    /**
     * Keeps every added pair in order, duplicates included; for example, adding ("a","1") then
     * ("a","2") leaves two entries here, but toJson and toMap yield only a=2.
     */
    protected List<NameValuePair> pairs = new ArrayList();
    private boolean cacheable = true;

    public HttpRequest() {
    }

    public HttpRequest(String method) {
        setMethod(method);
    }

    /**
     * Builds a fresh JSONObject on each call; if any put throws, the error is printed and the
     * object built so far is returned.
     */
    public JSONObject toJson() {
        JSONObject param = new JSONObject();
        try {
            if (pairs != null && !pairs.isEmpty())
                for (NameValuePair pair : pairs) {
                    param.put(pair.getName(), pair.getValue());
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * Does nothing without a callback; completion is reported separately through notifyCallback.
     */
    public void deliver(HttpResponse response) {
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void addPair(String name, String value) {
        try {
            pairs.add(new BasicNameValuePair(name, value));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTask(Future<?> task) {
        this.task = task;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    public String toJsonString() {
        return toJson().toString();
    }

    public String getTag() {
        return this.tag;
    }

    public String getName() {
        return this.name;
    }

    public String getPath() {
        return this.path;
    }

    public Ad getAd() {
        return this.ad;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public int getStatus() {
        return this.status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMethod() {
        return this.method;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isCacheable() {
        return this.cacheable;
    }

    public Map<String, String> getParams() {
        return this.params;
    }

    public String getUrl() {
        return this.url;
    }

    public void setAd(Ad ad) {
        this.ad = ad;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * Same copy as toJson but into a HashMap, with the same last-value-wins rule for repeated
     * names.
     */
    public Map<String, String> toMap() {
        Map<String, String> param = new HashMap();
        try {
            if (pairs != null && !pairs.isEmpty())
                for (NameValuePair pair : pairs) {
                    param.put(pair.getName(), pair.getValue());
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /**
     * While bodyType holds its initial value, returns the live pair list; otherwise returns the
     * pairs serialized as JSON text.
     */
    public Object getPayload() {
        return bodyType == "NameValuePair" ? getPairs() : toJsonString();
    }

    public void putParam(String key, String value) {
        this.params.put(key, value);
    }


    public void notifyCallback() {
        if (callback != null)
            callback.onFinish();
    }

    /**
     * Returns the live list itself, so a caller's changes show up in later payloads.
     */
    public List<NameValuePair> getPairs() {
        return pairs;
    }


}
