/*
 * Builds request signatures: parameter names are sorted, and name/value pairs are joined without
 * separators between two copies of the key. The UTF-8 bytes of that text are hashed with MD5 and
 * turned into uppercase hex. signMap and signMapExcluding sign string maps and signJson signs a
 * JSONObject, all through md5Bytes and toUpperHex. The rest are small helpers for lowercase MD5
 * hex, charset re-decoding, SHA-1 bytes and uppercase UUIDs.
 */
package com.framework.common.utils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SignUtil {

    /**
     * 默认的签名方法，UTF-8编码，MD5加密
     * @param params 参与签名的参数
     * @param key 参与签名的密钥
     * @return 返回签名后的字符串，已转换为大写。
     */
    public static String signMap(Map<String, String> params, String key) {
        // Signs with no keys excluded.
        return signMapExcluding(params, null, key);
    }

    /**
     * 根据传递的参数map对象进行签名，key拼接在签名数据的首尾。
     * 参数map对象的key为当次请求的参数名称，value是当次请求的参数值。
     * 该方法如果遇到不支持的签名编码方式以及加密方式，将返回null
     */
    public static String signMapExcluding(Map<String, String> params, List<String> excludeKeys, String key) {
        String result = null;
        try {
            //		     MD5 UTF-8
            StringBuilder signData = new StringBuilder();
            // Works on a copy of the key set, so removing excluded names leaves the caller's map
            // unchanged; natural String sorting makes the result independent of map order.
            List<String> keys = new ArrayList<String>(params.size());
            keys.addAll(params.keySet());
            if (excludeKeys != null && excludeKeys.size() > 0) {
                for (String excludeKey : excludeKeys) {
                    keys.remove(excludeKey);
                }
            }
            Collections.sort(keys);
            signData.append(key); // At the beginning
            for (String k : keys) {
                // For params {b=2, a=1} and key K, the hashed text is "Ka1b2K"; a null value adds
                // the text null.
                signData.append(k).append(params.get(k)); // append key/value blocks but without separators
            }
            signData.append(key); // At the end
            byte[] value = md5Bytes(signData.toString());
            // An IOException from md5Bytes leaves the result null.
            result = toUpperHex(value);
        } catch (IOException e) {
        }
        return result;
    }

    @SuppressWarnings("rawtypes")
    public static String signJson(JSONObject json, List<String> excludeKeys, String key) {
        String sign = null;
        try {
            StringBuilder builder = new StringBuilder();
            if(json != null){
                List<String> keys = new ArrayList<String>();
                // Copies the JSON keys into a list, then excludes and sorts them as in
                // signMapExcluding.
                Iterator iterator = json.keys();
                while (iterator.hasNext()){
                    String jsonKey = (String) iterator.next();
                    keys.add(jsonKey);
                }
                if (excludeKeys != null && excludeKeys.size() > 0) {
                    for (String excludeKey : excludeKeys) {
                        keys.remove(excludeKey);
                    }
                }
                Collections.sort(keys);
                builder.append(key); // At the beginning
                for(String jsonKey : keys){
                    // Each value is added as its toString text, so a nested object adds its JSON
                    // text; a null json or any exception leaves the signature null.
                    builder.append(jsonKey).append(json.get(jsonKey).toString()); // append key/value blocks but without separators
                }
                builder.append(key); // At the end
                sign = toUpperHex(md5Bytes(builder.toString()));
            }
        } catch (Exception e) {}
        return sign;
    }

    /**
     * 获取指定字符串的小写MD5值
     * @param str 参与md5的字符串
     * @return 返回字符串的小写MD5值
     */
    public static String md5Hex(String str) {
        String result = "";
        try {
            // Gives 32 lowercase hex characters, or an empty string if the MD5 digest is not
            // available.
            result = toLowerHex(md5Bytes(str));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static String toLowerHex(byte[] bytes) {
        return toUpperHex(bytes).toLowerCase();
    }

    /** 按指定编码取字节后以UTF-8重新解码 */
    public static String convertCharset(String data, String oldCharset) {
        try {
            // Encodes with oldCharset and decodes those bytes as UTF-8; an unknown charset name is
            // rethrown as IllegalArgumentException.
            return new String(data.getBytes(oldCharset), "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * 返回指定字符串经UTF-8编码后的sha1字节流
     */
    @SuppressWarnings("unused")
    private static byte[] sha1Bytes(String data) throws IOException {
        try {
            MessageDigest digester = MessageDigest.getInstance("SHA-1");
            // Hashes the UTF-8 bytes with SHA-1 into 20 bytes; a missing algorithm is rethrown as
            // IOException.
            return digester.digest(data.getBytes("utf-8"));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * 返回指定字符串经UTF-8编码后的MD5字节流
     */
    private static byte[] md5Bytes(String data) throws IOException {
        try {
            // A missing MD5 algorithm is rethrown as IOException, which the signing methods catch.
            MessageDigest digester = MessageDigest.getInstance("MD5");
            return digester.digest(data.getBytes("utf-8"));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    private static String toUpperHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF maps a negative byte to 0 through 255, and single digits get a
            // leading zero: byte -1 gives FF and byte 5 gives 05, so 16 MD5 bytes give 32
            // characters.
            String h = Integer.toHexString(bytes[i] & 0xFF);
            if (h.length() == 1) {
                builder.append("0");
            }
            builder.append(h.toUpperCase());
        }
        return builder.toString();
    }

    /**
     * 返回全大写的随机uuid
     */
    public static String randomUuid() {
        // A random UUID in its 36-character dashed form, in upper case.
        return UUID.randomUUID().toString().toUpperCase();
    }
}
