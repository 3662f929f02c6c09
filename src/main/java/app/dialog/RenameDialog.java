/*
 * Lets the user type a new name for a file or folder and renames it within the same parent folder.
 * setFile must run after the layout is built, to load the current name and record whether it had
 * an extension. The confirm tap then checks the new name against a series of rules and asks for
 * confirmation when the extension changes. It then performs the rename, reporting success to the
 * RenameListener and announcing the new path through FileUtils.notifyFileChanged. The soft
 * keyboard is opened and closed through delayed posts on the app's main handler.
 */
package app.dialog;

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
import com.evdatix.filesearch.module.common.util.ContentFileAccessor;
import com.framework.common.base.BaseDialog;
import com.framework.common.utils.DisplayUtils;
import com.framework.common.utils.FileUtils;
import com.framework.common.utils.KeyboardUtils;
import com.framework.common.utils.Logger2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.callback.RenameListener;
import app.core.AppManager;

public class RenameDialog extends BaseDialog implements View.OnClickListener, TextWatcher{
    protected AutoCompleteTextView inputEdit;
    private String fileName;
    private String filePath;
    protected TextView sureText;
    private RenameListener renameListener;
    /**
     * Set by setFile when the old name has a dot after its first character; a file with one must
     * keep a dot in its new name.
     */
    private boolean hasExtension = false;
    private boolean isConfirmed = false;
    private boolean isDirectory;
    protected TextView titleText;

    public RenameDialog(Context context, RenameListener listener) {
        super(context, R.style.BaseDialog);
        this.renameListener  = listener;
    }

    /**
     * Uses inputEdit, so it must follow setContentView. It puts the cursor before the extension:
     * for "report.pdf" lastIndexOf gives 6 and the cursor lands after "report". For ".bashrc" the
     * dot is at 0, so the name counts as having no extension and the cursor goes to the end, 7.
     */
    public void setFile(String fileName, String filePath, boolean isDir) {
        this.fileName=fileName;
        this.filePath = filePath;
        isDirectory = isDir;
        inputEdit.setText(fileName == null ? "" : fileName);
        if(fileName != null) {
            int so = fileName.lastIndexOf(".");
            int idx;
            if (so > 0) {
                hasExtension = true;
                idx = fileName.substring(0, so).length();
            } else {
                hasExtension = false;
                idx = fileName.length();
            }
            inputEdit.setSelection(idx);
        }
    }

    protected void showKeyboard() {
        AppManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// Skipped if the context or edit box is gone by the time the delayed task runs.
            	if (mContext == null || inputEdit == null)
                    return;
                KeyboardUtils.showKeyboard(mContext, inputEdit);
            }
        },200);
    }

    protected void closeKeybord() {
        AppManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	if (mContext == null)
                    return;
                KeyboardUtils.hideKeyboard(mContext);
            }
        }, 100);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.rename_dialog);
        inputEdit = (AutoCompleteTextView)findViewById(R.id.input_edit);
        findViewById(R.id.cancle_txt).setOnClickListener(this);
        sureText = (TextView)findViewById(R.id.sure_txt);
        sureText.setOnClickListener(this);
        inputEdit.addTextChangedListener(this);
        // Confirm starts disabled; afterTextChanged turns it on once the box holds any text.
        sureText.setEnabled(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.DialogPopupAnimation);
        lp = dialogWindow.getAttributes();
        lp.width = DisplayUtils.getScreenWidth(mContext)
                - DisplayUtils.dp2px(mContext, 80);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void findView() {
        titleText = (TextView) findViewById(R.id.title_txt);
    }

    @Override
    public void initData() {
        sureText.setEnabled(false);
    }

    @Override
    public void show() {
    	// showKeyboard only posts a task, and that task runs 200 ms later, after super.show() has
    	// put the window up.
    	showKeyboard();
    	super.show();
    }
    
    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
    	switch (v.getId()) {
		case R.id.cancle_txt:
			closeKeybord();
			dismiss();
			break;
		case R.id.sure_txt:
			// Text such as "   " enables confirm but trims to empty, so it is rejected here.
			if (inputEdit.getText().toString().trim().length() == 0) {
                showToast(SampleApplicationLike.getContext().getString(R.string.please_input_new_name));
                return;
            }
            final String newName = inputEdit.getText().toString().trim();
            Logger2.e("oppo",newName);
			// The checks run in this order, and the first failing one shows a toast and keeps the
			// dialog open. fileName must have been set through setFile, because the later
			// substring calls dereference it.
			if (newName.equals(fileName)) {
                showToast(SampleApplicationLike.getContext().getString(R.string.please_input_other_name));
                return;
            }
			// Both the full-width and the ASCII comma are refused.
			if (newName.contains("，") || newName.contains(",")) {
                showToast(SampleApplicationLike.getContext().getString(R.string.contains_illegal_character));
                return;
            }
			// A lastIndexOf of 0 means the only dot is the first character, as in ".txt"; ".a.txt"
			// passes because its last dot is at 2.
			if (newName.lastIndexOf(".") == 0) {
                showToast(SampleApplicationLike.getContext().getString(R.string.please_input_complete_name));
                return;
            }
			if (newName.endsWith(".")) {
				showToast(SampleApplicationLike.getContext().getString(R.string.please_input_right_ext));
                return;
            }
			// Folders are exempt, so a folder named "a.b" may become "c".
			if (!isDirectory && hasExtension && !newName.contains(".")) {
				showToast(SampleApplicationLike.getContext().getString(R.string.please_input_right_ext));
                return;
            }
			// Compares the parts after the last dot; with no dot, lastIndexOf gives -1 and the
			// whole name is compared. "a.txt" to "b.txt" matches on "txt" and renames at once,
			// while "a.txt" to "b.doc" falls to the block below.
			if (fileName.substring(fileName.lastIndexOf(".") + 1).equals(newName.substring(newName.lastIndexOf(".") + 1))) {
                File f = new File(filePath);
				String path = getParentPath(filePath);
                // The target stays in the old parent folder.
                String newPath = path + "/" + newName;
                File newF = new File(newPath);
                // An existing target is not overwritten; the dialog stays open for another name.
                if (newF.exists()) {
                    showToast(SampleApplicationLike.getContext().getString(R.string.exist_same_name_file));
                    return;
                }
                boolean sucess;
                // Targets under this path go through moveFile instead of File.renameTo.
                if (newPath.contains("/storage/sdcard1")) {
                    sucess = moveFile(f,newF);
                }else {
                    sucess = f.renameTo(newF);
                }
                // On failure the listener is not called and the dialog still closes.
                if (sucess) {
                    renameListener.renameFinish(filePath, newPath, newName);
                    FileUtils.notifyFileChanged(mContext, newPath);
                }
                Log.i("isConfirmName", "isConfirmName="+isConfirmed);
                closeKeybord();
                dismiss();
			}
			// Also reached after the branch above has renamed, but the extension test is the same,
			// so this block is then skipped.
			if (!fileName.substring(fileName.lastIndexOf(".") + 1).equals(newName.substring(newName.lastIndexOf(".") + 1))) {
                // A dot in the old name leads to a confirm prompt before the extension changes. A
                // dotless name, such as "notes" to "memo", is renamed straight away by the else
                // branch.
                if (fileName.contains(".")){
                 final ConfirmRenameDialog confirmDialog = new ConfirmRenameDialog(mContext);
                                confirmDialog.setMessage(SampleApplicationLike.getContext().getString(R.string.confirm_filename));
                                confirmDialog.setSureAction(SampleApplicationLike.getContext().getString(R.string.sure), new ConfirmRenameDialog.SureListener() {
                                    @Override
                                    public void onSure() {
                                        File f = new File(filePath);
                                        String path = getParentPath(filePath);
                                        String newPath = path + "/" + newName;
                                        File newF = new File(newPath);
                                        if (newF.exists()) {
                                            showToast(SampleApplicationLike.getContext().getString(R.string.exist_same_name_file));
                                            return;
                                        }
                                        boolean success;
                                        if (newPath.contains("/storage/sdcard1")) {
                                            success = moveFile(f,newF);
                                        }else {
                                            success=f.renameTo(newF);
                                        }
                                        if (success) {
                                            renameListener.renameFinish(filePath, newPath, newName);
                                            FileUtils.notifyFileChanged(mContext, newPath);
                                        }
                                        Log.i("isConfirmName", "isConfirmName="+isConfirmed);
                                        closeKeybord();
                                        // Both dialogs close once the rename has been attempted;
                                        // an existing target returns early and leaves the prompt
                                        // up.
                                        confirmDialog.dismiss();
                                        RenameDialog.this.dismiss();


                                    }
                                });
                                confirmDialog.setCancelAction(SampleApplicationLike.getContext().getString(R.string.cancel), new ConfirmRenameDialog.CancelListener() {
                                    @Override
                                    public void onCancel() {
                                        // Cancel restores the old extension on the typed base:
                                        // "b.doc" with old "a.txt" becomes "b." + "txt" = "b.txt".
                                        // A dotless "c" for the old folder "a.b" becomes "c.b".
                                        // The cursor is then placed just before the last dot, and
                                        // the rename dialog stays open.
                                        String newName2= (newName.contains(".") ? newName.substring(0,newName.lastIndexOf(".")+1) : newName + ".")
                                                +fileName.substring(fileName.lastIndexOf(".")+1);
                                        inputEdit.setText(newName2);
                                        inputEdit.setSelection(newName2.substring(0,newName2.lastIndexOf(".")).length());
                                        confirmDialog.dismiss();
                                    }
                                });
                                confirmDialog.show();

                    }else {
                    File f = new File(filePath);
                    String path = getParentPath(filePath);
                    String newPath = path + "/" + newName;
                    File newF = new File(newPath);
                    if (newF.exists()) {
                        showToast(SampleApplicationLike.getContext().getString(R.string.exist_same_name_file));
                        return;
                    }
                    boolean success;
                    if (newPath.contains("/storage/sdcard1")) {
                        success = moveFile(f,newF);
                    }else {
                        success=f.renameTo(newF);
                    }
                    if (success) {
                        renameListener.renameFinish(filePath, newPath, newName);
                        FileUtils.notifyFileChanged(mContext, newPath);
                    }
                    Log.i("isConfirmName", "isConfirmName="+isConfirmed);
                    closeKeybord();
                    dismiss();
				}
					}
			break;
		default:
			break;
		}
    }

    /**
     * Copies oldFile into newFile in 10240-byte chunks, then deletes oldFile. The delete only
     * happens after the whole copy succeeds. Any exception returns false and leaves the original
     * in place. A folder, which can't be copied as one stream, is renamed instead.
     */
    public boolean moveFile(File oldFile, File newFile) {
        if (oldFile.isDirectory()) {
            return oldFile.renameTo(newFile);
        }
        boolean success = false;
        FileInputStream fis = null;
        OutputStream fos = null;
        try {
            fis = new FileInputStream(oldFile);
            ContentFileAccessor cf = new ContentFileAccessor(SampleApplicationLike.getContext().getContentResolver(),newFile);
            fos = cf.getOutputStream();
            byte[] buffer = new byte[10240];
            int byteCount = 0;

            // 读取字节直到读完
            while ((byteCount = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, byteCount);
            }
            fos.flush();
            fos.close();
            // Nulling each stream after its explicit close makes the finally block skip it. If an
            // exception occurs before this point, the finally block closes whichever streams were
            // opened.
            fos = null;
            fis.close();
            fis = null;
            // The removal goes through ContentFileAccessor rather than File.delete, matching how
            // the copy was written.
            new ContentFileAccessor(SampleApplicationLike.getContext().getContentResolver(), oldFile).delete();
            success = true;
        }catch (Exception e) {
            e.printStackTrace();
            Logger2.e("sdcard1", e.getMessage());
        } finally {
            closeQuietly(fis);
            closeQuietly(fos);
        }
        return success;
    }

    /**
     * Swallows IOException so that closing in finally cannot replace the result already decided.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Returns everything before the last '/': "/storage/emulated/0/a.txt" gives
     * "/storage/emulated/0". The path must contain a '/'; without one, lastIndexOf returns -1 and
     * substring throws.
     */
    private String getParentPath(String path) {
		return path.substring(0, path.lastIndexOf("/"));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs on every edit, keeping confirm enabled exactly while the box is non-empty.
		if(TextUtils.isEmpty(s.toString())){
			sureText.setEnabled(false);
		}else{
			sureText.setEnabled(true);
		}
	}

}
