package com.evdatix.filesearch.module.local.interfaces;

import java.util.List;

/**
 * 粘贴完成回调
 */
public interface OnPasteListener {
    /**
     * 粘贴后返回
     * @param list
     */
    void onPasteList(List<String> list);
}
