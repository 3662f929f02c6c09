/*
 * Sets, changes or resets the safe-box password, and checks the secret answer before a reset. The
 * int extra "settingPassword" picks the mode: 3 shows the stored question read-only and checks the
 * typed answer, and a correct answer reopens this screen in mode 4. Every other mode takes a new
 * password twice and stores its hash under "password" in the "login" preferences; then mode 0 goes
 * on to the secret question screen, while modes 2 and 4 show a success toast. findView reads the
 * mode, and initData relies on it for the title.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.base.BaseFileOpenActivity;
import com.evdatix.filesearch.common.utils.PasswordHash;
import com.evdatix.filesearch.common.utils.SharedPrefsHelper;
import com.framework.common.utils.StatusBarUtil;
import com.evdatix.filesearch.module.search.ToastUtils;

public class SettingPasswordActivity extends BaseFileOpenActivity {


    private AutoCompleteTextView inputPassword, confirmInputPassword;
    private TextView title, passwordRule;
    private Button cancel;
    private Button ok;
    private ImageView back;
    /**
     * Mode from the "settingPassword" extra; it is 0 when the extra is missing, which is the
     * first-time setup path.
     */
    private int intExtra;

    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SettingPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        StatusBarUtil.setStatusBarDarkMode(this, true);
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_setting_password);
        Log.e("SettingPasswordActivity", "oncreate");
    }


    @Override
    public void findView() {
        title = (TextView) findViewById(R.id.title_txt);
        back = (ImageView) findViewById(R.id.left_btn);
        inputPassword = (AutoCompleteTextView) findViewById(R.id.input_password);
        confirmInputPassword = (AutoCompleteTextView) findViewById(R.id.confirm_password);
        passwordRule = (TextView) findViewById(R.id.password_rule);
        cancel = (Button) findViewById(R.id.cancel_password);
        ok = (Button) findViewById(R.id.finifsh_password);
        intExtra = getIntent().getIntExtra("settingPassword", 0);
        if (getIntent() != null && intExtra == 3) {
            title.setText(getString(R.string.verify_the_encrypted_problem));
            String secretQuestion = SharedPrefsHelper.getInstance(getApplicationContext(), "login").getString("secretQuestion", "");
            // Both fields switch to plain text input: the first holds the stored question and the
            // second takes the answer.
            inputPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            inputPassword.setText(secretQuestion);
            // Not focusable, so the question shown cannot be edited.
            inputPassword.setFocusable(false);
            inputPassword.setBackground(null);
            confirmInputPassword.setInputType(InputType.TYPE_CLASS_TEXT);
            confirmInputPassword.setHint(getString(R.string.the_answer));
            // The length rule is hidden because the answer is not checked against it.
            passwordRule.setVisibility(View.GONE);
        } else if (getIntent() != null && intExtra == 4) {
            title.setText(getString(R.string.reset_password));
        }

    }

    @Override
    public void initData() {
        // Modes 3 (verify the question) and 4 (reset) got their titles in findView.
        if (intExtra != 3 && intExtra != 4) {
            title.setText(getString(R.string.set_ark_of_a_secret_password));
        }
        initOnClinck();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_password:
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
                finish();
                break;
            case R.id.left_btn:
                InputMethodManager imm1 = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm1.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
                finish();
                break;
            case R.id.finifsh_password:
                InputMethodManager imm2 = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm2.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
                String first = inputPassword.getText().toString();
                String second = confirmInputPassword.getText().toString();
                if (getIntent() != null && intExtra == 3) {
                    String secretAnswer = SharedPrefsHelper.getInstance(getApplicationContext(), "login").getString("secretAnswer", "");
                    // The typed answer must equal the stored one exactly, including case.
                    if (second.equals(secretAnswer)) {
                        Intent intent = new Intent(SettingPasswordActivity.this,
                                SettingPasswordActivity.class);
                        // Mode 4 lets the user set a new password without entering the old one;
                        // this screen then closes, so back does not return to the question.
                        intent.putExtra("settingPassword", 4);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.showToast(this, getString(R.string.wrong_answer));
                    }
                } else {
                    // Both entries must be 4 to 16 characters long and identical: "abc" fails for
                    // length, "abcd" typed twice passes, and 17 characters fail.
                    if (first.length() > 3 && first.length() < 17 &&
                            second.length() > 3 && second.length() < 17 &&
                            first.equals(second)) {
                        // The hash from PasswordHash.hash is stored rather than the typed text.
                        SharedPrefsHelper.getInstance(getApplicationContext(), "login").put("password", PasswordHash.hash(second));
                        if (getIntent() != null && intExtra == 2) {
                            ToastUtils.showToast(this, getString(R.string.change_success));
                        } else if (getIntent() != null && intExtra == 4) {
                            ToastUtils.showToast(this, getString(R.string.change_success));
                            finish();
                        } else {
                            // First-time setup (mode 0 or any unlisted value) continues to the
                            // secret question screen, and this screen closes below.
                            Intent intent = new Intent(SettingPasswordActivity.this, SettingSceretQuestionActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    } else if (!first.equals(second)) {
                        ToastUtils.showToast(this, getString(R.string.two_input_password_is_not_the_same));
                    } else {
                        ToastUtils.showToast(this, getString(R.string.password_rule));
                    }
                }
                break;

        }
    }

    private void initOnClinck() {
        back.setOnClickListener(this);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }
}
