/*
 * Static helpers that ask a RecyclerView's layout manager for the adapter position of the first
 * item on screen, either fully or at least partly visible. Each one delegates only when the
 * manager is a LinearLayoutManager; otherwise it returns -1 and logs a warning when XLog is
 * enabled.
 */
package com.jaltato.recyclerview.util;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jaltato.log.XLog;

public class PositionUtil {
    /**
     * 查找第1个完整显示在 RecyclerView 可视区域中的 item 索引
     *
     * 注意：只支持 LinearLayoutManager，其他 LayoutManager 返回 -1
     */
    public static int findFirstCompletelyVisibleItemPosition(RecyclerView recyclerView) {
        // -1 also equals RecyclerView.NO_POSITION, which LinearLayoutManager itself returns when
        // nothing is visible, so callers cannot tell the two cases apart.
        int position = -1;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A null layout manager fails this test. Subclasses such as GridLayoutManager pass it,
        // whatever their orientation.
        if(layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        } else {
            if(XLog.isEnabled())
                XLog.w("请知悉:暂时只支持LinearLayoutManager 垂直方向!");
        }

        return position;
    }

    /**
     * 查找第1个（完整或部分）显示在 RecyclerView 可视区域中的 item 索引
     *
     * 注意：只支持 LinearLayoutManager，其他 LayoutManager 返回 -1
     */
    public static int findFirstVisibleItemPosition(RecyclerView recyclerView) {
        int position = -1;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else {
            if(XLog.isEnabled())
                XLog.w("请知悉:暂时只支持LinearLayoutManager 垂直方向!");
        }

        return position;
    }
}
