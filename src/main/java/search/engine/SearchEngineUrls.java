/*
 * Holds string constants for mobile web search engines. Full query URLs either end in an open
 * query parameter such as q=, p= or word=, or carry %s slots for String.format. The shorter host
 * and path fragments leave out the scheme.
 */
package search.engine;

/**
 * Search Engine urls
 */
public abstract class SearchEngineUrls {

    public static final String BAIDU_HOST_FROM = "m.baidu.com/from=";

    /**
     * Differs from BAIDU_HOST_FROM only by the "?", so it matches m.baidu.com/?from= rather than
     * m.baidu.com/from=.
     */
    public static final String BAIDU_HOST_FROM_PREFIX = "m.baidu.com/?from=";

    /**
     * Two %s slots in order: first the page offset for pn, then the search word.
     */
    public static final String BAIDU_PAGED_SEARCH_URL = "https://m.baidu.com/from=YOUR_BAIDU_FROM_ID/s?pn=%s&word=%s";

    public static final String QIHOO_SEARCH_URL = "https://m.so.com/s?q=";

    public static final String QIHOO_SEARCH_PATH = "so.com/s";

    public static final String BING_HOST = "bing.com";

    public static final String BING_SEARCH_URL = "https://cn.bing.com/search?q=";

    /**
     * Built from BING_HOST, so its value is bing.com/search.
     */
    public static final String BING_SEARCH_PATH = BING_HOST + "/search";

    public static final String BING_IMAGES_SEARCH_URL = "https://cn.bing.com/images/search?q=";

    public static final String BING_IMAGES_SEARCH_PATH = "bing.com/images/search";

    public static final String BING_VIDEOS_SEARCH_URL = "https://cn.bing.com/videos/search?q=";

    public static final String BING_VIDEOS_SEARCH_PATH = "bing.com/videos/search";

    public static final String BING_ACADEMIC_SEARCH_URL = "https://cn.bing.com/academic/search?intlF=0&q=";

    public static final String BING_ACADEMIC_SEARCH_PATH = "bing.com/academic/search";

    public static final String BING_DICT_SEARCH_URL = "https://cn.bing.com/dict/search?intlF=0&q=";

    public static final String BING_DICT_SEARCH_PATH = "bing.com/dict/search";

    /**
     * A single %s slot that takes the keyword.
     */
    public static final String SOGOU_WAP_SEARCH_URL = "http://wap.sogou.com/web/sl?pid=YOUR_SOGOU_PID&keyword=%s";

    public static final String SOGOU_WAP_HOST = "wap.sogou.com";

    public static final String SOGOU_MOBILE_HOST = "m.sogou.com";

    public static final String WIGOAL_RESULT_URL = "http://m.wigoal.com/result.html?channelId=YOUR_WIGOAL_CHANNEL_ID&q=";

    public static final String WIGOAL_RESULT_PATH = "wigoal.com/result";

    public static final String YAHOO_MOBILE_SEARCH_URL = "https://vn.search.yahoo.com/yhs/mobile/search?hspart=YOUR_YAHOO_HSPART&hsimp=YOUR_YAHOO_HSIMP&type=YOUR_YAHOO_TYPE&p=";

    public static final String YAHOO_MOBILE_SEARCH_PATH = "search.yahoo.com/yhs/mobile/search";

    public static final String JOYMEDIA_HOST = "joymedia.mobi";

    /**
     * Alias with the same value as YAHOO_MOBILE_SEARCH_PATH.
     */
    public static final String YAHOO_SEARCH_PATH = YAHOO_MOBILE_SEARCH_PATH;

    public static final String BAIDU_WAP_SEARCH_URL = "http://m.baidu.com/s?from=YOUR_BAIDU_WAP_FROM_ID&word=";

    public static final String BAIDU_SEARCH_FROM_PATH = "m.baidu.com/s?from";

    /**
     * Ends with "word=", so it matches only when word is the first parameter after s?.
     */
    public static final String BAIDU_SEARCH_WORD_PATH = "m.baidu.com/s?word=";
}
