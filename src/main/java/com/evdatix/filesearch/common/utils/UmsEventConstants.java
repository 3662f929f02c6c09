package com.evdatix.filesearch.common.utils;

/**
 * Fixed event-name strings, each prefixed f_, for app open and exit, search start, leaving the
 * search page and search time, the search-history list and clearing it, ad-board clicks and
 * feedback.
 */
public class UmsEventConstants {

    public static final String OPEN_APP = "f_open";                     // 每次打开app

    public static final String EXIT_APP = "f_exit";

    public static final String CATEGORY_SEARCH = "f_search";            // 搜索
    public static final String CATEGORY_SEARCH_BACK = "f_search_ing";   // 搜素页返回
    public static final String CATEGORY_SEARCH_TIME = "f_search_ed";    // 搜索时间

    public static final String CATEGORY_HISTORY = "f_resent";                // 搜索历史列表
    public static final String CATEGORY_HISTORY_CLEAR = "f_resent_del";     // 清空搜索历史

    public static final String CATEGORY_AD_CLICK = "f_adver";           // 广板点击

    public static final String FEEDBACK = "f_suggest";                  // 意见反馈


}
