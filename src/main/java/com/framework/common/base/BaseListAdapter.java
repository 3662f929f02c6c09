/*
 * Base adapter that keeps rows in its own ArrayList and leaves building row views to subclasses
 * through getView. Of the list-editing methods, only clearAll notifies observers. After any of the
 * others, callers must call notifyDataSetChanged for the view to refresh.
 */
package com.framework.common.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Internal row list; getItems and getList hand out this same live list, so edits made through
     * them also skip notification.
     */
    protected List<T> items = new ArrayList<T>();
    protected Context mContext;
    protected LayoutInflater mInflater;

    public void showToast(String msg) {
        if (mContext != null && mContext instanceof LoadingToastView) {
            ((LoadingToastView) mContext).showToast(msg);
        }
    }

    public BaseListAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Clears the internal list, then copies the given rows into it, so the caller's list is not
     * kept; null or empty input just leaves the adapter empty.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    public List<T> getItems() {
        return items;
    }

    public void clearAll() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public void appendItems(List<T> items) {
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    /**
     * Inserts the whole batch at index 0 in its given order, e.g. [c, d] added before [a, b] gives
     * [c, d, a, b].
     */
    public void prependItems(List<T> items) {
        if (items != null && !items.isEmpty()) {
            this.items.addAll(0, items);
        }
    }

    public T getFirst() {
        if (!items.isEmpty()) {
            return items.get(0);
        } else {
            return null;
        }
    }

    public T getLast() {
        if (!items.isEmpty()) {
            return items.get(getCount() - 1);
        } else {
            return null;
        }
    }

    public void addItem(T item) {
        items.add(item);
    }

    /**
     * Only indexes at or past the end are skipped; any other index goes straight to List.remove.
     */
    public void removeItem(int index) {
        if (index < items.size()) {
            this.items.remove(index);
        }
    }

    public void prependItem(T item) {
        this.items.add(0, item);
    }

    public List<T> getList() {
        return items;
    }

    public int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public T getItem(int position) {
        return this.items == null ? null : this.items.get(position);
    }

    /**
     * Ids are positions, so an item's id changes when rows are inserted before it.
     */
    public long getItemId(int position) {
        return position;
    }

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
