/*
 * Pairs a search text with an integer degree, both public fields set by the constructor.
 */
package com.evdatix.filesearch.module.search;

import android.support.annotation.NonNull;

/**
 * description : 搜索参数
 */

public class SearchParam {
    public String content;
    public int degree;

    public SearchParam(@NonNull String content, int degree) {
        this.content = content;
        this.degree = degree;
    }
}
