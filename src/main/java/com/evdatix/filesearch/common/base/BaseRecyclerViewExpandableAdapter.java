package com.evdatix.filesearch.common.base;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evdatix.filesearch.common.bean.ViewTypeBean;
import com.jaltato.recyclerview.expandable.ExpandableAdapter;

/**
 * Default ExpandableAdapter whose sticky-group, position-kind and holder-creation hooks return
 * null or false, leaving holder creation to subclasses. Binding dispatches to the two base holder
 * types. View types come from ViewTypeBean items, with a fallback to the superclass for any other
 * item.
 */
public class BaseRecyclerViewExpandableAdapter<T> extends ExpandableAdapter<T> {
    public BaseRecyclerViewExpandableAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateStickyGroupViewHolder(int viewType, ViewGroup parent) {
        return null;
    }

    @Override
    public void onBindStickyGroupViewHolder(int position, RecyclerView.ViewHolder viewHolder) {

    }

    @Override
    public Point getStickyGroupViewHolderSize(int viewType) {
        return null;
    }

    @Override
    public boolean isPositionHeader(int adapterPosition) {
        return false;
    }

    @Override
    public boolean isPositionChild(int adapterPosition) {
        return false;
    }

    @Override
    public boolean isPostionGroup(int adapterPosition) {
        return false;
    }

    @Override
    public boolean isPostionGroupChild(int adapterPosition) {
        return false;
    }

    @Override
    public boolean isPositionFooter(int adapterPosition) {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Holders of neither base type are left unbound.
        if (holder instanceof BaseRecyclerViewHolder) {
            BaseRecyclerViewHolder h = (BaseRecyclerViewHolder) holder;
            // The two holder families take arguments in opposite orders: data first here, position
            // first for the binding holder below.
            h.bindData(getItem(position),position);
        } else if (holder instanceof BaseRecyclerViewBindingHolder) {
            BaseRecyclerViewBindingHolder h = (BaseRecyclerViewBindingHolder) holder;
            h.bindData(position,getItem(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // -1 means the item is not a ViewTypeBean, e.g. a ViewTypeBean with type 2 yields 2, while
        // a String yields -1 and so the superclass type; a ViewTypeBean whose type is -1 also
        // falls back.
        int type =  getItemViewType(getItem(position));
        if (type == -1){
            type = super.getItemViewType(position);
        }
        return type;
    }

    public int getItemViewType(Object data){
        int type = -1;
        if (data instanceof ViewTypeBean){
            ViewTypeBean b = (ViewTypeBean) data;
            return b.type;
        }
        return type;
    }
}
