/*
 * Offers a bottom sheet for choosing which kind of content to open a file as. It reuses the
 * sort_method_dialog layout, with its five rows relabeled as text, audio, image, video and apk.
 * Every tap dismisses the sheet and, if a listener exists, reports a numeric type code together
 * with the current file path.
 */
package com.evdatix.filesearch.module.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.framework.common.base.BaseDialog;
import com.framework.common.utils.DisplayUtils;

public class OpenWidthDialog extends BaseDialog implements View.OnClickListener {
	
	private TextView mTextType;
	private TextView mAudioType;
	private TextView mImageType;
	private TextView mVideoType;
	private TextView mApkType;
	private OpenWidthListener openListener;
	private String filePath;

	public OpenWidthDialog(Context context, OpenWidthListener openListener,String filePath) {
		super(context, R.style.BaseDialog);
		this.openListener=openListener;
		this.filePath=filePath;
	}
	
	/**
	 * Lets one dialog be reused for another file; the path is read when a row is tapped, not when
	 * the dialog is shown.
	 */
	public void setFilePath(String filePath){
		this.filePath=filePath;
	}

	

	@Override
	public void setContentView() {
		setContentView(R.layout.sort_method_dialog);
	}

	@Override
	public void findView() {
		// The layout's ids keep their sorting names: by_name is the text row, large_to_small
		// audio, small_to_large image, sort_bytype video and by_update apk.
		findViewById(R.id.dialog_title).setVisibility(View.VISIBLE);
		mTextType=(TextView)findViewById(R.id.by_name);
		mTextType.setText(SampleApplicationLike.getContext().getString(R.string.text_type));
		mAudioType=(TextView)findViewById(R.id.large_to_small);
		mAudioType.setText(SampleApplicationLike.getContext().getString(R.string.audio));
		mImageType=(TextView)findViewById(R.id.small_to_large);
		mImageType.setText(SampleApplicationLike.getContext().getString(R.string.image));
		mVideoType=(TextView)findViewById(R.id.sort_bytype);
		mVideoType.setText(SampleApplicationLike.getContext().getString(R.string.video));
		mApkType=(TextView)findViewById(R.id.by_update);
		mApkType.setText(SampleApplicationLike.getContext().getString(R.string.apk));
		mTextType.setOnClickListener(this);
		mAudioType.setOnClickListener(this);
		mImageType.setOnClickListener(this);
		mVideoType.setOnClickListener(this);
		mApkType.setOnClickListener(this);
		
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.DialogPopupAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		// Full screen width, anchored to the bottom edge.
		lp.width = DisplayUtils.getScreenWidth(mContext);
		window.setAttributes(lp);
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v) {
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		// Dismissal happens before the listener call, and it happens even when the listener is
		// null.
		dismiss();
		if (openListener != null) {

			// Codes sent: text 4, audio 2, image 1, video 3, apk 6.
			switch (v.getId()) {
			case R.id.by_name:
				openListener.onOpenWidth(4, filePath);
				break;
			case R.id.large_to_small:
				openListener.onOpenWidth(2, filePath);
				break;
			case R.id.small_to_large:
				openListener.onOpenWidth(1, filePath);
				break;
			case R.id.sort_bytype:
				openListener.onOpenWidth(3, filePath);
				break;
			case R.id.by_update:
				openListener.onOpenWidth(6, filePath);
				break;
			}
		}
	}
	
	public static interface OpenWidthListener {
		void onOpenWidth(int type, String path);
	}
	
}
