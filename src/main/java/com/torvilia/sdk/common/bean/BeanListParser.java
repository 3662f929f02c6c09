package com.torvilia.sdk.common.bean;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a JSON array of objects into beans of one class.
 */
public class BeanListParser<T extends BaseBean> {

    /** An empty list for a null array; entries that are no objects are skipped. */
    public List<T> parseList(Class<T> cls, JSONArray array) {
        List<T> list = new ArrayList<>();
        if (array == null) {
            return list;
        }
        for (int i = 0; i < array.length(); i++) {
            if (array.optJSONObject(i) == null) {
                continue;
            }
            try {
                T bean = cls.newInstance();
                bean.parse(array.optJSONObject(i));
                list.add(bean);
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException(cls + " has no public no-argument constructor", e);
            }
        }
        return list;
    }
}
