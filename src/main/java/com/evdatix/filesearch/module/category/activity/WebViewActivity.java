/*
 * Overrides the three setup hooks of BaseActivity with empty bodies, so it adds no layout, views
 * or data of its own.
 */
package com.evdatix.filesearch.module.category.activity;

import com.evdatix.filesearch.common.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    @Override
    public void setContentView() {

    }

    @Override
    public void findView() {

    }

    @Override
    public void initData() {

    }
}
