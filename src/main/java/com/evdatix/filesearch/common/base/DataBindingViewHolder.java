/*
 * Base RecyclerView holder for data-binding layouts. A holder is built from a view, a binding, or
 * a layout id that it inflates into a binding; subclasses fill it in bindItem. One shared click
 * listener forwards filtered clicks to an optional ItemClickListener, and adjustItemSize resizes a
 * child view to a width and height ratio after layout.
 */
package com.evdatix.filesearch.common.base;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Data binding viewholder
 *
 */

public abstract class DataBindingViewHolder<T, B extends ViewDataBinding> extends RecyclerView.ViewHolder {
    protected B binding;
    /**
     * Held weakly, so the holder alone does not keep the context reachable; get() may return null.
     */
    protected WeakReference<Context> contextRef;

    /**
     * With this constructor binding stays null.
     */
    public DataBindingViewHolder(Context context, View itemView) {
        super(itemView);
        this.contextRef = new WeakReference<>(context);
    }

    public DataBindingViewHolder(Context context, ViewDataBinding binding) {
        this(context, binding.getRoot());
        // Unchecked cast: a binding of another class fails only where it is used as B.
        this.binding = (B) binding;
    }

    public DataBindingViewHolder(Context context, int layoutId, ViewGroup parent) {
        // Inflates without attaching to the parent; the parent only supplies layout parameters.
        this(context, DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, parent, false));
    }

    public abstract void bindItem(int position, T item);


    private DataBindingViewHolder.ItemClickListener listener;
    /**
     * One listener per holder; it ignores clicks ClickUtils flags as fast for the view id and does
     * nothing when no listener is set.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!com.evdatix.filesearch.common.utils.ClickUtils.isFastClick(v.getId())) {
                if (listener != null) {
                    listener.onItemClick();
                }
            }
        }
    };

    public void setOnItemClickListener(DataBindingViewHolder.ItemClickListener listener) {
        this.listener = listener;
        // Passing null removes the click handler from itemView entirely.
        if (this.listener == null) {
            itemView.setOnClickListener(null);
        } else {
            itemView.setOnClickListener(clickListener);
        }
    }

    public interface ItemClickListener {
        public void onItemClick();
    }


    /**
     * 设置view的width和height的比例
     * @param view         需要设置的view
     * @param targetWidth  view需要设置的宽度
     * @param ratio        view需要设置宽和高之间的比例 height = width*ratio
     */
    protected void adjustItemSize(final View view, final int targetWidth, final float ratio) {
        itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = view.getWidth();
                int height = view.getHeight();
                // Height is width times ratio, truncated: width 300 at ratio 0.75 gives 225, and
                // 101 at 0.5 gives 50.
                int targetHeight = (int) (targetWidth * ratio);
                android.util.Log.d("vp", String.format("item view target size %d,%d", width, targetHeight));
                // Layout params change only when the size is off, so a view already at target size
                // triggers no extra layout.
                if (width != targetWidth || height != targetHeight) {
                    ViewGroup.LayoutParams params = view.getLayoutParams();
                    params.width = targetWidth;
                    params.height = targetHeight;
                    view.setLayoutParams(params);
                    view.requestLayout();
                    itemView.requestLayout();
                }
            }
        });
    }
}
