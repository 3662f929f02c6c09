/*
 * Callback for a tap on a list row, reported by its position.
 */
package com.evdatix.filesearch.module.category.interfaces;

public interface CommonItemClick {
	/**
	 * 提供所子列表项的点击事件
	 * @param position
	 */
    public void onItemClick(int position);

}
