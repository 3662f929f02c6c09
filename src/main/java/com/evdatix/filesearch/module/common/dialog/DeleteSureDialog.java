/*
 * Shows a centered confirmation dialog with a title, tip text and cancel and confirm buttons, and
 * calls an OnDialogSureListener when confirm is tapped. The layout and all view bindings happen in
 * setContentView, so findView and initData have nothing to do. setTipText only works once
 * setContentView has bound the three TextViews.
 */
package com.evdatix.filesearch.module.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.evdatix.filesearch.module.category.interfaces.OnDialogSureListener;
import com.framework.common.base.BaseDialog;
import com.framework.common.utils.DisplayUtils;

public class DeleteSureDialog extends BaseDialog implements View.OnClickListener {
	
	private Context context;
	private TextView mSureTxt;
	protected TextView mTitleTxt;
	protected TextView mTipTxt;
	private OnDialogSureListener sureListener;

	public DeleteSureDialog(Context context,final OnDialogSureListener sureListener) {
		super(context, R.style.BaseDialog);
		this.context=context;
		this.sureListener = sureListener;
	}
	
	public void setTipText(String title, String tipText, String sureTxt) {
		mTitleTxt.setText(title);
		mTipTxt.setText(tipText);
		mSureTxt.setText(sureTxt);
	}

	@Override
	public void findView() {
		
	}

	@Override
	public void initData() {
		
	}
	
	@Override
	public void onClick(View v) {
		// Any tap within ClickUtils' double-click interval is dropped, whichever button it hits.
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}

		switch (v.getId()) {
		case R.id.cancle_txt:
			dismiss();
			break;
		case R.id.sure_txt:
			// The dialog closes on confirm only when a listener is set; with a null listener the
			// confirm button does nothing.
			if (sureListener != null) {
				sureListener.onSure();
				dismiss();
			}
			break;
		}
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.delete_sure_dialog);
		findViewById(R.id.cancle_txt).setOnClickListener(this);
		mSureTxt=(TextView)findViewById(R.id.sure_txt);
		mSureTxt.setOnClickListener(this);
		mTitleTxt=(TextView)findViewById(R.id.title_txt);
		mTipTxt=(TextView)findViewById(R.id.tip_txt);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.DialogPopupAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Leaves 76dp of margin in total; for example, a 1080-pixel screen where 76dp converts to
		// 228 pixels yields 852.
		lp.width = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 76);
		window.setAttributes(lp);
	}
}
