package com.torvilia.sdk.common.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The router's answer: the server addresses for each request topic, and the default addresses
 * for any other topic. JSON: {"apiServers":{"topic":["http://..."]},"defaultServers":["http://..."]}.
 */
public class RouterConfig {
    public Map<String, List<String>> apiServers = new HashMap<>();
    public List<String> defaultServers = new ArrayList<>();

    public boolean isEmpty() {
        return apiServers.isEmpty() && defaultServers.isEmpty();
    }

    public void parseRouter(JSONObject json) {
        apiServers.clear();
        defaultServers.clear();
        if (json == null) {
            return;
        }
        JSONObject topics = json.optJSONObject("apiServers");
        if (topics != null) {
            for (Iterator<String> it = topics.keys(); it.hasNext(); ) {
                String topic = it.next();
                apiServers.put(topic, toList(topics.optJSONArray(topic)));
            }
        }
        defaultServers.addAll(toList(json.optJSONArray("defaultServers")));
    }

    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }
}
