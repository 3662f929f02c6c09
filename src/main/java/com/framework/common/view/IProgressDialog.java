/*
 * Progress dialog on a transparent style that is not dismissed by touching outside it;
 * show(String) either displays the given message or, for null or empty text, hides the text and
 * shows the bottom view, and calls show() only when not already showing.
 */
package com.framework.common.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.framework.common.base.BaseDialog;

public class IProgressDialog extends BaseDialog {

    private View mBottomView;

    private TextView mContentTxt;

    public IProgressDialog(Context context) {
        super(context, R.style.TransparentDialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void initData() {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.common_progress_dialog);
    }

    @Override
    public void findView() {
        // Both views are looked up here, so show(String) depends on findView having run before it.
        mContentTxt = (TextView) findViewById(R.id.content_txt);
        mBottomView = findViewById(R.id.bottom_view);
    }

    public void show(String content) {
        // Nothing is changed or shown when isFinishing() reports true.
        if (!isFinishing()) {
            if (!TextUtils.isEmpty(content)) {
                mContentTxt.setVisibility(View.VISIBLE);
                mBottomView.setVisibility(View.GONE);
                mContentTxt.setText(content);
            } else {
                mContentTxt.setVisibility(View.GONE);
                mBottomView.setVisibility(View.VISIBLE);
            }

            if (!isShowing()) show();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
