/*
 * Wraps an item with an integer view type, which BaseRecyclerViewExpandableAdapter returns as that
 * item's view type; data may be null.
 */
package com.evdatix.filesearch.common.bean;

/**
 * @Description: 适配多类型的adapter数据基类
 *
 */

public class ViewTypeBean<T> extends BaseBean {
    public int type;
    public T data;

    public ViewTypeBean(int type) {
        this.type = type;
    }

    public ViewTypeBean(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
