/*
 * Process-wide string cache. getInstance lazily creates the single object, whose constructor
 * builds a static LruCache limited in bytes to one fifth of the maximum heap; put replaces
 * existing keys and ignores null keys or values.
 */
package com.evdatix.filesearch.common.utils;

import android.util.LruCache;

public class LruStringCache {

    private static LruCache<String, String> cache;
    private static LruStringCache instance;

    private LruStringCache() {
        // 拿到缓存的内存大小
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Example: a 256 MB maximum heap gives a limit of about 51 MB.
        int cacheSize = maxMemory / 5;
        cache = new LruCache<String, String>(cacheSize) {
            @Override
            protected int sizeOf(String key, String value) {
                return entrySize(key, value);
            }

            protected int entrySize(String key, String value) {
                // Counts two bytes per char: key "ab" with value "xyz" costs 10.
                return (key.length() + value.length()) * (Character.SIZE / Byte.SIZE);
            }
        };

    }

    public static synchronized LruStringCache getInstance() {
        if (instance == null) {
            synchronized (LruStringCache.class) {
                instance = new LruStringCache();
            }
        }
        return instance;
    }

    public void put(String key, String value) {
        // get runs before the null check, so a null key reaches LruCache.get, which throws on
        // null.
        if (get(key) == null) {
            synchronized (cache) {
                if (key != null && value != null) {
                    cache.put(key, value);
                }
            }
        } else {
            synchronized (cache) {
                if (key != null && value != null) {
                    cache.remove(key);
                    cache.put(key, value);
                }
            }
        }
    }

    public String get(String key) {
        return cache.get(key);

    }
}
