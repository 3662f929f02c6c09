package com.evdatix.filesearch.module.common.util;

/**
 * The orders the file lists can be sorted in.
 */
public enum SortMethod {
    BY_NAME, LARGE_TO_SMALL, SMALL_TO_LARGE, BY_TYPE, BY_UPDATE
}
