package api;

/**
 * 接口常量.
 */

public interface ApiConstants {

    String BASE_URL = "http://203.0.113.10:8038/multiple_tools/";
}
