/*
 * Base RecyclerView holder that gives subclasses a findView step, click wiring and context-based
 * helpers for toasts and strings. Subclasses locate views in findView and fill them in bind;
 * bindClickListener routes filtered clicks to onItemClick.
 */
package com.evdatix.filesearch.common.base;

import android.content.Context;
import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.framework.common.base.LoadingToastView;
import com.framework.common.utils.Logger2;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;
    public View rootView;

    public BaseViewHolder(Context context, View view) {
        super(view);
        this.mContext = context;
        rootView = view;
        // findView runs inside the constructor, before subclass field initializers, so a field it
        // assigns must not also be given an initial value in its declaration or that value
        // overwrites the view.
        findView();
    }
    /**
     * With this constructor mContext stays null, so both showToast methods do nothing and
     * getString returns an empty string.
     */
    public BaseViewHolder(View view) {
        super(view);
        rootView = view;
        findView();
    }

    public BaseViewHolder(int layoutID, Context context, LayoutInflater inflater,
            ViewGroup viewGroup) {
        this(context, inflater.inflate(layoutID, viewGroup, false));
    }

    public abstract void findView();

    public void setClickListener(View.OnClickListener listener) {
        itemView.setOnClickListener(listener);
    }

    public void bindClickListener(T item, int position) {
        // A new listener is set on every bind, capturing this item and position; clicks that
        // ClickUtils reports as fast for the view id are dropped.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!com.evdatix.filesearch.common.utils.ClickUtils.isFastClick(v.getId())) {
                    onItemClick(item, position);
                }
            }
        });

    }

    public void clearClickListener() {
        itemView.setOnClickListener(null);
    }

    public void onItemClick(T item, int position) {

    }
    /**
     * @param item     泛型数据对象
     */
    public abstract void bind(T item, int position);

    public void bindDefault(T item) {
         // Binds as position 0.
         bind(item, 0);
    }

    public void showToast(String msg) {
        if (mContext != null && mContext instanceof LoadingToastView) {
            LoadingToastView view = (LoadingToastView) mContext;
            view.showToast(msg);
        }
    }

    public void showToast(int msgResID) {
        if (mContext != null) {
            String msg = mContext.getResources().getString(msgResID);
            showToast(msg);
        }
    }

    public String getString(@StringRes int stringID) {
        String result = "";
        if (null == mContext) {
            Logger2.print("null == mContext");
        } else {
            result = mContext.getResources().getString(stringID);
        }
        return result;
    }

}
