/*
 * Signals that list selection has started and reports how many items are selected.
 */
package com.evdatix.filesearch.module.category.interfaces;

/**
 * 界面中Fragment中listview的点击事件导致父容器Activity界面底部编辑布局变化的接口
 */
public interface OnLongPressSelectListener {
	public void startSelect();
	public void selectSize(int size);
}
