/*
 * Base for dialogs that build themselves through three abstract hooks, always run in the order
 * setContentView, findView, initData. They run in the constructor, or in onCreate when
 * isDeferredInit returns true. Toast requests and the finishing check are passed to the context
 * when it implements the matching interface. Otherwise the toast is dropped and the check reports
 * false.
 */
package com.framework.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

public abstract class BaseDialog extends Dialog {

    protected Context mContext;

    /**
     * isDeferredInit is called here, before a subclass's own field initializers have run, so an
     * override should return a constant rather than read subclass fields.
     */
    protected BaseDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        if (!isDeferredInit()) {
            setContentView();
            findView();
            initData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isDeferredInit()) {
            setContentView();
            findView();
            initData();
        }
    }


    public void showToast(String msg) {
        if (mContext != null && mContext instanceof LoadingToastView) {
            ((LoadingToastView) mContext).showToast(msg);
        }
    }

    public void showToast(String msg, int toastTime) {
        if (mContext != null && mContext instanceof LoadingToastView) {
            ((LoadingToastView) mContext).showToast(msg, toastTime);
        }
    }

    /**
     * Reports false when the context is null or implements neither interface.
     */
    public boolean isFinishing() {
        if (mContext != null) {
            if (mContext instanceof IBaseActivity) {
                return ((IBaseActivity) mContext).isFinishing();
            } else if (mContext instanceof IBaseFragmentActivity) {
                return ((IBaseFragmentActivity) mContext).isFinishing();
            }
        }
        return false;
    }

    /**
     * Resolves the resource to text and routes it through showToast(String), so it is dropped when
     * the context is not a LoadingToastView.
     */
    public void showToast(int id) {
        if (mContext != null) {
            showToast(mContext.getResources().getString(id));
        }
    }

    /**
     * 为 true 时，布局与数据在 onCreate 中初始化，否则在构造方法中初始化
     */
    protected boolean isDeferredInit() {
        return false;
    }

    /**
     * 设置布局文件
     */
    public abstract void setContentView();

    /**
     * 绑定控件
     */
    public abstract void findView();

    /**
     * 初始化数据
     */
    public abstract void initData();

}
