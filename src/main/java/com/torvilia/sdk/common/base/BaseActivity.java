/*
 * Abstract activity base that runs a fixed setup in onCreate: it caches the service singleton,
 * saved state, itself and a LayoutInflater, registers with the SDK manager, then calls initView,
 * initData and initListener in that order. onDestroy unregisters it, so registration lasts for the
 * activity's lifetime.
 */
package com.torvilia.sdk.common.base;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.framework.common.utils.Logger2;

import app.service.ServiceManager;

import com.torvilia.sdk.AdSdkManager;

public abstract class BaseActivity extends Activity implements View.OnClickListener {
	protected BaseActivity activity;
	protected LayoutInflater inflater;
	protected ServiceManager adEngine;
	protected Bundle savedState;
	protected String tag;

	public BaseActivity() {
		this.tag = getClass().getCanonicalName();
	}

	@Override
	public void onClick(View view) {
	}

	public void simulateBackKey() {
		// Runs on a new thread because Instrumentation key injection refuses the main thread; any
		// failure is ignored.
		new Thread() {
			@Override
			public void run() {
				try {
					Instrumentation inst = new Instrumentation();
					inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
				} catch (Exception e) {
				}
			}
		}.start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Logger2.e(tag, "TAG:" + tag);
		adEngine = ServiceManager.getInstance();
		savedState = savedInstanceState;
		AdSdkManager.getInstance().addActivity(this);
		activity = this;
		inflater = LayoutInflater.from(this);
		// The fields above are set before the hooks run, so subclasses can use them inside
		// initView and the others.
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AdSdkManager.getInstance().removeActivity(this);
	}

	/**
	 * 初始化布局
	 */
	public abstract void initView();

	/**
	 * 初始化数据
	 */
	public abstract void initData();

	/**
	 * 初始化监听
	 */
	public abstract void initListener();
}
