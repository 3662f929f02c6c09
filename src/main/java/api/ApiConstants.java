package api;

/**
 * 接口常量.
 */

public interface ApiConstants {

    /** The system property filesearch.baseUrl, when set, points the app at another server. */
    String BASE_URL = System.getProperty("filesearch.baseUrl", "http://203.0.113.10:8038/multiple_tools/");
}
