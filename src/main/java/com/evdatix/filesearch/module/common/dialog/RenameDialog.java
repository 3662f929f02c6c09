/*
 * Dialog that renames one file or folder. setDialogInfo loads the current name and path into the
 * input field. Confirming checks the new name, then either renames at once or, when the extension
 * would change, first asks through a ConfirmRenameDialog. Paths under /storage/sdcard1 are renamed
 * by copying through MediaFile and deleting the source, and other paths use File.renameTo.
 * RenameFinishListener hears only about renames that succeeded, and OnCancelListener is called as
 * the Sure and Cancel handling ends. The keyboard is shown and hidden through delayed posts to
 * FileController.MainHandler.
 */
package com.evdatix.filesearch.module.common.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.evdatix.filesearch.logic.FileController;
import com.evdatix.filesearch.module.category.interfaces.RenameFinishListener;
import com.evdatix.filesearch.module.common.util.MediaFile;
import com.framework.common.base.BaseDialog;
import com.framework.common.utils.DisplayUtils;
import com.framework.common.utils.FileUtils;
import com.framework.common.utils.KeyboardUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;

public class RenameDialog extends BaseDialog implements View.OnClickListener, TextWatcher {
    protected AutoCompleteTextView mInput;
    protected TextView mTitleTxt;
    protected TextView mSureTxt;
    /**
     * True when the name passed to setDialogInfo has a dot after its first character. A file with
     * an extension must then keep a dot in its new name.
     */
    private boolean isFileHasDot = false;

    private String filePath;
    private String fileName;
    private boolean isDirectory;
    private RenameFinishListener renameFinishListener;
    private OnAnotherDialogListener mOnTTListener;
    private OnCancelListener mOnCancelListener;
    /**
     * Never changed in this class, and only written to the log.
     */
    private boolean isConfirmName = false;

    public interface OnAnotherDialogListener {
        int showAnotherDialog();
    }

    public interface OnCancelListener {
        void cancelFinish();
    }

    public RenameDialog(Context context, RenameFinishListener renameFinishListener) {
        super(context, R.style.BaseDialog);
        this.renameFinishListener = renameFinishListener;
    }

    /**
     * mInput is assigned in setContentView, so the dialog's views must exist before this is
     * called. The field fileName keeps the full name, and the parameter is cut down to its base
     * name only to find the cursor position.
     */
    public void setDialogInfo(String fileName, String filePath, boolean isDirectory) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.isDirectory = isDirectory;
        mInput.setText(fileName == null ? "" : fileName);

        if (fileName != null) {
            int endIndex;
            int lastIndex = fileName.lastIndexOf(".");
            // The test is lastIndex > 0, not >= 0, so a leading-dot name such as ".nomedia" counts
            // as having no extension. For "photo.jpg", lastIndex is 5 and the base "photo" gives
            // endIndex 5, just before the dot.
            if (lastIndex > 0) {
                isFileHasDot = true;
                fileName = fileName.substring(0, lastIndex);
                endIndex = fileName.length();
            } else {
                isFileHasDot = false;
                endIndex = fileName.length();
            }
            // select the name part without the extension
            mInput.setSelection(endIndex);
        }
    }

    /**
     * Returns everything before the last '/'. For example, "/sdcard/a.txt" gives "/sdcard". The
     * path is expected to contain a '/'.
     */
    private String getParentFilePath(String currentFilePath) {
        int index = currentFilePath.lastIndexOf("/");
        return currentFilePath.substring(0, index);
    }

    @Override
    public void onClick(View view) {
        // Clicks for which ClickUtils.isFastDoubleClick() returns true are ignored.
        if (!ClickUtils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.cancle_txt:
                    closeKeybord();
                    dismiss();
                    mOnCancelListener.cancelFinish();
                    break;

                case R.id.sure_txt:

                    // Each check below shows a toast and breaks out, which leaves the dialog open
                    // and skips the cancelFinish call at the end of this case.
                    if (mInput.getText().toString().trim().length() == 0) {
                        showToast(SampleApplicationLike.getContext().getString(R.string.please_input_new_name));
                        break;

                    }

                    final String text = mInput.getText().toString().trim();

                    if (text.equals(fileName)) {
                        showToast(SampleApplicationLike.getContext().getString(R.string.please_input_other_name));
                        break;

                    }

                    // Both the full-width and the ASCII comma are rejected.
                    if (text.contains("，") || text.contains(",")) {
                        showToast(SampleApplicationLike.getContext().getString(R.string.contains_illegal_character));
                        break;
                    }

                    // Rejects a name whose only dot is its first character, such as ".txt". A name
                    // like ".a.txt" has its last dot at 2 and passes.
                    if (text.lastIndexOf(".") == 0) {
                        showToast(SampleApplicationLike.getContext().getString(R.string.please_input_complete_name));
                        break;
                    }

                    if (text.endsWith(".")) {
                        showToast(SampleApplicationLike.getContext().getString(R.string.please_input_right_ext));
                        break;
                    }
                    // Folders skip this rule. For a file, "a.txt" renamed to "b" is rejected, but
                    // "a" renamed to "b" is allowed.
                    if (!isDirectory && isFileHasDot && !text.contains(".")) {
                        showToast(SampleApplicationLike.getContext().getString(R.string.please_input_right_ext));
                        break;
                    }

                    // 如果输入的后缀名相同，直接修改名字
                    if (fileName.substring(fileName.lastIndexOf(".") + 1).equals(text.substring(text.lastIndexOf(".") + 1))) {
                        File oldFilePath = new File(this.filePath);
                        final String newFilePath = getParentFilePath(this.filePath) + "/" + text;
                        File newFile = new File(newFilePath);
                        boolean isRenameSuccess;
                        // Renaming onto an existing name is refused so that no other file is
                        // overwritten.
                        if (newFile.exists()) {
                            showToast(SampleApplicationLike.getContext().getString(R.string.exist_same_name_file));
                            break;
                        }
                        // Paths on /storage/sdcard1 go through renameForSd1.
                        // Elsewhere File.renameTo is used, which returns false instead of
                        // throwing.
                        if (newFilePath.contains("/storage/sdcard1")) {
                            isRenameSuccess = renameForSd1(oldFilePath, newFile);
                        } else {
                            isRenameSuccess = oldFilePath.renameTo(newFile);
                        }
                        // The listener and the media notification run only on success. The dialog
                        // closes either way.
                        if (isRenameSuccess) {
                            renameFinishListener.renameFinish(this.filePath, newFilePath, text);
                            FileUtils.notifyFileChanged(this.mContext, newFilePath);
                        }
                        Log.i("isConfirmName", "isConfirmName=" + isConfirmName);
                        closeKeybord();
                        dismiss();

                    }

                    // 如果输入的后缀名不相同，原文件有后缀时弹出 dialog 提示选择
                    if (!fileName.substring(fileName.lastIndexOf(".") + 1).equals(text.substring(text.lastIndexOf(".") + 1))) {
                        // Only an original name that has a dot gets the confirm prompt. A name
                        // with no dot, such as "abc" to "abd", is renamed at once in the else
                        // branch.
                        if (fileName.contains(".")) {
                            final ConfirmRenameDialog confirmRenameDialog = new ConfirmRenameDialog(mContext);
                            confirmRenameDialog.setMessage(SampleApplicationLike.getContext().getString(R.string.confirm_filename));
                            confirmRenameDialog.setYesOnclickListener(SampleApplicationLike.getContext().getString(R.string.sure), new ConfirmRenameDialog.onYesOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    File oldFilePath = new File(filePath);
                                    final String newFilePath = getParentFilePath(filePath) + "/" + text;
                                    File newFile = new File(newFilePath);
                                    boolean isRenameSuccess;
                                    if (newFile.exists()) {
                                        showToast(SampleApplicationLike.getContext().getString(R.string.exist_same_name_file));
                                        return;
                                    }
                                    if (newFilePath.contains("/storage/sdcard1")) {
                                        isRenameSuccess = renameForSd1(oldFilePath, newFile);
                                    } else {
                                        isRenameSuccess = oldFilePath.renameTo(newFile);
                                    }

                                    if (isRenameSuccess) {
                                        renameFinishListener.renameFinish(filePath, newFilePath, text);
                                        FileUtils.notifyFileChanged(mContext, newFilePath);
                                    }
                                    Log.i("isConfirmName", "isConfirmName=" + isConfirmName);
                                    closeKeybord();
                                    confirmRenameDialog.dismiss();
                                    dismiss();
                                }
                            });
                            confirmRenameDialog.setNoOnclickListener(SampleApplicationLike.getContext().getString(R.string.cancel), new ConfirmRenameDialog.onNoOnclickListener() {
                                @Override
                                public void onNoClick() {
                                    // Keeps the typed base name and restores the original
                                    // extension. For example, with fileName "a.txt", "b.doc"
                                    // becomes "b.txt" and "b" becomes "b.txt". The cursor then
                                    // goes after "b", at 1.
                                    String finalName = (text.contains(".") ? text.substring(0, text.lastIndexOf(".") + 1) : text + ".") + fileName.substring(fileName.lastIndexOf(".") + 1);
                                    mInput.setText(finalName);
                                    mInput.setSelection(finalName.substring(0, finalName.lastIndexOf(".")).length());
                                    confirmRenameDialog.dismiss();
                                }
                            });

                            confirmRenameDialog.show();
                        } else {
                            boolean isRenameSuccess;
                            File oldFilePath = new File(filePath);
                            final String newFilePath = getParentFilePath(filePath) + "/" + text;
                            File newFile = new File(newFilePath);
                            if (newFile.exists()) {
                                showToast(SampleApplicationLike.getContext().getString(R.string.exist_same_name_file));
                                break;
                            }
                            if (newFilePath.contains("/storage/sdcard1")) {
                                isRenameSuccess = renameForSd1(oldFilePath, newFile);
                            } else {
                                isRenameSuccess = oldFilePath.renameTo(newFile);
                            }
                            if (isRenameSuccess) {
                                renameFinishListener.renameFinish(filePath, newFilePath, text);
                                FileUtils.notifyFileChanged(mContext, newFilePath);
                            }

                            Log.i("isConfirmName", "isConfirmName=" + isConfirmName);
                            closeKeybord();
                            dismiss();
                        }
                    }

                    // Runs on every path that doesn't break out, including right after the confirm
                    // dialog is shown, before the user answers it.
                    mOnCancelListener.cancelFinish();


                    break;


                default:
                    break;
            }
        }
    }

    /**
     * Copies fromFile into toFile through MediaFile, then deletes fromFile. Any exception returns
     * false. A folder, which can't be copied as one stream, is renamed instead.
     */
    public boolean renameForSd1(File fromFile, File toFile) {
        if (fromFile.isDirectory()) {
            return fromFile.renameTo(toFile);
        }
        try {
            int byteread = 0; // 读取的字节数
            // The nested finally blocks close the output stream and then the input stream even
            // when a read or write throws.
            FileInputStream in = new FileInputStream(fromFile);
            try {
                MediaFile mf = new MediaFile(
                        SampleApplicationLike.getContext().getContentResolver(), toFile);
                OutputStream os = mf.write();
                try {
                    // The copy buffer holds 10 KiB, and each write passes on only the byteread
                    // bytes that the last read filled.
                    byte[] buffer = new byte[1024 * 10];

                    while ((byteread = in.read(buffer)) != -1) {
                        os.write(buffer, 0, byteread);
                    }
                } finally {
                    os.close();
                }
            } finally {
                in.close();
            }

            // The source is deleted only once the copy has finished without an exception, so a
            // failed copy leaves the original in place.
            MediaFile mf1 = new MediaFile(SampleApplicationLike.getContext().getContentResolver(), fromFile);
            mf1.delete();

            return true;
        } catch (Exception e) {

            e.printStackTrace();

            return false;
        }
    }

    /**
     * The 200 ms delay lets show() finish displaying the window before the keyboard is asked for.
     * The null checks cover a dialog that has lost its context or view by then.
     */
    protected void openKeybord() {
        FileController.MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext != null && mInput != null) {
                    KeyboardUtils.showKeyboard(mContext, mInput);
                }
            }
        }, 200);
    }

    /**
     * Hides the keyboard after 100 ms. The Cancel and Sure paths call this just before dismiss().
     */
    protected void closeKeybord() {
        FileController.MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mContext != null) {
                    KeyboardUtils.hideKeyboard(mContext);
                }
            }
        }, 100);
    }

    /**
     * Sure starts disabled, and afterTextChanged enables it whenever the input is not empty. The
     * window is centred and is 80 dp narrower than the screen.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.rename_dialog);
        mInput = (AutoCompleteTextView) findViewById(R.id.input_edit);
        findViewById(R.id.cancle_txt).setOnClickListener(this);
        mSureTxt = (TextView) findViewById(R.id.sure_txt);
        mSureTxt.setOnClickListener(this);
        mInput.addTextChangedListener(this);
        mSureTxt.setEnabled(false);

        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.DialogPopupAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 80);
        window.setAttributes(lp);
    }

    @Override
    public void findView() {
        mTitleTxt = (TextView) findViewById(R.id.title_txt);
    }

    @Override
    public void initData() {
        mSureTxt.setEnabled(false);
    }

    @Override
    public void show() {
        // The keyboard request is posted with a delay, so calling it before super.show() still
        // lets it run after the window appears.
        openKeybord();
        super.show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Only an empty field disables Sure. Text made only of spaces is rejected later by the trim
     * check in onClick.
     */
    @Override
    public void afterTextChanged(Editable s) {
        mSureTxt.setEnabled(!TextUtils.isEmpty(s.toString()));
    }

    /**
     * Only stores the listener, and nothing in this class reads it.
     */
    public void seOnAnotherDialogListener(OnAnotherDialogListener mOnAnotherDialogListener) {
        this.mOnTTListener = mOnAnotherDialogListener;
    }

    public void setOnCancelListener(OnCancelListener listener) {
        this.mOnCancelListener = listener;
    }
}
