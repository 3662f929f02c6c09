/*
 * Settings menu for the safe box: change the password, change the secret question, show where the
 * safe box is kept, and destroy it. The two change entries both open LoginActivity and differ only
 * in the "changpassword" extra, 1 or 2. Destroying asks for confirmation first. A background
 * thread then deletes the files in the four StoragePaths directories, asks the server to drop the
 * records by their MD5s, and clears the local safe-box table and the whole "login" preferences.
 * Finally it returns to the UI thread to report, open MainActivity and close this screen.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.callback.ConfirmListener;
import app.dialog.DeleteConfirmDialog;
import loading.ProgressDialog;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.base.BaseFileOpenActivity;
import com.evdatix.filesearch.common.utils.SharedPrefsHelper;
import com.evdatix.filesearch.module.MainActivity;
import com.evdatix.filesearch.module.category.adapter.SafeBoxGridAdapter;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.module.category.view.FolderDetailsDialog;
import com.framework.common.utils.StatusBarUtil;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.framework.db.bean.SafeBoxFileInfo;
import com.framework.db.dao.DbManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SettingSecretChestActivity extends BaseFileOpenActivity {

    private TextView title, changePass, changSecretQuestion, secretPositon, destroySecret;
    private ImageView back;
    private Context mContext;
    /**
     * Shared between the delete thread, which writes it, and the UI-thread runnable that reads it;
     * it is true only if every file delete in the last run succeeded.
     */
    private boolean isSuccess = false;

    @Override
    public void setContentView() {
        StatusBarUtil.setStatusBarDarkMode(this,true);
        StatusBarUtil.setStatusBarColor2(this,getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_setting_secret_chest);
    }

    @Override
    public void initData() {
        title.setText(getString(R.string.set_ark_of_a_secret));
        initOnClinck();
    }

    @Override
    public void findView() {
        // Kept so the background runnable can reach this activity for preferences and toasts.
        mContext = this;
        title = (TextView) findViewById(R.id.title_txt);
        back = (ImageView) findViewById(R.id.left_btn);
        changePass = (TextView) findViewById(R.id.chang_password);
        changSecretQuestion = (TextView) findViewById(R.id.chang_secret_question);
        secretPositon = (TextView) findViewById(R.id.secret_positon);
        destroySecret = (TextView) findViewById(R.id.destroy_secret);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
                finish();
                break;
            case R.id.chang_password:
                Intent intent = new Intent(SettingSecretChestActivity.this, LoginActivity.class);
                // Extra value 1 marks the password change; the question entry below sends 2 to the
                // same screen.
                intent.putExtra("changpassword", 1);
                startActivity(intent);
                break;
            case R.id.chang_secret_question:
                Intent intent1 = new Intent(SettingSecretChestActivity.this, LoginActivity.class);
                intent1.putExtra("changpassword", 2);
                startActivity(intent1);
                break;
            case R.id.secret_positon:
                // Reuses the folder details dialog with its optional fields hidden to show the
                // safe-box location text; its confirm button only dismisses it.
                final FolderDetailsDialog folderDialog = new FolderDetailsDialog(this);
                folderDialog.build();
                folderDialog.hideOptionalFields();
                folderDialog.show();
                folderDialog.setTitle(getString(R.string.confidential_cabinet_position));
                folderDialog.setFolderName(getString(R.string.cabinent_data_prompt));
                folderDialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        folderDialog.dismiss();
                    }
                });
                break;
            case R.id.destroy_secret:
                // Nothing is deleted until the user confirms; the isAlwaysDelete flag is not used.
                final DeleteConfirmDialog d2 = new DeleteConfirmDialog(this, new ConfirmListener() {
                    @Override
                    public void onSure(boolean isAlwaysDelete) {
                        // The progress dialog is shown on the UI thread before the worker starts,
                        // and it is dismissed only from the runnable posted back at the end.
                        final ProgressDialog mWarnDialog = new ProgressDialog(SettingSecretChestActivity.this);
                        mWarnDialog.showMessage(getString(R.string.file_delete));

                        // File deletion, the remote request and the database clear run off the UI
                        // thread; all UI work returns through runOnUiThread.
                        new Thread(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reset on each run so an earlier failure does not carry
                                        // over.
                                        isSuccess = true;
                                        File dirPIC = new File(StoragePaths.PICTURE_PATH);
                                        File dirAudio = new File(StoragePaths.AUDIO_PATH);
                                        File dirVideo = new File(StoragePaths.VIDEO_PATH);
                                        File dirFile = new File(StoragePaths.FILE_PATH);
                                        // Only regular files directly inside each directory are
                                        // deleted; subdirectories and anything in them are left,
                                        // and a missing directory is skipped.
                                        if (dirFile.exists()) {
                                            for (File f : dirFile.listFiles()) {
                                                if (f.isFile()) {
                                                    // The compound &= always calls delete, so every file
                                                    // is still tried after a failure, while one false
                                                    // keeps isSuccess false: with three successes and
                                                    // one failure it ends false.
                                                    isSuccess &= f.delete();
                                                }
                                            }
                                        }
                                        if (dirPIC.exists()) {
                                            for (File f : dirPIC.listFiles()) {
                                                if (f.isFile()) {
                                                    isSuccess &= f.delete();
                                                }
                                            }
                                        }
                                        if (dirAudio.exists()) {
                                            for (File f : dirAudio.listFiles()) {
                                                if (f.isFile()) {
                                                    isSuccess &= f.delete();
                                                }
                                            }
                                        }
                                        if (dirVideo.exists()) {
                                            for (File f : dirVideo.listFiles()) {
                                                if (f.isFile()) {
                                                    isSuccess &= f.delete();
                                                }
                                            }

                                        }
                                        // The server forgets the records too, or a later start's sync would
                                        // save them back.
                                        List<String> md5s = new ArrayList<>();
                                        // MD5s are collected before the table is cleared below; in
                                        // the other order nothing would be left to send.
                                        for (SafeBoxFileInfo info : DbManager.getInstance(SettingSecretChestActivity.this).loadSafeBoxFileInfos()) {
                                            md5s.add(info.getFileMd5());
                                        }
                                        SafeBoxGridAdapter.deleteRemoteFiles(md5s);
                                        DbManager.getInstance(SettingSecretChestActivity.this).clearSafeBoxFileInfo();
                                        // Clears the whole "login" file, which holds the password
                                        // hash, secret question, answer and isfirst written by the
                                        // setup screens.
                                        SharedPrefsHelper.getInstance(mContext, "login").clear();
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mWarnDialog.dismiss();
                                                // The success toast needs every delete to have
                                                // succeeded, but MainActivity opens and this screen
                                                // closes either way.
                                                if (isSuccess) {
                                                    ToastUtils.showToast(mContext, getString(R.string.delete_successfull));
                                                }
                                                Intent it = new Intent(SettingSecretChestActivity.this, MainActivity.class);
                                                startActivity(it);
                                                finish();
                                            }
                                        });
                                    }
                                }
                        ).start();
                    }
                });
                d2.updateTipVisibility(true);
                d2.setTexts(getString(R.string.hint_information), getString(R.string.isdestroy_cabinent), getString(R.string.sure_to_delete));
                d2.show();


                break;
        }
    }

    private void initOnClinck() {
        back.setOnClickListener(this);
        changePass.setOnClickListener(this);
        changSecretQuestion.setOnClickListener(this);
        secretPositon.setOnClickListener(this);
        destroySecret.setOnClickListener(this);
    }
}
