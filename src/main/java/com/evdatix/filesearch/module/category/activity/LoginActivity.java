/*
 * Checks a typed password against the value stored under "password" in the "login" preferences. On
 * a match it moves to the next screen, chosen by the "changpassword" intent extra: 1 confirms the
 * old password and opens SettingPasswordActivity with settingPassword 2; 2 verifies and opens
 * SettingSceretQuestionActivity; any other value logs in and opens SecretChestCategoryActivity.
 * findView reads the extra into intExtra and adjusts the title, the confirm button text and the
 * forget-password link for modes 1 and 2. initData relies on that value, so findView has to run
 * first. On a mismatch a toast is shown and the screen stays open.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.base.BaseFileOpenActivity;
import com.evdatix.filesearch.common.utils.FileUtils;
import com.evdatix.filesearch.common.utils.PasswordHash;
import com.evdatix.filesearch.common.utils.SharedPrefsHelper;
import com.framework.common.utils.StatusBarUtil;
import com.evdatix.filesearch.module.search.ToastUtils;

public class LoginActivity extends BaseFileOpenActivity {

    private ImageView back;
    private AutoCompleteTextView inputPassword;
    private TextView forgetPassword;
    private Button cancel, ok;
    private TextView title;
    /**
     * Incremented on each failed attempt in the default login mode; only the handler's countdown
     * branch sets it back to 0.
     */
    private int number = 0;
    private int closeTime = 30;
    private CheckBox checkBox;
    /**
     * Mode taken from the "changpassword" extra, 0 when the extra is absent; set in findView and
     * read by initData and onClick.
     */
    private int intExtra;

    @Override
    public void setContentView() {
        StatusBarUtil.setStatusBarDarkMode(this,true);
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_login);
    }

    @Override
    public void findView() {
        title = (TextView) findViewById(R.id.title_txt);
        back = (ImageView) findViewById(R.id.left_btn);
        inputPassword = (AutoCompleteTextView) findViewById(R.id.input_password);
        forgetPassword = (TextView) findViewById(R.id.forget_password);
        cancel = (Button) findViewById(R.id.cancel_password);
        ok = (Button) findViewById(R.id.confirm_password);

        // getIntExtra falls back to 0, so a launch without the extra ends up in the default login
        // mode.
        intExtra = getIntent().getIntExtra("changpassword", 0);
        if (getIntent() != null && intExtra == 1) {
            // Both verification modes hide the forget-password link, which also stops initOnClinck
            // from attaching its click listener.
            forgetPassword.setVisibility(View.GONE);
            title.setText(getString(R.string.confirm_the_old_password));
            ok.setText(getString(R.string.next_step));

        } else if (getIntent() != null && intExtra == 2) {
            forgetPassword.setVisibility(View.GONE);
            title.setText(getString(R.string.verify_password));
            ok.setText(getString(R.string.next_step));
        }
    }

    @Override
    public void initData() {
        // Modes 1 (confirm the old password) and 2 (verify) got their titles in findView.
        if (intExtra != 1 && intExtra != 2) {
            title.setText(getString(R.string.login));
        }
        initOnClinck();
    }

    @Override
    public void onClick(View view) {
        // Cancel and the back arrow hide the keyboard and close. Confirm starts the mode's next
        // screen and finishes only when PasswordHash.matches accepts the input, so pressing back
        // from the next screen does not return here.
        switch (view.getId()) {
            case R.id.forget_password:
                Intent intent2 = new Intent(LoginActivity.this, SettingPasswordActivity.class);
                // Opens the password-setting screen with settingPassword 3 and finishes this one
                // so it is not left behind on the stack.
                intent2.putExtra("settingPassword", 3);
                startActivity(intent2);
                finish();
                break;
            case R.id.cancel_password:
                hideSoftInputFromWindow();
                finish();
                break;
            case R.id.confirm_password:
                if (getIntent() != null && intExtra == 1) {
                    // Mode 1: on a match, hands over to SettingPasswordActivity with
                    // settingPassword 2.
                    String password = SharedPrefsHelper.getInstance(getApplicationContext(), "login").getString("password", "");
                    String oldPassword = inputPassword.getText().toString();
                    if (PasswordHash.matches(oldPassword, password)) {
                        Intent intent1 = new Intent(LoginActivity.this, SettingPasswordActivity.class);
                        intent1.putExtra("settingPassword", 2);
                        startActivity(intent1);
                        finish();
                    } else {
                        ToastUtils.showToast(this, getString(R.string.password_error));
                    }

                } else if (getIntent() != null && intExtra == 2) {
                    String password = SharedPrefsHelper.getInstance(getApplicationContext(), "login").getString("password", "");
                    String oldPassword = inputPassword.getText().toString();
                    if (PasswordHash.matches(oldPassword, password)) {
                        // Mode 2 leads to the secret-question screen instead, with the same
                        // settingPassword 2 extra.
                        Intent intent1 = new Intent(LoginActivity.this, SettingSceretQuestionActivity.class);
                        intent1.putExtra("settingPassword", 2);
                        startActivity(intent1);
                        finish();
                    } else {
                        ToastUtils.showToast(this, getString(R.string.password_error));
                    }
                } else {
                    String password = SharedPrefsHelper.getInstance(getApplicationContext(), "login").getString("password", "");
                    String passwordOne = inputPassword.getText().toString();
                    // Only the login mode enforces 4 to 16 characters before the hash is checked.
                    // For example, a 3-character input fails on length, and matches is never
                    // called because && short-circuits.
                    if (passwordOne.length() >= 4 && passwordOne.length() <= 16 && PasswordHash.matches(passwordOne, password)) {
                        Intent intent1 = new Intent(LoginActivity.this, SecretChestCategoryActivity.class);
                        startActivity(intent1);
                        finish();
                    } else {
                        number++;
                        ToastUtils.showToast(this, getString(R.string.password_error));
                    }
                }
                break;
            case R.id.left_btn:
                hideSoftInputFromWindow();
                finish();
                break;
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    checkBox.setText("请在 " + closeTime + " 秒后重试");
                    if (closeTime >= 0) {
                        closeTime--;
                        Message message = handler.obtainMessage(1);
                        handler.sendMessageDelayed(message, 1000);
                    } else {
                        number = 0;
                        closeTime = 60;
                        handler.removeMessages(1);
                    }
                    break;
            }
        }
    };


    /**
     * Hides the soft keyboard using the decor view's window token; any exception is swallowed so
     * it cannot stop the finish() that follows in onClick.
     */
    public void hideSoftInputFromWindow() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        } catch (Exception e) {
        }
    }

    /**
     * Wires back, confirm and cancel to onClick; the forget-password link gets a listener only
     * while it is visible, which is the default login mode. Also calls FileUtils.cleanTempFiles
     * each time the screen initialises.
     */
    private void initOnClinck() {
        back.setOnClickListener(this);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
        if (forgetPassword.getVisibility() == View.VISIBLE) {
            forgetPassword.setOnClickListener(this);
        }
        FileUtils.cleanTempFiles(getApplicationContext());
    }

}
