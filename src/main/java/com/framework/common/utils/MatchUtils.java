package com.framework.common.utils;

import android.text.TextUtils;

import com.evdatix.filesearch.module.search.SearchHit;

import java.util.Locale;

/**
 * Matches a search word against a file name.
 */
public class MatchUtils {
    private static final String MARK_START = "<font color=\"#4A90E2\">";
    private static final String MARK_END = "</font>";

    /**
     * Null when the name does not contain the word (ignoring case). Otherwise the name with the
     * first occurrence marked, and the degree: 3 for the whole name (without extension), 2 for a
     * prefix, 1 for anywhere else.
     */
    public static SearchHit match(String keyword, String fileName) {
        if (TextUtils.isEmpty(keyword) || fileName == null) {
            return null;
        }
        String lowerName = fileName.toLowerCase(Locale.ROOT);
        String lowerWord = keyword.toLowerCase(Locale.ROOT);
        int start = lowerName.indexOf(lowerWord);
        if (start < 0) {
            return null;
        }
        int end = start + lowerWord.length();
        int degree;
        if (start == 0 && (end == lowerName.length() || FileUtils.getNameFromFilename(lowerName).equals(lowerWord))) {
            degree = 3;
        } else if (start == 0) {
            degree = 2;
        } else {
            degree = 1;
        }
        String marked = TextUtils.htmlEncode(fileName.substring(0, start)) + MARK_START
                + TextUtils.htmlEncode(fileName.substring(start, end)) + MARK_END
                + TextUtils.htmlEncode(fileName.substring(end));
        return new SearchHit(marked, degree);
    }

    /** The length of the word with each non-ASCII (e.g. CJK) character counted twice. */
    public static int getLength(String s) {
        if (s == null) {
            return 0;
        }
        int length = 0;
        for (int i = 0; i < s.length(); i++) {
            length += s.charAt(i) > 0x7F ? 2 : 1;
        }
        return length;
    }
}
