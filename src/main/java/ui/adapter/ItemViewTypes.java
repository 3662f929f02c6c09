/*
 * Integer constants that distinguish header entries from ordinary item entries.
 */
package ui.adapter;

public class ItemViewTypes {

    // 添加的每一项的数据类型

    public static final int VIEW_TYPE_HEADER = 1;

    public static final int VIEW_TYPE_ITEM = 2;
}
