/*
 * Collects a feedback message and an optional contact, checks them, and sends them through the
 * controller's service manager, then reports the result. findView wires the back and submit
 * buttons to onClick and keeps a live character counter under the message box. onClick ignores
 * rapid repeat taps and either calls submit or closes the screen. submit shows a progress dialog
 * and passes this activity as the ServiceListener, so the outcome arrives in serviceSuccess or
 * serviceFailure, which dismiss that dialog and show a toast.
 */
package com.evdatix.filesearch.module.settings.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.base.BaseActivity;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.evdatix.filesearch.logic.service.ServiceListener;
import com.framework.common.utils.KeyboardUtils;
import com.framework.common.utils.StringUtils;

public class FeedBackActivity extends BaseActivity implements ServiceListener{
    private EditText mContactEt;
    private EditText mContentEt;
    private TextView mContentSizeTxt;

    /**
     * Launches this screen with a plain explicit Intent from the given Context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, FeedBackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_feed_back);
    }

    @Override
    public void findView() {

        findViewById(R.id.left_btn).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_txt);
        title.setText(getString(R.string.feed_back));

        mContactEt = (EditText) findViewById(R.id.constact_et);
        mContentEt = (EditText) findViewById(R.id.content_et);
        mContentSizeTxt = (TextView) findViewById(R.id.content_size_txt);
        findViewById(R.id.sumbit_btn).setOnClickListener(this);

        mContentEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw, untrimmed text after every edit, so typing 12 characters shows
                // "12/500"; the label only displays the count.
                int length = s.length();
                mContentSizeTxt.setText( length+ "/500");
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Taps that isFastDoubleClick rejects are dropped, so a double tap cannot send two
        // feedback requests.
        if(!ClickUtils.isFastDoubleClick()){
            switch (v.getId()){
                case R.id.sumbit_btn:
                    submit();
                    break;
                case R.id.left_btn:
                    // Hides the keyboard first so it does not stay open after the activity
                    // finishes.
                    KeyboardUtils.hideKeyboard(context);
                    finish();
                    break;
            }
        }

    }

    @Override
    public void serviceBefore(ServiceListener.ActionTypes type, Object returnObj) {

    }

    @Override
    public void serviceSuccess(ServiceListener.ActionTypes type, Object bandObj, Object returnObj) {
        // The callback can arrive after the user has left, so dialog and toast work is skipped
        // once the activity is finishing.
        if(!isFinishing()){
            dismissProgressDialog();
            showToast(R.string.feedback_success);
            finish();
        }
    }

    @Override
    public void serviceFailure(ServiceListener.ActionTypes type, int errorCode, String errorMsg, Object returnObj) {
        if(!isFinishing()){
            dismissProgressDialog();
            // 9000: no network
            if(errorCode == 9000){
                showToast(getString(R.string.no_network_to_remind));
            }else {
                // Uses the server's message when one is given, otherwise a generic failure text.
                if(StringUtils.isEmpty(errorMsg)){
                    showToast(getString(R.string.feedback_failue));
                }else {
                    showToast(errorMsg);
                }

            }
        }
    }

    private void submit() {
        String content = mContentEt.getText().toString().trim();
        String email = mContactEt.getText().toString().trim();
        // The text is trimmed first, so whitespace-only input is rejected as empty.
        if (StringUtils.isEmpty(content)) {
            mContentEt.requestFocus();
            showToast(R.string.feedback_empty);
        } else {
            // A contact is optional; if present, digits-only input is checked only as a phone
            // number and anything else only as an email, and a failure stops the request.
            if (!StringUtils.isEmpty(email)){
                if (StringUtils.isNumber(email)){
                    if (!StringUtils.isPhoneNumber(email)){
                        mContactEt.requestFocus();
                        showToast(R.string.feedback_right_contact);
                        return;
                    }
                }else {
                    if (!StringUtils.isEmail(email)){
                        mContactEt.requestFocus();
                        showToast(R.string.feedback_right_contact);
                        return;
                    }
                }
            }
            // Shown here and dismissed in serviceSuccess or serviceFailure.
            showProgressDialog();
            // The contact may be an empty string, since an empty contact is not rejected.
            controller.getServiceManager().feedback(email, content, this);
        }
    }

}
