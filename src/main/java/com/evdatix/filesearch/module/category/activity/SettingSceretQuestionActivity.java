/*
 * Takes a secret question and answer, stores them in the "login" preferences with isfirst set to
 * 1, then opens the safe-box category overview. The "settingPassword" extra value 2 means an
 * existing question is being changed: findView sets another title, hides the explanation and
 * relabels cancel, and cancel then just closes. In other modes cancel goes back to the password
 * screen. A layout-change listener on the root scrolls the form to the bottom when the root
 * shrinks by more than a third of the screen height, as happens when the soft keyboard opens.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.base.BaseFileOpenActivity;
import com.evdatix.filesearch.common.utils.SharedPrefsHelper;
import com.framework.common.utils.StatusBarUtil;
import com.evdatix.filesearch.module.search.ToastUtils;

public class SettingSceretQuestionActivity extends BaseFileOpenActivity implements View.OnLayoutChangeListener{

    private AutoCompleteTextView inputPassword, confirmInputPassword;
    private TextView title, passwordRule,questionContent;
    private Button cancel;
    private Button ok;
    private ImageView back;
    private ScrollView sc;
    private LinearLayout activityRootView;
    private int intExtra;
    private int screenHeight = 0;
    /**
     * Minimum drop in the root's bottom edge that counts as the keyboard opening; it is set in
     * setContentView.
     */
    private int keyHeight=0;

    @Override
    public void setContentView() {
        StatusBarUtil.setStatusBarDarkMode(this,true);
        StatusBarUtil.setStatusBarColor2(this,getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_setting_secret_question);
        screenHeight = this.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3
    }


    @Override
    public void initData() {
        // Mode 2 (change the question) got its title in findView.
        if (intExtra != 2) {
            title.setText(getString(R.string.set_ark_of_a_secret_question));
        }
        initOnClinck();
    }

    @Override
    public void findView() {
        title = (TextView) findViewById(R.id.title_txt);
        back = (ImageView) findViewById(R.id.left_btn);
        inputPassword = (AutoCompleteTextView) findViewById(R.id.input_password);
        confirmInputPassword = (AutoCompleteTextView) findViewById(R.id.confirm_password);
        passwordRule = (TextView) findViewById(R.id.password_rule);
        questionContent = (TextView) findViewById(R.id.secret_question_content);
        cancel = (Button) findViewById(R.id.cancel_password);
        ok = (Button) findViewById(R.id.finifsh_password);
        sc = (ScrollView) findViewById(R.id.sc);
        activityRootView = (LinearLayout) findViewById(R.id.ll_out);
        // A previously saved question is prefilled so the user can keep or edit it.
        String secretQuestion = SharedPrefsHelper.getInstance(getApplicationContext(), "login").getString("secretQuestion","");
        if (secretQuestion.length() > 0) {
            inputPassword.setText(secretQuestion);
        }
        // Read here, before initData uses it to decide whether to set the default title.
        intExtra = getIntent().getIntExtra("settingPassword", 0);
        if (getIntent() != null && intExtra == 2) {
            title.setText(getString(R.string.modify_the_encrypted_problem));
            questionContent.setVisibility(View.GONE);
            cancel.setText(getString(R.string.file_cancel));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attached on every resume, so keyboard tracking starts once the screen is in front.
        activityRootView.addOnLayoutChangeListener(this);
    }

    private void initOnClinck() {
        back.setOnClickListener(this);
        ok.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_password:
                // Outside mode 2 this screen follows the password screen in first-time setup, so
                // cancel reopens the password screen instead of just closing.
                if (getIntent() == null || intExtra != 2) {
                    Intent intent = new Intent(SettingSceretQuestionActivity.this, SettingPasswordActivity.class);
                    intent.setFlags(0);
                    startActivity(intent);
                }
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
                String text = inputPassword.getText().toString();
                String answer = confirmInputPassword.getText().toString();

                    // Both fields only need to be non-empty; a single space counts as an entry.
                    if (text.length() > 0 && answer.length() > 0) {
                        SharedPrefsHelper.getInstance(getApplicationContext(), "login").put("secretQuestion", text);
                        SharedPrefsHelper.getInstance(getApplicationContext(), "login").put("secretAnswer", answer);
                        // isfirst is set to 1 on each save, in both modes.
                        SharedPrefsHelper.getInstance(getApplicationContext(), "login").put("isfirst", 1);
                        // Both modes open the category overview and close this screen; in mode 2
                        // the change toast is shown after finish is called.
                        startActivity(new Intent(SettingSceretQuestionActivity.this, SecretChestCategoryActivity.class));
                        finish();
                        if (getIntent() != null && intExtra == 2) {
                            ToastUtils.showToast(this, getString(R.string.change_success));
                        }
                    } else {
                        ToastUtils.showToast(this, getString(R.string.secret_question_or_the_answer_is_empty));
                    }
                break;
        }
    }

    @Override
    public void onLayoutChange(View view, int i, int i1, int i2, int i3, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        //不使用第一次布局完成时刻
        if (oldBottom != 0 && i3 != 0 &&(oldBottom - i3) > keyHeight){
            // Example: with a 1920-pixel screen keyHeight is 640, so a bottom edge moving from
            // 1800 to 1000 (a drop of 800) scrolls the form to its end, while a drop of 300 does
            // not.
            sc.fullScroll(ScrollView.FOCUS_DOWN);
        }
    }
}
