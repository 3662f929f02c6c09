/*
 * Holds the search page URL format, with one %s slot for the keyword, and the host name of that
 * wap search site.
 */
package com.evdatix.filesearch.constant;

/**
 * 网页路径
 */
public abstract class ApiFormat {
    /**
     * 搜狗wap搜索 关键词搜索路径
     */
    public static final String SOGOU_WEB_SEARCH_URL = "http://wap.sogou.com/web/sl?pid=YOUR_PARTNER_ID&keyword=%s";
    public static final String MATH_WEB_SOGOU = "wap.sogou.com";
}
