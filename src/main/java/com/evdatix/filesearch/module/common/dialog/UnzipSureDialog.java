/*
 * Confirmation dialog with Cancel and Sure buttons that uses the delete_sure_dialog layout.
 * Callers set the title, message and Sure label through setTipText. Sure calls the
 * OnDialogSureListener and then closes the dialog.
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

public class UnzipSureDialog extends BaseDialog implements View.OnClickListener {
    private Context context;
    protected TextView mTitleTxt;
    protected TextView mTipTxt;
    private TextView mSureTxt;
    private OnDialogSureListener sureListener;

    public UnzipSureDialog(Context context, OnDialogSureListener listener) {
        super(context, R.style.BaseDialog);
        this.context = context;
        this.sureListener = listener;
    }

    /**
     * Uses views found in setContentView, so it must be called after the content view is set up.
     */
    public void setTipText(String title, String text, String sureText) {
        mTitleTxt.setText(title);
        mTipTxt.setText(text);
        mSureTxt.setText(sureText);
    }

    @Override
    public void onClick(View view) {
        if (!ClickUtils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.cancle_txt:
                    dismiss();
                    break;
                case R.id.sure_txt:
                    // Without a listener, Sure does nothing and the dialog stays open.
                    if (sureListener != null) {
                        sureListener.onSure();
                        dismiss();
                    }
                    break;
            }
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.delete_sure_dialog);
        findViewById(R.id.cancle_txt).setOnClickListener(this);
        mSureTxt = (TextView) findViewById(R.id.sure_txt);
        mSureTxt.setOnClickListener(this);
        mTitleTxt = (TextView) findViewById(R.id.title_txt);
        mTipTxt = (TextView) findViewById(R.id.tip_txt);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogPopupAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Centred window, 76 dp narrower than the screen.
        lp.width = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 76);
        window.setAttributes(lp);
    }

    @Override
    public void findView() {

    }

    @Override
    public void initData() {

    }
}
