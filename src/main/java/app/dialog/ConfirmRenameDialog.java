/*
 * Two-button confirmation dialog whose message and button labels are set through setters and
 * applied when the dialog is created. onCreate inflates the layout, finds the views, copies the
 * stored texts onto them, and wires the buttons to SureListener and CancelListener. onCreate runs
 * on the first show, so setters called after that do not change what is displayed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evdatix.filesearch.R;

public class ConfirmRenameDialog extends Dialog {
    private Button sureButton;
    private Button cancelButton;
    private TextView titleView;

    private String messageText;
    private String sureText;
    private String cancelText;
    private String titleText;

    public ConfirmRenameDialog(Context context) {
        super(context, R.style.BaseDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_rename_dialog);
        // Touching outside does not close the dialog, and this call leaves the back key
        // unaffected.
        setCanceledOnTouchOutside(false);

        initViews();
        initData();
        initEvent();
    }

    private void initEvent() {
        // Neither button dismisses the dialog, so the listener must do it. With a null listener
        // the button does nothing.
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sureListener != null) {
                    sureListener.onSure();
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cancelListener != null) {
                    cancelListener.onCancel();
                }
            }
        });
    }

    private void initData() {
        // The message goes into the title_txt view, and a null text keeps the layout's default.
        if (messageText != null) {
            titleView.setText(messageText);
        }
        if (sureText != null) {
            sureButton.setText(sureText);
        }

        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
    }

    private void initViews() {
        sureButton = (Button) findViewById(R.id.sure_txt);
        cancelButton = (Button) findViewById(R.id.cancle_txt);
        titleView = (TextView) findViewById(R.id.title_txt);
    }

    public void setTitle(String titleText) {
        this.titleText = titleText;
    }

    public void setMessage(String messageText) {
        this.messageText = messageText;
    }

    public void setCancelAction(String cancelText, CancelListener cancelListener) {
        // A null label keeps any earlier label, but the listener is always replaced, even by null.
        if (cancelText != null) {
            this.cancelText = cancelText;
        }
        this.cancelListener = cancelListener;
    }

    private CancelListener cancelListener;
    private SureListener sureListener;

    public void setSureAction(String sureText, SureListener sureListener) {
        if (sureText != null) {
            this.sureText = sureText;
        }
        this.sureListener = sureListener;
    }

    public interface CancelListener {
        void onCancel();
    }

    public interface SureListener {
        void onSure();
    }

}
