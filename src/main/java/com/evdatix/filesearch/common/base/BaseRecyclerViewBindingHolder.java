/*
 * Abstract RecyclerView holder that keeps a weak reference to its Context and, when built from a
 * layout id or a binding, the data binding typed as B; subclasses fill rows through
 * bindData(position, data). Item clicks go through one shared listener that drops rapid repeats
 * before calling the registered OnItemClickListener. adjustViewSize resizes a child view once,
 * after the next layout pass.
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

import com.evdatix.filesearch.common.utils.ClickUtils;
import com.jaltato.log.XLog;

import java.lang.ref.WeakReference;

/**
 * @Description: 所有ViewHolder的根Holder(带Databinding)
 */

public abstract class BaseRecyclerViewBindingHolder<T, B extends ViewDataBinding> extends RecyclerView.ViewHolder {

    /**
     * Weak so the holder does not keep the context alive; get() may return null once it has been
     * collected.
     */
    protected WeakReference<Context> mWrContext;

    private OnItemClickListener mOnItemClickListener;

    /**
     * Stays null when the holder is built with the plain View constructor.
     */
    protected B mBinding;

    public BaseRecyclerViewBindingHolder(Context context, View itemView) {
        super(itemView);
        mWrContext = new WeakReference<>(context);
    }

    public BaseRecyclerViewBindingHolder(Context context, ViewDataBinding binding) {
        this(context, binding.getRoot());
        // Unchecked cast: a binding of another type is not caught here, only later where subclass
        // code uses mBinding as B.
        mBinding = (B) binding;
    }

    public BaseRecyclerViewBindingHolder(Context context, int layoutId, ViewGroup viewParent) {
        // Inflates with attachToRoot false, since RecyclerView attaches item views itself.
        this(context, DataBindingUtil.inflate(LayoutInflater.from(context), layoutId, viewParent, false));
    }

    /**
     * 绑定数据
     *
     * @param position:
     * @param data:
     */
    public abstract void bindData(int position, T data);

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        // Null removes the click listener from itemView entirely instead of leaving a listener
        // that does nothing.
        if (mOnItemClickListener == null) {
            itemView.setOnClickListener(null);
        } else {
            itemView.setOnClickListener(mItemClickListener);
        }
    }

    private View.OnClickListener mItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Rapid repeat clicks, as judged per view id by ClickUtils.isFastDoubleClick, are
            // dropped.
            if (!ClickUtils.isFastDoubleClick(v.getId())) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClickListener();
                }
            }
        }
    };

    public interface OnItemClickListener {
        void onItemClickListener();
    }

    /**
     * Registers a one-shot global layout listener that, after layout, sets view to targetWidth
     * wide and targetWidth times widthScale high, e.g. 300 and 0.5 give 300x150, and requests
     * layout only if either size differs.
     */
    protected void adjustViewSize(final View view, final int targetWidth, final float widthScale) {
        itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed before resizing so the requestLayout calls below do not run this
                // listener again.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int width = view.getWidth();
                int height = view.getHeight();
                // The cast truncates, e.g. 101 times 0.75 is 75.75 and becomes 75.
                int targetHeight = (int) (targetWidth * widthScale);
                XLog.d("[vp]item view target size %d,%d", width, targetHeight);
                if ((width != targetWidth) || (height != targetHeight)) {
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    layoutParams.width = targetWidth;
                    layoutParams.height = targetHeight;
                    view.setLayoutParams(layoutParams);
                    view.requestLayout();
                    itemView.requestLayout();
                }
            }
        });
    }
}
