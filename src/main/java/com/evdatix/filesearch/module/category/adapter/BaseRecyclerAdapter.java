/*
 * Base RecyclerView adapter that leaves creating and binding view holders to subclasses. On every
 * bind it attaches click and long-click handlers that forward the holder's current layout position
 * to the listeners set through the setters. The item list is kept by reference, so getItemCount
 * reflects the caller's list as it is now.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import holder.BaseViewHolder;

import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
    /**
     * The list is held as given, not copied; changes made by the caller show up once the adapter
     * is notified.
     */
    public List<T> items;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    public Context mContext;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        mContext = context;
        this.items = items;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH vh = createItemViewHolder(parent, viewType);
        return vh;
    }

    protected abstract void bindItemViewHolder(VH holder, int position);

    protected abstract VH createItemViewHolder(ViewGroup parent, int viewType);

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        // Listeners are set again on every bind, before the subclass binds so that it can set its
        // own. A click passes the position of the item as shown, which a move may have changed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // NO_POSITION means the holder is no longer laid out, for example during removal,
                // so such clicks are dropped.
                if (itemClickListener != null && holder.getLayoutPosition() != RecyclerView.NO_POSITION) {
                    itemClickListener.onItemClick(holder.getLayoutPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null && holder.getLayoutPosition() != RecyclerView.NO_POSITION) {
                    itemLongClickListener.onItemLongClick(holder.getLayoutPosition());
                }

                // Returns true even without a listener, so a long press is always consumed and no
                // ordinary click follows it.
                return true;
            }
        });
        bindItemViewHolder(holder, position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public interface OnItemLongClickListener {
        public void onItemLongClick(int position);
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }


}
