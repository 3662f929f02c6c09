/*
 * Reuses RenameDialog's input dialog to ask for a new folder name and hands the entered text to a
 * Listener on confirm. initData relabels the title and hint, show clears the input each time the
 * dialog opens, and onClick handles the cancel and confirm buttons.
 */
package com.evdatix.filesearch.module.common.dialog;

import android.content.Context;
import android.view.View;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.utils.ClickUtils;

/******************************************************************
 * 创建文件夹的对话框
 ******************************************************************/
public class AddFileDialog extends RenameDialog {

	private Listener mListener;

	public AddFileDialog(Context context, Listener listener) {
		super(context, null);
		this.mListener = listener;
	}

	@Override
	public void findView() {
		super.findView();
	}

	@Override
	public void initData() {
		super.initData();
		mTitleTxt.setText(R.string.file_add);
		mInput.setHint(R.string.file_add);
	}

	@Override
	protected boolean adjust() {
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Repeated taps on the same button within ClickUtils' interval are ignored, keyed by view
		// id.
		if (ClickUtils.isFastDoubleClick(id)) {
			return;
		}
		switch (v.getId()) {
		case R.id.cancle_txt:
			closeKeybord();
			dismiss();
			break;
		case R.id.sure_txt:
			String name = mInput.getText().toString().trim();
			// Only the length of the trimmed name is checked: 21 or more characters keeps the
			// dialog open with a toast, while a shorter name is passed on.
			if (name.length() > 20) {
				showToast(SampleApplicationLike.getContext().getString(R.string.cannot_more_than_20));
				return;
			}
			if (mListener != null) {
				mListener.onCreateDirectory(name);
			}
			closeKeybord();
			dismiss();
			break;
		}
	}
	
	@Override
	public void show() {
		super.show();
		// Cleared after super.show so a reused dialog never shows the previous name.
		mInput.setText("");
	}

	public interface Listener {
		public void onCreateDirectory(String name);
	}
}
