/*
 * Callback for a tap on another control inside a list row, given the row position and an id.
 */
package com.evdatix.filesearch.module.category.interfaces;

public interface HomeItemClick {
	/**
	 * 提供所子列表项的其他按钮点击事件
	 * @param position
	 */
    public void onItemClick(int position,int id);

}
