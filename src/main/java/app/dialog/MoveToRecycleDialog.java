/*
 * Asks the user to confirm moving a list of paths to the recycle bin, then copies them there on a
 * background thread while a progress dialog shows. moveInBackground creates the bin directory,
 * walks the paths with moveFiles, closes the progress dialog and calls MoveCallback.onMoved, all
 * on the worker thread. moveFiles copies regular files into the bin, mirrors the directory
 * nesting, and saves a RecyclerBinFileInfo row for each successful copy. The only deletion
 * moveFiles makes itself is of empty source directories.
 */
package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.utils.FileUtils;
import com.framework.common.utils.DisplayUtils;
import com.framework.db.bean.RecyclerBinFileInfo;
import com.framework.db.dao.DbManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.callback.ConfirmListener;
import loading.ProgressDialog;

@Deprecated
public class MoveToRecycleDialog extends com.framework.common.base.BaseDialog implements View.OnClickListener {
    private MoveCallback moveCallback;
    private TextView title;
    private TextView cancelView, sureView;
    private TextView noticeView;
    private Context context;
    private String path;
    private List<String> files;
    private Handler handler = new Handler();
    private ProgressDialog loadingDialog;
    private ConfirmListener confirmListener;

    public MoveToRecycleDialog(Context context, List<String> files, ConfirmListener confirmListener) {
        super(context, R.style.BaseDialog);
        this.context = context;
        this.files = files;
        this.confirmListener = confirmListener;


    }

    public void setMoveCallback(MoveCallback moveCallback) {
        this.moveCallback = moveCallback;
    }

    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.dialog_move_to_recycle);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);

        window.setWindowAnimations(R.style.DialogPopupAnimation);

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 80);
        window.setAttributes(windowParams);
    }

    @Override
    public void findView() {
        noticeView = (TextView) findViewById(R.id.notice_message);
        cancelView = (TextView) findViewById(R.id.cancle_txt);
        sureView = (TextView) findViewById(R.id.sure_txt);
        title = (TextView) findViewById(R.id.yes_or_no_title);
        title.setText(mContext.getResources().getString(R.string.moved_to_the_recycle_bin));
        noticeView.setText(mContext.getResources().getString(R.string.if_move_to_bin));
    }

    @Override
    public void initData() {
        cancelView.setOnClickListener(this);
        sureView.setOnClickListener(this);
    }

    public void setNoticeText(String str) {
        noticeView.setText(str);
    }

    public void setTitle(String str) {
        title.setText(str);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sure_txt:
                // The confirm dialog is dismissed first, and a progress dialog takes its place.
                // confirmListener only gates the move: it is never called, and without it nothing
                // is moved and no progress message is shown.
                dismiss();
                loadingDialog = new ProgressDialog(context);
                if (confirmListener != null) {
                    loadingDialog.showMessage(context.getString(R.string.is_moving));
                    moveInBackground();
                }
                break;
            case R.id.cancle_txt:
                dismiss();
                break;
        }
    }

    private void moveInBackground() {
        if (files != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The bin directory is created when needed, before any copy starts.
                    File dir = new File(com.evdatix.filesearch.module.category.helper.StoragePaths.RECYCLE_BIN_PATH);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    moveFiles(files, dir);
                    // Runs on the worker thread once all paths are processed.
                    if (loadingDialog.isShowing()) loadingDialog.dismiss();
                    // If onMoved touches views, callers must post that work to the main thread
                    // themselves.
                    if (moveCallback != null) {
                        moveCallback.onMoved();
                    }
                }
            }).start();
        }
    }

    // Copies the given paths into dir, recording each copied file in the recycle bin database
    public void moveFiles(List<String> source, File dir) {
        // Each entry is handled on its own. A missing or unreadable path is skipped without
        // notice, and an IOException on one file is printed while the loop continues.
        for (int i = 0; i < source.size(); i++) {
            File file = new File(source.get(i));
            if (file.exists() && file.canRead()) {
                if (file.isDirectory()) {
                    File[] subFiles = file.listFiles();
                    // An empty directory gets an empty counterpart inside dir, and the source
                    // directory itself is deleted, with no database row.
                    if (subFiles.length == 0) {
                        File recylerDir = new File(dir.getAbsolutePath(), file.getName());
                        if (recylerDir != null) {
                            recylerDir.mkdirs();
                        }
                        file.delete();
                    } else {
                        // A non-empty directory is walked recursively with dir/name as the target.
                        // That target is not created here: the first file copied into it creates
                        // it through the mkdirs below. For example, moving /a/x that holds y.txt,
                        // with dir /bin, copies /a/x/y.txt to /bin/x/y.txt.
                        List<String> fs = new ArrayList<String>();
                        for (File subFile : subFiles) {
                            fs.add(subFile.getAbsolutePath());
                        }
                        File newFile = new File(dir.getAbsolutePath(), file.getName());
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        moveFiles(fs, newFile);
                    }
                } else {
                    // This creates the target directory the first time the recursion reaches it.
                    File newDir = new File(dir.getAbsolutePath());
                    if (!newDir.exists()) {
                        newDir.mkdirs();
                    }
                    File newFile = new File(dir.getAbsolutePath(), file.getName());
                    // A file whose name already exists in the target is skipped entirely, so a
                    // second file of the same name is neither copied nor recorded.
                    if (!newFile.exists()) {
                        try {
                            // The empty target is created before the copy, so a failed copy leaves
                            // an empty file at the target.
                            newFile.createNewFile();
                            // A database row is written only when the copy succeeds. newPath is
                            // the path the copy was written to.
                            if (FileUtils.copyFileChannel(file, newFile)) {
                                RecyclerBinFileInfo recyclerBinFileInfo = new RecyclerBinFileInfo();
                                recyclerBinFileInfo.setOriginPath(file.getAbsolutePath());
                                recyclerBinFileInfo.setNewPath(newFile.getAbsolutePath());
                                recyclerBinFileInfo.setDeleteTime(System.currentTimeMillis());
                                // The length is taken from the copy after copyFileChannel has
                                // written it.
                                recyclerBinFileInfo.setFileLength(newFile.length());
                                recyclerBinFileInfo.setFileName(file.getName());
                                Log.e("insert", recyclerBinFileInfo.toString());
                                DbManager.getInstance(mContext).saveRecyclerBinFileInfo(recyclerBinFileInfo);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        }
    }

    public interface MoveCallback {
        void onMoved();
    }
}
