/*
 * Callback receiving a root item's is_sdCard flag and its path.
 */
package com.evdatix.filesearch.module.local.interfaces;

/**
 * 主界面 根目录点击回调
 */

public interface RootItemClick {
    void onRootItem(boolean is_sdCard,String path);
}
