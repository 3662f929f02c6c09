package com.evdatix.filesearch.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.core.AppManager;

import com.framework.common.base.IBaseFragment;
import com.framework.common.base.LoadingToastView;

/**
 * Base of the main pager's pages: onCreateView runs setContentView, findView and initData in
 * that order and returns the inflated root. Progress and toasts go through the host activity.
 */
public abstract class BaseFragment extends IBaseFragment implements View.OnClickListener, LoadingToastView {
    protected String TAG = getClass().getSimpleName();
    protected Context context;
    protected AppManager controller = AppManager.getInstance();
    protected View rootView;
    private LayoutInflater inflater;
    private ViewGroup container;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        this.container = container;
        setContentView();
        findView();
        initData();
        return rootView;
    }

    public abstract void setContentView();

    public abstract void findView();

    public abstract void initData();

    public void setContentView(int layoutId) {
        rootView = inflater.inflate(layoutId, container, false);
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public String getResString(@StringRes int id) {
        return getResources().getString(id);
    }

    @Override
    public void onClick(View v) {
    }

    private LoadingToastView host() {
        return getActivity() instanceof LoadingToastView ? (LoadingToastView) getActivity() : null;
    }

    public void showProgressDefaultTitle() {
        if (getActivity() instanceof BaseFragmentActivity) {
            ((BaseFragmentActivity) getActivity()).showProgressDefaultTitle();
        }
    }

    @Override
    public void showProgressDialog() {
        if (host() != null) host().showProgressDialog();
    }

    @Override
    public void showProgressDialog(String message) {
        if (host() != null) host().showProgressDialog(message);
    }

    @Override
    public void dismissProgressDialog() {
        if (host() != null) host().dismissProgressDialog();
    }

    @Override
    public void showToast(int id, int toastTime) {
        if (host() != null) host().showToast(id, toastTime);
    }

    @Override
    public void showToast(int id) {
        if (host() != null) host().showToast(id);
    }

    @Override
    public void showToast(String msg, int toastTime) {
        if (host() != null) host().showToast(msg, toastTime);
    }

    @Override
    public void showToast(String msg) {
        if (host() != null) host().showToast(msg);
    }

    @Override
    public boolean isDialogShowing() {
        return host() != null && host().isDialogShowing();
    }
}
