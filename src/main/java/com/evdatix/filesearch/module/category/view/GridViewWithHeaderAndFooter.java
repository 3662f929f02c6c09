package com.evdatix.filesearch.module.category.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid that shows footer views after its items, each footer in a cell of its own.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<View> footers = new ArrayList<>();
    private final List<Boolean> footerSelectable = new ArrayList<>();

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Adds a view shown after the items; data is ignored, isSelectable says whether taps reach it. */
    public void addFooterView(View view, Object data, boolean isSelectable) {
        footers.add(view);
        footerSelectable.add(isSelectable);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(footers.isEmpty() || adapter == null ? adapter : new FooterAdapter(adapter));
    }

    private class FooterAdapter extends android.widget.BaseAdapter {
        private final ListAdapter items;
        private int observerCount;
        private final DataSetObserver itemsObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            };

        FooterAdapter(ListAdapter items) {
            this.items = items;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            if (observerCount++ == 0) {
                items.registerDataSetObserver(itemsObserver);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            if (--observerCount == 0) {
                items.unregisterDataSetObserver(itemsObserver);
            }
        }

        @Override
        public int getCount() {
            return items.getCount() + footers.size();
        }

        @Override
        public Object getItem(int position) {
            return position < items.getCount() ? items.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < items.getCount() ? items.getItemId(position) : -1;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < items.getCount() ? items.isEnabled(position) : footerSelectable.get(position - items.getCount());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public int getViewTypeCount() {
            return items.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position < items.getCount() ? items.getItemViewType(position) : ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position < items.getCount() ? items.getView(position, convertView, parent)
                    : footers.get(position - items.getCount());
        }
    }
}
