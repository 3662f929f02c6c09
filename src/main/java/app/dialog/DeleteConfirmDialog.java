/*
 * Confirmation dialog for deleting items, with an optional toggle to move them to the recycle bin
 * instead. setContentView inflates the layout, finds the views, registers this class as the click
 * handler and sizes the window. setTexts, updateTipVisibility and updateDeleteToBinIcon use those
 * views, so setContentView must run first. A confirm tap reports the toggle through
 * ConfirmListener.onSure, and both confirm and cancel reset the toggle before dismissing.
 */
package app.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class DeleteConfirmDialog extends BaseDialog implements View.OnClickListener {
    protected TextView titleView;
    protected TextView tipView;
    private Context context = null;
    private ConfirmListener confirmListener;
    private TextView sureView;
    private TextView deleteToBinView;
    /**
     * The bin toggle starts false and is reset to false whenever the dialog closes through one of
     * its buttons.
     */
    private boolean deleteToBin;
    private boolean isFromSecret;

    public DeleteConfirmDialog(Context context, ConfirmListener listener) {
        super(context, R.style.BaseDialog);
        this.context = context;
        this.confirmListener = listener;
    }

    public void setTexts(String title, String tip, String sure) {
        titleView.setText(title);
        tipView.setText(tip);
        sureView.setText(sure);

    }

    /**
     * A true isPrivate hides the bin toggle and shows the tip, and false does the reverse, so only
     * one of the two is visible.
     */
    public void updateTipVisibility(boolean isPrivate) {
        deleteToBinView.setVisibility(isPrivate ? View.GONE : View.VISIBLE);
        tipView.setVisibility(isPrivate ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps, as ClickUtils.isFastDoubleClick judges them, are ignored for every
        // button.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.sure_txt:
                if (confirmListener != null) {
                    // When isFromSecret is set, the bin choice is ignored and false is sent.
                    // Otherwise the toggle value is passed through unchanged.
                    if (isFromSecret) {
                        confirmListener.onSure(false);
                    } else {
                        if (deleteToBin) {
                            confirmListener.onSure(true);
                        } else {
                            confirmListener.onSure(false);
                        }
                    }
                }
                // The reset means the next showing of the same instance starts with the toggle
                // off.
                deleteToBin = false;
                updateDeleteToBinIcon(false);

                dismiss();
                break;
            case R.id.cancle_txt:
                deleteToBin = false;
                updateDeleteToBinIcon(false);
                dismiss();
                break;
            case R.id.delete_to_bin:
                deleteToBin = !deleteToBin;
                updateDeleteToBinIcon(deleteToBin);
                break;
        }
    }

    public void updateDeleteToBinIcon(boolean selected) {
        Drawable drawable = context.getResources().getDrawable(selected ? R.drawable.file_select_yes : R.drawable.file_select_no);
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have zero size and not appear.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        deleteToBinView.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void findView() {

    }

    @Override
    public void initData() {

    }


    @Override
    public void setContentView() {
        setContentView(R.layout.delete_sure_dialog);
        findViewById(R.id.cancle_txt).setOnClickListener(this);
        sureView = (TextView) findViewById(R.id.sure_txt);
        sureView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title_txt);
        tipView = (TextView) findViewById(R.id.tip_txt);
        deleteToBinView = (TextView) findViewById(R.id.delete_to_bin);
        deleteToBinView.setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        window.setWindowAnimations(R.style.DialogPopupAnimation);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        // The centered window is 76dp narrower than the screen, which leaves 38dp on each side.
        windowParams.width = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 76);
        window.setAttributes(windowParams);
    }
}
