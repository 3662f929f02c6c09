package com.evdatix.filesearch.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.core.AppManager;
import loading.CustomToast;
import loading.ProgressDialog;

import com.evdatix.filesearch.R;
import com.framework.common.base.IActivity;
import com.framework.common.base.IBaseActivity;
import com.framework.common.base.LoadingToastView;

/**
 * Base of the plain screens: onCreate runs setContentView, findView and initData in that order;
 * progress and toasts go through loading.ProgressDialog and loading.CustomToast.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener, LoadingToastView, IActivity, IBaseActivity {
    protected final String TAG = getClass().getSimpleName();
    protected Context context;
    protected AppManager controller;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        controller = AppManager.getInstance();
        setContentView();
        findView();
        initData();
    }

    public abstract void setContentView();

    public abstract void findView();

    public abstract void initData();

    @Override
    public void onClick(View v) {
    }

    public void showProgressDefaultTitle() {
        showProgressDialog(getString(R.string.loading));
    }

    @Override
    public void showProgressDialog() {
        showProgressDialog(null);
    }

    @Override
    public void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.showMessage(msg);
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public boolean isDialogShowing() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void showToast(String msg, int length) {
        CustomToast.makeText(this, msg, length).show();
    }

    @Override
    public void showToast(int msg, int length) {
        CustomToast.makeText(this, msg, length).show();
    }

    @Override
    public void showToast(String msg) {
        showToast(msg, CustomToast.LENGTH_SHORT);
    }

    @Override
    public void showToast(int msg) {
        showToast(msg, CustomToast.LENGTH_SHORT);
    }
}
