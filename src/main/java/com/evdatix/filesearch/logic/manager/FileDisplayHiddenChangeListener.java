/*
 * Callback telling the listener that the show-hidden-files setting changed.
 */
package com.evdatix.filesearch.logic.manager;

/**
 * 文件显示隐藏改变监听器
 */
public interface FileDisplayHiddenChangeListener {
    void onFileDisplayHiddenChange(boolean isHidden);
}
