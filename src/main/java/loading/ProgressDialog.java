/*
 * Modal progress dialog that stays open when the user touches outside it. It shows either a
 * message or, when no message is given, the bottom view instead.
 */
package loading;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.framework.common.base.BaseDialog;

public class ProgressDialog extends BaseDialog {

    private static final String TAG = "IProgressDialog";
    private TextView contentText;
    private View bottomView;

    public ProgressDialog(Context context) {
        super(context, R.style.TransparentDialog);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.common_progress_dialog);
    }

    @Override
    public void findView() {
        // Relies on the layout from setContentView already being in place.
        contentText = (TextView) findViewById(R.id.content_txt);
        bottomView = findViewById(R.id.bottom_view);
    }

    @Override
    public void initData() {

    }

    public void showMessage(String message) {
        if (!isFinishing()) {
            // An empty or null message hides the text and shows bottom_view instead.
            if (!TextUtils.isEmpty(message)) {
                contentText.setVisibility(View.VISIBLE);
                bottomView.setVisibility(View.GONE);
                contentText.setText(message);
            } else {
                contentText.setVisibility(View.GONE);
                bottomView.setVisibility(View.VISIBLE);
            }
            // Calls made while the dialog is already visible only update its content.
            if (!isShowing()) {
                show();
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
}
