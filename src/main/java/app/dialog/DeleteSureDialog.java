/*
 * Shows a centered confirmation dialog whose title, tip and confirm label are filled in through
 * setTexts. Cancel just closes it, and confirm reports to the ConfirmListener with onSure(false)
 * and then closes. Fast repeated taps are ignored.
 */
package app.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.framework.common.base.BaseDialog;
import com.framework.common.utils.DisplayUtils;

import app.callback.ConfirmListener;

public class DeleteSureDialog extends BaseDialog implements android.view.View.OnClickListener {
    private Context context;
    private ConfirmListener listener;
    protected TextView tipText;
    protected TextView titleText;
    private TextView sureText;
    private TextView deleteToBinText;

    public DeleteSureDialog(Context context, ConfirmListener listener) {
        super(context, R.style.BaseDialog);
        this.context = context;
        this.listener= listener;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.delete_sure_dialog);
        findViewById(R.id.cancle_txt).setOnClickListener(this);
        sureText = (TextView) findViewById(R.id.sure_txt);
        sureText.setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.title_txt);
        tipText = (TextView)findViewById(R.id.tip_txt);
        // Shows the tip and hides the delete-to-bin option each time the layout is built.
        tipText.setVisibility(View.VISIBLE);
        deleteToBinText = (TextView)findViewById(R.id.delete_to_bin);
        deleteToBinText.setVisibility(View.GONE);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.DialogPopupAnimation);
        lp = dialogWindow.getAttributes();
        // The width is the screen width less 76 dp, and because the window is centered that leaves
        // about 38 dp on each side.
        lp.width = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dp2px(mContext, 76);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void findView() {

    }

    @Override
    public void initData() {

    }
    /**
     * Needs the views looked up in setContentView; called before that, these fields are still
     * null.
     */
    public void setTexts(String title,String tip,String rightTag){
    	titleText.setText(title);
    	tipText.setText(tip);
    	sureText.setText(rightTag);
    }
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
    	switch (v.getId()) {
		case R.id.cancle_txt:
			dismiss();
			break;
		case R.id.sure_txt:
			// With no listener, confirm does nothing and the dialog stays open; with one, the
			// dialog closes only after onSure has returned.
			if(listener!=null){
				listener.onSure(false);
				dismiss();
			}
			break;
		}
    	
    }

}
