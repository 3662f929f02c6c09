/*
 * Process-wide string-to-string LRU cache, held in a lazily created singleton and sized to a fifth
 * of the VM's max heap. Each entry's size counts as two bytes per character of key plus value.
 * Puts replace any existing value for the key and skip null keys or values.
 */
package com.evdatix.filesearch.common.utils;

import android.util.LruCache;

/**
 * @Description: 缓存安全箱的一些常用数据
 *
 */

public class CatchPrivateBoxDatas {
    private static LruCache<String, String> mMemoryCache;
    private static CatchPrivateBoxDatas mInstance = null;

    private CatchPrivateBoxDatas() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Example: a 256 MiB max heap gives a limit of about 51 MiB, measured in the units sizeOf
        // returns.
        int cacheSize = maxMemory / 5;
        mMemoryCache = new LruCache<String, String>(cacheSize) {
            @Override
            protected int sizeOf(String key, String value) {
                // A key "ab" with value "123" counts as 10.
                return (key.length() + value.length()) * 2;
            }
        };
    }

    /**
     * The whole method is synchronized, so concurrent first calls still create just one instance.
     */
    public static synchronized CatchPrivateBoxDatas getInstance() {
        if (mInstance == null) {
            synchronized (CatchPrivateBoxDatas.class) {
                mInstance = new CatchPrivateBoxDatas();
            }
        }

        return mInstance;
    }

    public void addNumbersToMemoryCache(String key, String numbers) {
        // A null key makes this lookup throw from LruCache.get before the null check below is
        // reached.
        if (getNumbersFromMemoryCache(key) == null) {
            synchronized (mMemoryCache) {
                if ((key != null) && (numbers != null)) {
                    mMemoryCache.put(key, numbers);
                }
            }
        } else {
            synchronized (mMemoryCache) {
                if ((key != null) && (numbers != null)) {
                    mMemoryCache.remove(key);
                    mMemoryCache.put(key, numbers);
                }
            }
        }
    }

    public String getNumbersFromMemoryCache(String key) {
        return mMemoryCache.get(key);
    }
}
