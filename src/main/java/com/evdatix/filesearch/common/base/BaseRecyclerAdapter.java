/*
 * Generic RecyclerView adapter base that owns its item list and keeps the view in step with it.
 * Replacing and clearing trigger a full refresh, while appends and prepends report the exact
 * inserted range; subclasses supply holder creation and binding.
 */
package com.evdatix.filesearch.common.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.framework.common.base.LoadingToastView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Created once and changed in place; getItems hands out this same list, so edits made through
     * it bypass the notify calls.
     */
    protected List<T> items = new ArrayList<>();
    protected Context mContext;
    protected LayoutInflater mInflater;

    public BaseRecyclerAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int position) {
        // Positions at or past the end give null; a negative position reaches List.get and throws.
        return position < items.size() ? items.get(position) : null;
    }

    public T getLastItem() {
        if (items == null || getItemCount() == 0) {
            return null;
        }
        return items.get(getItemCount()-1);
    }

    public T getFirstItem() {
        if (items == null || getItemCount() == 0) {
            return null;
        }
        return items.get(0);
    }

        /**
         * Removes from the list only; no notify call is sent, so the caller must send one to keep
         * the view in step.
         */
        public void removeItem(int position) {
            items.remove(position);
        }

    public void showToast(String msg) {
        // Toasts only when the context implements LoadingToastView; otherwise the message is
        // dropped.
        if (mContext != null && mContext instanceof LoadingToastView) {
            LoadingToastView view = (LoadingToastView) mContext;
            view.showToast(msg);
        }
    }

    /**
     * Copies the given items into the owned list, so later changes to the caller's list don't show
     * here; null just empties it.
     */
    public void setItems(List<T> moreItems) {
        items.clear();
        if (moreItems != null) {
            items.addAll(moreItems);
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addItems(List<T> moreItems) {
        // The size is taken before appending. For example, 10 items plus 5 more inserts 5 at 10.
        int oSize = getItemCount();
        if (moreItems != null && !moreItems.isEmpty()) {
            items.addAll(moreItems);
            notifyItemRangeInserted(oSize, moreItems.size());
        }
    }


    public void prependItems(List<T> moreItems) {
        if (moreItems != null && !moreItems.isEmpty()) {
            // Items go in at the front in their given order, e.g. [a,b] before [x] gives [a,b,x],
            // reported as an insert of 2 at 0.
            items.addAll(0, moreItems);
            notifyItemRangeInserted(0, moreItems.size());
        }
    }

    public void prependItem(T item) {
        if (item != null) {
            items.add(0, item);
            notifyItemInserted(0);
        }
    }

    public List<T> getItems() {
        return items;
    }

    @Override
    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);
}
