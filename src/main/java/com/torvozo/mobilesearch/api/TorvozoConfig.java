/*
 * Static search settings: file-name regexes, the content size cap and index directory names.
 */
package com.torvozo.mobilesearch.api;

/**
 * 系统配置信息
 *
 */
public class TorvozoConfig {
    /** 图片检索的规则*/
    public static final String IMAGE_PATTERN =
            ".*(screenshot|截屏|屏幕截图).*\\.(png|jpg|jpeg)$";

    public static final String DOCUMENT_SUFFIX_PATTERN =
            ".*\\.(pdf|txt|docx|pptx|xlsx|mht|html|shtml)$";

    public static final int MAX_SEGMENT_LENGTH_IN_KB = 256;
    public static final String MAIN_INDEX_DIR = "fullindex";

    /**
     * The TorvozoSearch constructor sets it with a trailing slash.
     */
    public static volatile String INDEX_ROOT_PATH;

}
