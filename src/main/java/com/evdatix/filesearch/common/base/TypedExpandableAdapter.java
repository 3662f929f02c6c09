/*
 * Expandable adapter on a_2 that binds both holder families and takes view types from the data.
 * Holder creation and the a, u, v, w, x and y overrides return null or false here.
 */
package com.evdatix.filesearch.common.base;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evdatix.filesearch.common.bean.TypedData;
import com.jaltato.recyclerview.expandable.a_2;

public class TypedExpandableAdapter<T> extends a_2<T> {


    public TypedExpandableAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerView.ViewHolder a(int viewType, ViewGroup parent) {
        return null;
    }

    @Override
    public void a(int position, RecyclerView.ViewHolder holder) {

    }

    @Override
    public Point a(int position) {
        return null;
    }

    @Override
    public boolean u(int position) {
        return false;
    }

    @Override
    public boolean v(int position) {
        return false;
    }

    @Override
    public boolean w(int position) {
        return false;
    }

    @Override
    public boolean x(int position) {
        return false;
    }

    @Override
    public boolean y(int position) {
        return false;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // BaseViewHolder takes (item, position) and DataBindingViewHolder takes (position, item);
        // any other holder is not bound.
        if (holder instanceof BaseViewHolder) {
            ((BaseViewHolder)holder).bind(getItem(position),position);
        } else if (holder instanceof DataBindingViewHolder) {
            ((DataBindingViewHolder)holder).bindItem(position, getItem(position));
        }
    }



    @Override
    public int getItemViewType(int position) {
        // A TypedData item's own type wins; anything else gets -1 and falls back to the superclass
        // type, as does a TypedData whose type is -1.
        int type = getDataViewType(getItem(position));
        if (type == -1) {
            type = super.getItemViewType(position);
        }
        return type;
    }

    public int getDataViewType(Object data) {
        // -1 marks no type from the data; e.g. a String item returns -1.
        int viewType = -1;
        if (data instanceof TypedData) {
            viewType = ((TypedData) data).type;
        }
        return viewType;
    }

}
