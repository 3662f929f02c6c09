/*
 * Bottom toolbar for the file lists that switches between a sort/add/refresh bar and a long-click
 * bar for copy, cut, delete, select-all and a "more" dialog, and carries out many of those actions
 * itself. Selection is read back from the host's adapter, which is either the LocalFragment at
 * pager index 1 of MainActivity or a BaseSortRefreshActivity, reached through FileActionListener.
 * Paste, unzip, moving to the recycle bin and folder listing run on plain threads and come back
 * through mHandler or AppManager.mainHandler to dismiss progress and update lists. Confirmation
 * dialogs report back through onSure and onCancel.
 */
package com.evdatix.filesearch.module.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ConfirmListener;
import app.callback.ItemOperationListener;
import app.callback.RenameListener;

import app.core.AppManager;
import app.dialog.AddDirectoryDialog;
import app.dialog.DeleteConfirmDialog;
import app.dialog.DeleteSureDialog;
import app.dialog.MoveToRecycleDialog;
import app.dialog.MoveToSafeBoxDialog;
import app.dialog.RenameDialog;
import app.dialog.SortMethodDialog2;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.base.BaseActivity;
import com.evdatix.filesearch.common.base.BaseFragmentActivity;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.evdatix.filesearch.common.utils.FileUtils;
import com.evdatix.filesearch.common.utils.RomUtils;
import com.evdatix.filesearch.module.MainActivity;
import com.evdatix.filesearch.module.category.activity.BaseSortRefreshActivity;
import com.evdatix.filesearch.module.category.activity.ZipFolderActivity;
import com.evdatix.filesearch.module.category.adapter.BaseFileSelectAdapter;
import com.evdatix.filesearch.module.category.helper.FileTypeChecker;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.module.category.view.FolderDetailsDialog;
import com.evdatix.filesearch.module.common.query.HiddenFileFilter;
import com.evdatix.filesearch.module.common.util.RarUtil;
import com.evdatix.filesearch.module.common.util.ZipUtil2;
import com.evdatix.filesearch.module.local.LocalFragment;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.framework.common.utils.FileHelper;
import com.framework.common.utils.Logger2;
import com.framework.common.utils.StringUtils;
import com.framework.db.bean.RecyclerBinFileInfo;
import com.framework.db.dao.DbManager;
import loading.CustomToast;
import loading.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

/**
 * Both bars are children of this frame and setBottomLayoutState keeps one of them visible. The
 * class acts as the ConfirmListener for the delete and safe box dialogs, and as an
 * ItemOperationListener it receives selection-count changes (onItemDelete) and entry into select
 * mode.
 */
public class FileActionLayout extends FrameLayout implements View.OnClickListener, ConfirmListener, ItemOperationListener {

    /**
     * sortRefreshLayout is the default bar; longclickLayout replaces it while items are selected.
     */
    private View sortRefreshLayout;
    private View longclickLayout;

    private TextView sortTxt;
    private TextView addTxt;
    private TextView refreshTxt;

    private TextView copyTxt;
    private TextView cutTxt;
    private TextView deleteTxt;
    private TextView selectTxt;
    private TextView moreTxt;
    private LinearLayout layoutA;
    private LinearLayout layoutB;

    /**
     * allSelected mirrors the selected state of the select button; it is set by setSelectedAllFile
     * and by onItemDelete.
     */
    private boolean allSelected;
    /**
     * Last count reported through onItemDelete; the delete button only opens its dialog while this
     * is above zero.
     */
    private int selectedCount;
    // 是否处于粘贴状态
    private boolean pasteMode = false;

    private AddDirectoryDialog addDialog;
    private SortMethodDialog2 sortDialog;
    private DeleteConfirmDialog mDeleteDialog;
    private MoveToRecycleDialog confirmDialog;
    private RenameDialog renameDialog;
    private MoveToSafeBoxDialog moveToSecretDialog;
    private Dialog moreDialog;
    private ProgressDialog zipProgressDialog;
    private ProgressDialog movingDialog;
    private Context mContext;

    private static final String TAG = "FileActionLayout";
    /**
     * Paths captured by setPasteMode(true, ...) and read by the paste thread; set back to null
     * when paste mode ends.
     */
    private List<String> pasteList;
    private String path;
    private boolean pasteIsCut;
    /**
     * Paths offered to the safe box dialog, replaced by setPathList or by the move_to_secret row.
     * showMoveToSecretDialog removes entries from this list in place, so a list passed to
     * setPathList is changed as well.
     */
    private List<String> selectedPaths = new ArrayList<String>();
    private List<String> pendingPaths = new ArrayList<String>();
    /**
     * Shared by every row of the more dialog. It closes that dialog first, so moreDialog must
     * already have been built by showMoreDialog.
     */
    private View.OnClickListener moreItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
            switch (v.getId()) {
            case R.id.re_name:// 重命名
                showRenameDialog();
                break;
            case R.id.move_to_secret:// 移到保险箱
                // The host type decides where the selection lives: in MainActivity it is the
                // adapter of the LocalFragment at pager index 1, elsewhere the
                // BaseSortRefreshActivity's own adapter. moveToBin and getSelectOne use the same
                // lookup.
                Activity activity = (Activity) mContext;
                BaseFileSelectAdapter adapter;
                LinkedHashMap<Integer, FileInfo> fileInfos;
                if (activity instanceof BaseFragmentActivity) {
                    MainActivity mainActivity = (MainActivity) fileActionListener.getActivityForFileActionLayout();
                    LocalFragment fragment = (LocalFragment) mainActivity.getIFragmentPagerAdapter().getFragmentAt(1);
                    adapter = fragment.getmLongClickableAdapter();
                    fileInfos = adapter.getSelectedItems();
                } else {
                    BaseSortRefreshActivity sortRefreshActivity = (BaseSortRefreshActivity) fileActionListener
                            .getActivityForFileActionLayout();
                    adapter = sortRefreshActivity.getmLongClickableAdapter();
                    fileInfos = adapter.getSelectedItems();
                }
                List<String> pathList = new ArrayList<String>();
                Set<Integer> sets = fileInfos.keySet();
                pathList.clear();
                for (Integer key : sets) {
                    String selectedPath = fileInfos.get(key).filePath;
                    // A failed check returns from the whole handler, so one rejected entry cancels
                    // the move for every selected item. Paths under /storage/sdcard1 pass only
                    // when RomUtils reports sys_emui, and directories never pass.
                    if (selectedPath.contains("/storage/sdcard1")) {
                        if (!"sys_emui".equals(RomUtils.getRomType())) {
                            ToastUtils.showLongToast(mContext,
                                    mContext.getString(R.string.move_in_fail));
                            return;
                        }
                    }
                    if (new File(selectedPath).isDirectory()) {
                        ToastUtils.showLongToast(mContext,
                                mContext.getString(R.string.can_not_move_dir1));
                        return;
                    }
                    String currentPath = fileInfos.get(key).filePath;
                    pathList.add(currentPath);
                }
                selectedPaths = pathList;
                // The rows leave the list only after the move: its success deletes the originals
                // through onSure, and the host lists the folder again.
                showMoveToSecretDialog();
                break;
            case R.id.move_to_bin:// 移到回收站
                moveToBin();
                break;
            case R.id.detail:// 详情
                String selectOne = getSelectOne();
                showFileDetail(selectOne);
                break;
            case R.id.unzip:
                final String zipPath = getSelectOne();
                // getSelectOne returns an empty string both when nothing is selected and when more
                // than one item is, and this branch then shows the select_one toast.
                if (!TextUtils.isEmpty(zipPath)) {
                    zipProgressDialog = new ProgressDialog(mContext);
                    zipProgressDialog.showMessage(mContext.getString(R.string.unziping));
                    // Extraction runs off the UI thread. A name ending in .rar (any case) goes to
                    // RarUtil, every other name to ZipUtil2, and both extract into
                    // StoragePaths.UNZIP_PATH. The progress dialog travels in the message so the
                    // handler can dismiss it.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            File zipFile = new File(zipPath);
                            if (zipPath.toLowerCase().endsWith(".rar")) {
                                RarUtil.unRar(zipFile.getAbsolutePath(), StoragePaths.UNZIP_PATH, "");
                            } else {
                                ZipUtil2.unzip(zipFile.getAbsolutePath(), StoragePaths.UNZIP_PATH, "");
                            }
                            Message message = Message.obtain();
                            message.what = 1;
                            message.obj = zipProgressDialog;
                            mHandler.sendMessage(message);
                        }

                    }).start();

                } else {
                    ToastUtils.showToast(mContext, mContext.getResources().getString(R.string.select_one));
                }

                break;
            }
        }
    };
    /**
     * Built during construction with no Looper argument, so it is bound to the looper of the
     * thread that creates the view and its messages run there. what 1 ends an unzip; what 2
     * carries a folder listing from listFolderFiles.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    ProgressDialog dialog = (ProgressDialog) msg.obj;
                    dialog.dismiss();
                    // Confirming opens the extracted folder: listFolderFiles lists UNZIP_PATH in
                    // the background and answers with a what 2 message.
                    DeleteSureDialog sureDialog = new DeleteSureDialog(mContext, new ConfirmListener() {

                        @Override
                        public void onSure(boolean isRecyclebean) {
                            // 获得解压目录下的文件以及目录列表
                            listFolderFiles(StoragePaths.UNZIP_PATH);
                        }
                    });
                    sureDialog.setTexts(mContext.getString(R.string.unzip), mContext.getString(R.string.unzip_into) + StoragePaths.UNZIP_PATH,
                            mContext.getString(R.string.look));
                    sureDialog.show();
                    if (moreDialog.isShowing()) {
                        moreDialog.dismiss();
                    }
                    break;
                case 2:
                    // The listing goes to a new MainActivity as the unzipList extra. The cast that
                    // follows assumes this layout lives in a ZipFolderActivity, which is the only
                    // host that shows the unzip row.
                    ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
                    fileList = (ArrayList<FileInfo>) msg.obj;
                    // 跳转到解压或压缩目录
                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtra("unzipList", fileList);
                    mContext.startActivity(intent);
                    // 关闭压缩页面
                    ((ZipFolderActivity) mContext).finish();
                    break;
            }
        }
    };

    /**
     * Each constructor keeps the context for dialogs and toasts, then inflates both bars.
     */
    public FileActionLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initViews(attrs);
    }

    public FileActionLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initViews(attrs);
    }

    public FileActionLayout(Context context) {
        super(context);
        mContext = context;
        initViews(null);
    }

    /**
     * Both layouts are inflated with attachToRoot true, so they stack inside this frame. The last
     * call leaves the sort/refresh bar visible and the long-click bar gone. Every button is routed
     * to onClick.
     */
    private void initViews(AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.bottom_sort_refresh, this, true);
        inflater.inflate(R.layout.bottom_tool_longclick, this, true);

        sortTxt = (TextView) findViewById(R.id.sort_txt);
        addTxt = (TextView) findViewById(R.id.add_txt);
        refreshTxt = (TextView) findViewById(R.id.refresh_txt);

        sortTxt.setOnClickListener(this);
        addTxt.setOnClickListener(this);
        refreshTxt.setOnClickListener(this);

        sortRefreshLayout = findViewById(R.id.sort_refresh_layout);
        longclickLayout = findViewById(R.id.longclick_layout);

        copyTxt = (TextView) findViewById(R.id.copy_txt);
        cutTxt = (TextView) findViewById(R.id.cut_txt);
        deleteTxt = (TextView) findViewById(R.id.delete_txt);
        selectTxt = (TextView) findViewById(R.id.select_txt);
        moreTxt = (TextView) findViewById(R.id.more);

        copyTxt.setOnClickListener(this);
        cutTxt.setOnClickListener(this);
        deleteTxt.setOnClickListener(this);
        selectTxt.setOnClickListener(this);
        moreTxt.setOnClickListener(this);

        layoutA = (LinearLayout) findViewById(R.id.ll_a);
        layoutB = (LinearLayout) findViewById(R.id.ll_b);
        setBottomLayoutState(false);
    }

    public void setAddTextVisible(boolean visible) {
        addTxt.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setPathList(List<String> list) {
        selectedPaths = list;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public MoveToSafeBoxDialog getMoveToSecretDialog() {
        return moveToSecretDialog;
    }

    /**
     * Entering paste mode stores the paths and the cut flag and relabels sort as paste and refresh
     * as cancel. Leaving it restores the labels, clears both fields and calls pasteCancel, so
     * setFileActionListener must be called first. In both cases paste and add are enabled again
     * and outSdRoot is cleared, which undoes setPaseAddEnable.
     */
    public void setPasteMode(boolean pasteMode, List<String> pasteList, boolean pasteIsCut) {
        this.pasteMode = pasteMode;
        if (pasteMode) {
            this.pasteList = pasteList;
            this.pasteIsCut = pasteIsCut;
            sortTxt.setText(R.string.file_paste);
            refreshTxt.setText(R.string.file_opera_cancle);
            setDrawableTop(sortTxt, R.drawable.file_paste);
            setDrawableTop(refreshTxt, R.drawable.file_opera_cancle);
        } else {
            this.pasteList = null;
            this.pasteIsCut = false;
            sortTxt.setText(R.string.file_sort);
            refreshTxt.setText(R.string.file_refresh);
            setDrawableTop(sortTxt, R.drawable.file_sort);
            setDrawableTop(refreshTxt, R.drawable.file_refresh);

            fileActionListener.pasteCancel();
        }
        sortTxt.setEnabled(true);
        addTxt.setEnabled(true);
        setDrawableTop(addTxt, R.drawable.file_add);
        outSdRoot = false;
    }

    /**
     * 显示更多操作弹出框
     */
    public void showMoreDialog() {
        // A new Dialog is built on every call and stored in moreDialog. That field is what the row
        // listener, getSelectOne and the unzip handler dismiss.
        moreDialog = new Dialog(mContext, R.style.my_dialog);
        LinearLayout dialogLayout = (LinearLayout) LayoutInflater.from(mContext).inflate(
                R.layout.layout_more_control, null);
        dialogLayout.findViewById(R.id.re_name)
                .setOnClickListener(moreItemClickListener);
        dialogLayout.findViewById(R.id.move_to_secret).setOnClickListener(
                moreItemClickListener);
        dialogLayout.findViewById(R.id.detail).setOnClickListener(
                moreItemClickListener);
        dialogLayout.findViewById(R.id.move_to_bin).setOnClickListener(
                moreItemClickListener);
        TextView unzip = (TextView) dialogLayout
                .findViewById(R.id.unzip);
        View line = (View) dialogLayout
                .findViewById(R.id.top_line);
        Activity activity = (Activity) mContext;
        // 判断是在哪个activity，如果是在解压缩目录和压缩目录下显示解压按钮
        if (activity instanceof ZipFolderActivity) {
            unzip.setVisibility(View.VISIBLE);
            line.setVisibility(View.VISIBLE);
        }
        unzip.setOnClickListener(moreItemClickListener);
        moreDialog.setContentView(dialogLayout);
        Window dialogWindow = moreDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogstyle);
        android.view.WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.x = 0;
        p.y = -20;
        // The window spans the full screen width. measure(0, 0) passes specs that decode to size 0
        // in UNSPECIFIED mode, so the height is the layout's natural height.
        DisplayMetrics d = getResources().getDisplayMetrics();
        p.width = d.widthPixels;
        dialogLayout.measure(0, 0);
        p.height = dialogLayout.getMeasuredHeight();
        p.alpha = 9.0f;
        dialogWindow.setAttributes(p);
        moreDialog.show();
    }

    /**
     * Collects the selected paths, shows movingDialog and starts the background move. It then
     * drops the selected rows from the adapter's list at once, leaves select mode and returns to
     * the sort bar. isFromDir is true only in the MainActivity branch and is stored with each bin
     * record.
     */
    public void moveToBin() {
        Activity activity = (Activity) mContext;
        BaseFileSelectAdapter adapter;
        LinkedHashMap<Integer, FileInfo> fileInfos;
        boolean isFromDir = false;
        if (activity instanceof BaseFragmentActivity) {
            MainActivity mainActivity = (MainActivity) fileActionListener.getActivityForFileActionLayout();
            LocalFragment fragment = (LocalFragment) mainActivity.getIFragmentPagerAdapter().getFragmentAt(1);
            adapter = fragment.getmLongClickableAdapter();
            fileInfos = adapter.getSelectedItems();
            isFromDir = true;
        } else {
            BaseSortRefreshActivity sortRefreshActivity = (BaseSortRefreshActivity) fileActionListener
                    .getActivityForFileActionLayout();
            adapter = sortRefreshActivity.getmLongClickableAdapter();
            fileInfos = adapter.getSelectedItems();
        }
        List<FileInfo> files = adapter.getItems();
        List<String> pathList = new ArrayList<String>();
        Set<Integer> sets = fileInfos.keySet();
        pathList.clear();
        for (Integer key : sets) {
            FileInfo fileInfo = fileInfos.get(key);
            String currentPath = fileInfo.filePath;
            pathList.add(currentPath);
        }
        movingDialog = new ProgressDialog(mContext);
        movingDialog.showMessage(mContext.getString(R.string.is_moving));
        moveFilesInBackground(adapter,pathList, isFromDir);
        // removeAll compares with FileInfo equality against the selected values. When the worker
        // finishes it removes the moved paths again, this time matching by filePath.
        files.removeAll(fileInfos.values());
        adapter.setSelectMode(false);
        setBottomLayoutState(false);
    }

    /**
     * 在新的线程中去移动文件
     * 
     * @param fileList
     */
    private void moveFilesInBackground(final BaseFileSelectAdapter adapter,final List<String> fileList, final boolean isFromDir) {
        // The bin root is created if it is missing, and the move runs on this new thread.
        // Afterwards movingDialog is dismissed through mHandler.
        if (fileList != null) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    File recyclerDir = new File(StoragePaths.RECYCLE_BIN_PATH);
                    // 如果回收站目录不存在，先创建目录
                    if (!recyclerDir.exists()) {
                        recyclerDir.mkdirs();
                    }
                    moveFilesToDir(adapter, fileList, recyclerDir, isFromDir);
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (movingDialog != null && movingDialog.isShowing()) {
                                movingDialog.dismiss();
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Recursive. A non-empty directory records itself and then recurses with its children, passing
     * its mirror as recyclerDir. Files are moved into the bin: a source file is deleted once its
     * copy is in the bin and recorded, a source directory once it is empty.
     */
    public void moveFilesToDir(final BaseFileSelectAdapter adapter, final List<String> fileList, File recyclerDir, boolean isFromDir) {
        // Entries that are missing or unreadable are skipped and stay where they are.
        for (int i = 0; i < fileList.size(); i++) {
            File file = new File(fileList.get(i));
            if (file.exists() && file.canRead()) {
                String fromFile = file.getAbsolutePath();
                // newPath is the path relative to the storage root. With ROOT_PATH /r and a file
                // /r/DCIM/a.jpg it is /DCIM/a.jpg, so the bin copy is RECYCLE_BIN_PATH/DCIM/a.jpg.
                // String.replace removes every occurrence of ROOT_PATH, not only the leading one.
                String newPath = fromFile.replace(StoragePaths.ROOT_PATH, "");
                // 文件是目录
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    // 如果是空的文件夹，直接移动
                    if (files.length == 0) {
                        File toFile = new File(StoragePaths.RECYCLE_BIN_PATH, newPath);
                        if (toFile != null) {
                            toFile.mkdirs();
                        }

                        // The record is saved before the delete. File.delete only succeeds on a
                        // directory that is empty.
                        insertRecycleBinRecord(file, toFile, isFromDir);
                        file.delete();

                    } else {
                        List<String> list = new ArrayList<String>();
                        for (File f : files) {
                            list.add(f.getAbsolutePath());
                        }

                        File toFile = new File(StoragePaths.RECYCLE_BIN_PATH, newPath);
                        if (!recyclerDir.exists()) {
                            recyclerDir.mkdirs();
                        }
                        // The parent's record is saved before its children's, and the recursion
                        // receives the mirror toFile as its recyclerDir.
                        insertRecycleBinRecord(file, toFile, isFromDir);
                        moveFilesToDir(adapter, list, toFile, isFromDir);
                        // Empty once every child has moved into the bin.
                        file.delete();
                    }
                }
                // 文件不是目录，直接拷贝到目录
                else {
                    // When the bin database has no record for this file's parent path, isFromDir
                    // is cleared. Because isFromDir is the parameter, the cleared value also
                    // applies to later entries of this loop and to the recursive calls they start.
                    List<RecyclerBinFileInfo> recyclerBinFileInfo = DbManager.getInstance(mContext).searchRecyclerBinFileInfos(file.getParent());
                    if(recyclerBinFileInfo == null || recyclerBinFileInfo.isEmpty()){
                        isFromDir = false;
                    }
                    File recyclerDir2 = new File(StoragePaths.RECYCLE_BIN_PATH);
                    // 如果回收站目录不存在，先创建目录
                    if (!recyclerDir2.exists()) {
                        recyclerDir2.mkdirs();
                    }
                    File toFile = new File(StoragePaths.RECYCLE_BIN_PATH, newPath);

                    // If a bin copy already exists at toFile, the file is skipped: the source
                    // stays and no record is written.
                    if (!toFile.exists()) {

                        String parent = toFile.getParent();
                        File toFileDirs = new File(parent);
                        if (!toFileDirs.exists()) {
                            toFileDirs.mkdirs();
                        }

                        try {
                            toFile.createNewFile();
                            boolean issuccess = false;
                            // Sources under /storage/sdcard1/ are copied with
                            // FileUtils.copyToMediaStore, all others with copyFileChannel. The
                            // source is recorded and deleted only when the copy reports success;
                            // after a failed copy the original stays and the file made by
                            // createNewFile is left empty in the bin.
                            if (fromFile.contains("/storage/sdcard1/")) {
                                issuccess = FileUtils.copyToMediaStore(file, toFile);
                            } else {
                                issuccess = FileUtils.copyFileChannel(file, toFile);
                            }
                            if (issuccess) {
                                insertRecycleBinRecord(file, toFile, isFromDir);
                                file.delete();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            Logger2.e("ex", e.toString());
                        }
                    }

                }
            }
        }
        // Posted to mHandler so the adapter is changed on its own thread. Rows whose filePath is
        // in this call's list are removed. Each recursive call posts its own pass with its
        // children's paths.
        mHandler.post(new Runnable() {
            
            @Override
            public void run() {
                List<FileInfo> files = adapter.getItems();
                ListIterator<FileInfo> listIterator = files.listIterator();
                FileInfo file;
                while (listIterator.hasNext()) {
                    file = listIterator.next();
                    if (fileList.contains(file.filePath)) {
                        listIterator.remove();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });
        
        // Tells the recorder that storage use has changed. This happens once per call, recursive
        // calls included.
        AppManager.getInstance().getRecorder().notifyDataChange("ACTION_RESIZE_ROM", null, null);
    }

    /**
     * Builds the record from the original location: the origin path, whether it is a directory,
     * its bin path (RECYCLE_BIN_PATH plus the root-relative path, the same as toFile in
     * moveFilesToDir), the current time in milliseconds, the length of the bin copy, the name and
     * isFromDir. Callers run it before deleting the source, while isDirectory still sees the
     * original.
     */
    public void insertRecycleBinRecord(File file, File toFile, boolean isFromDir) {
        String fromFile = file.getAbsolutePath();
        String newPath = fromFile.replace(StoragePaths.ROOT_PATH, "");
        RecyclerBinFileInfo recyclerBinFileInfo = new RecyclerBinFileInfo();
        recyclerBinFileInfo.setOriginPath(file.getAbsolutePath());// 文件原路径
        recyclerBinFileInfo.setIsDir(file.isDirectory());// 是否目录
        recyclerBinFileInfo.setNewPath(StoragePaths.RECYCLE_BIN_PATH + newPath);// 文件在回收站中的路径
        recyclerBinFileInfo.setDeleteTime(System.currentTimeMillis());// 文件删除时间
        recyclerBinFileInfo.setFileLength(toFile.length());// 文件大小
        recyclerBinFileInfo.setFileName(file.getName());// 文件名字
        recyclerBinFileInfo.setFromDir(isFromDir);//从文件夹来
        Logger2.e("insert", recyclerBinFileInfo.toString());
        DbManager.getInstance(mContext).saveRecyclerBinFileInfo(recyclerBinFileInfo);
    }

    /**
     * Lists a folder on a new thread and always answers with a what 2 message. When listFiles
     * returns null the list is empty. Hidden files are filtered out unless the file-type manager
     * is set to display them.
     */
    public void listFolderFiles(final String folderPath) {
        final AppManager appManager = AppManager.getInstance();
        new Thread(new Runnable() {

            @Override
            public void run() {
                File folder = new File(folderPath);
                // 是否显示隐藏文件(设置)
                boolean showHidden = false;

                if (!appManager.getFileTypeManager().isHiddenFilesDisplayed()) {
                    showHidden = false;
                } else {
                    showHidden = true;
                }

                File[] files = folder.listFiles(showHidden ? null : new HiddenFileFilter());
                ArrayList<FileInfo> list = new ArrayList<FileInfo>();
                if (files != null && files.length > 0) {
                    for (File file : files) {
                        list.add(FileInfo.convert(file, true, showHidden));
                    }

                }
                Message msg = Message.obtain();
                msg.what = 2;
                msg.obj = list;
                mHandler.sendMessage(msg);
            }
        }).start();

    }

    /**
     * Returns the single selected path, or an empty string when nothing is selected or when more
     * than one item is. For example, one selection at /a/b.zip returns /a/b.zip. Two selections
     * show the select_one toast, close the more dialog and return the empty string.
     */
    public String getSelectOne() {
        Activity activity = (Activity) mContext;
        BaseFileSelectAdapter adapter;
        LinkedHashMap<Integer, FileInfo> fileInfos;
        if (activity instanceof BaseFragmentActivity) {
            MainActivity mainActivity = (MainActivity) fileActionListener.getActivityForFileActionLayout();
            LocalFragment fragment = (LocalFragment) mainActivity.getIFragmentPagerAdapter().getFragmentAt(1);
            adapter = fragment.getmLongClickableAdapter();
            fileInfos = adapter.getSelectedItems();
        } else {
            BaseSortRefreshActivity sortRefreshActivity = (BaseSortRefreshActivity) fileActionListener
                    .getActivityForFileActionLayout();
            adapter = sortRefreshActivity.getmLongClickableAdapter();
            fileInfos = adapter.getSelectedItems();
        }
        String filePath = "";
        if (fileInfos.size() > 1) {
            ToastUtils.showToast(mContext, mContext.getString(R.string.select_one));
            if (moreDialog.isShowing()) {
                moreDialog.dismiss();
            }
        } else {
            Set<Integer> sets = fileInfos.keySet();
            for (Integer key : sets) {
                filePath = fileInfos.get(key).filePath;
            }
        }
        return filePath;
    }

    // 是否是根目录
    public boolean outSdRoot = false;

    /**
     * outSdRoot is true after setPaseAddEnable, until setPaseAddAvaible or setPasteMode runs.
     */
    public boolean getOutSdRoot() {
        return outSdRoot;
    }

    /**
     * Disables the sort (paste) and add buttons and swaps in their disabled icons. The sort button
     * gets the paste icon even when paste mode is off.
     */
    public void setPaseAddEnable() {
        outSdRoot = true;
        sortTxt.setEnabled(false);
        addTxt.setEnabled(false);
        setDrawableTop(sortTxt, R.drawable.file_paste_enable);
        setDrawableTop(addTxt, R.drawable.file_add_enable);

    }

    public void setPaseAddAvaible() {
        outSdRoot = false;
        sortTxt.setEnabled(true);
        addTxt.setEnabled(true);
        setDrawableTop(sortTxt, R.drawable.file_paste);
        setDrawableTop(addTxt, R.drawable.file_add);
    }

    /**
     * setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
     * minimum size; otherwise the icon would keep empty bounds.
     */
    private void setDrawableTop(TextView textView, @DrawableRes int resId) {
        Drawable top = getResources().getDrawable(resId);
        if (top != null) {
            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
            textView.setCompoundDrawables(null, top, null, null);
        }
    }

    public boolean getIsPasteMode() {
        return pasteMode;
    }

    /**
     * Only BaseActivity and BaseFragmentActivity hosts get the progress dialog. Any other
     * activity, or one that is finishing, is left alone.
     */
    private void setActivityShowProgress(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showProgressDialog();
            } else if (activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).showProgressDialog();
            }
        }
    }

    private void setActivityDissmissProgress(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).dismissProgressDialog();
            } else if (activity instanceof BaseFragmentActivity) {
                ((BaseFragmentActivity) activity).dismissProgressDialog();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // ClickUtils.isFastClick is keyed by view id. Nothing happens until a FileActionListener
        // is set.
        int i = v.getId();
        if (!ClickUtils.isFastClick(i)) {
            if (fileActionListener != null) {
                switch (i) {
                case R.id.sort_txt:
                    if (pasteMode) {
                        // Paste only starts when pasteList is not empty and the host returns a
                        // target folder. Otherwise the click does nothing and paste mode stays on.
                        final String pastePath = fileActionListener.getPasteFilePath();
                        if (pasteList != null && !pasteList.isEmpty() && pastePath != null) {
                            setActivityShowProgress(fileActionListener.getActivityForFileActionLayout());
                            final int pasteTotal = pasteList.size();
                            // pasteTotal and pasteCut are captured before the thread starts. The
                            // result step uses these values from the start of the paste.
                            final boolean pasteCut = pasteIsCut;
                            new Thread() {

                                @Override
                                public void run() {
                                    super.run();
                                    int successCount = 0;
                                    for (String pasteFilePath : pasteList) {
                                        File mFile = new File(pasteFilePath);
                                        // isExists tells FileHelper.copy whether the name is
                                        // already taken in the target folder. Each copied file is
                                        // announced to the media scanner as pastePath/name. For a
                                        // cut, the source is deleted only after its copy
                                        // succeeded.
                                        boolean isExists = FileHelper.isExistsInDir(mFile, pastePath);
                                        if (mFile.isFile()) {// 复制文件
                                            if (FileHelper.copy(pasteFilePath, pastePath, isExists)) {
                                                successCount++;
                                                SampleApplicationLike.getContext().sendBroadcast(
                                                        new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"
                                                                + pastePath + "/" + mFile.getName())));
                                                if (pasteIsCut) {
                                                    boolean deleteFile = FileHelper.deleteFile(pasteFilePath);
                                                    Logger2.w(TAG, "---剪切后删除状态=" + deleteFile);
                                                }
                                            }
                                        } else {// 复制文件夹
                                            // A folder whose name is already taken is copied under
                                            // a name from FileHelper.getUniqueFilePath, otherwise
                                            // to pastePath/name. For a cut, the whole source tree
                                            // is deleted only after a successful copy.
                                            String destFilePath = null;
                                            if (isExists) {
                                                String tempPasteFileName = mFile.getName();
                                                destFilePath = FileHelper.getUniqueFilePath(pastePath, tempPasteFileName, 0, null);
                                            } else {
                                                destFilePath = pastePath + "/" + mFile.getName();
                                            }
                                            if (FileHelper.copy(pasteFilePath, destFilePath, false)) {
                                                successCount++;
                                                if (pasteIsCut) {
                                                    FileHelper.deleteDirectory(pasteFilePath, true);
                                                }
                                            }
                                        }
                                    }
                                    final int finalSuccessCount = successCount;
                                    // Back on the main thread, paste mode always ends, which also
                                    // calls pasteCancel. With three items and two copied there is
                                    // no toast and pasteFinish(true) is called. With none copied
                                    // the paste_failed toast shows and pasteFinish(false) is
                                    // called. With all three copied the paste_success toast shows.
                                    AppManager.mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            setPasteMode(false, null, false);
                                            setActivityDissmissProgress(fileActionListener.getActivityForFileActionLayout());
                                            if (fileActionListener != null) {
                                                if (finalSuccessCount == 0) {
                                                    showToast(SampleApplicationLike.getContext().getString(
                                                            R.string.paste_failed));
                                                    fileActionListener.pasteFinish(false);
                                                } else {
                                                    if (finalSuccessCount == pasteTotal) {
                                                        showToast(SampleApplicationLike.getContext().getString(
                                                                R.string.paste_success));
                                                    }
                                                    // Only a copy, not a cut, asks the recorder to
                                                    // refresh storage use.
                                                    if (!pasteCut) {
                                                        AppManager.getInstance().getRecorder()
                                                                .notifyDataChange("ACTION_RESIZE_ROM", null, null);
                                                    }
                                                    fileActionListener.pasteFinish(true);
                                                }
                                            }
                                        }

                                    });
                                }
                            }.start();
                        }
                    } else {
                        showSortDialog();
                    }

                    break;

                case R.id.add_txt:
                    showAddDialog();
                    break;

                // In paste mode the refresh button acts as cancel.
                case R.id.refresh_txt:
                    if (pasteMode) {
                        setPasteMode(false, null, false);
                    } else {
                        fileActionListener.onRefreshFile();
                    }
                    break;

                case R.id.select_txt:
                    // The host toggles its selection and returns the new all-selected state, which
                    // the select button then shows.
                    setSelectedAllFile(fileActionListener.onSelectAllFile());
                    break;

                case R.id.copy_txt:
                    fileActionListener.copySelectFile(false);
                    break;

                case R.id.cut_txt:
                    fileActionListener.copySelectFile(true);
                    break;

                case R.id.delete_txt:
                    // The delete confirmation only opens while the count from onItemDelete is
                    // above zero.
                    if (selectedCount > 0) {
                        showDeleteDialog();
                    }

                    break;

                case R.id.more:
                    showMoreDialog();
                    break;
                }
            }
        }

    }

    private void showToast(String content) {
        if (!StringUtils.isEmpty(content)) {
            CustomToast.makeText(SampleApplicationLike.getContext(), content, 1500).show();
        }
    }

    /**
     * Forces the sort/refresh bar to show and resets mode to 0. It returns true only when that bar
     * was not visible before, which tells the caller whether anything changed.
     */
    public boolean toggleBottomLayout() {
        boolean toggle = sortRefreshLayout.getVisibility() != View.VISIBLE;
        longclickLayout.setVisibility(View.GONE);
        sortRefreshLayout.setVisibility(View.VISIBLE);
        mode = 0;
        return toggle;
    }

    /**
     * true shows the long-click bar and false the sort/refresh bar. A visibility is only set when
     * it differs from the wanted one.
     */
    protected void setBottomLayoutState(boolean showLongclick) {
        if (showLongclick) {
            if (sortRefreshLayout.getVisibility() != View.GONE) {
                sortRefreshLayout.setVisibility(View.GONE);
            }

            if (longclickLayout.getVisibility() == View.GONE) {
                longclickLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (sortRefreshLayout.getVisibility() == View.GONE) {
                sortRefreshLayout.setVisibility(View.VISIBLE);
            }

            if (longclickLayout.getVisibility() != View.GONE) {
                longclickLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The sort dialog is built once, with the first host activity, and reused after that.
     */
    private void showSortDialog() {
        if (fileActionListener != null) {
            Activity activity = fileActionListener.getActivityForFileActionLayout();
            if (activity != null && !activity.isFinishing()) {
                if (sortDialog == null) {
                    sortDialog = new SortMethodDialog2(activity, fileActionListener);
                }

                sortDialog.show();
            }
        }
    }

    /*
     * 删除确认对话框
     */
    private void showDeleteDialog() {
        // Built once with this view as its ConfirmListener, so a confirmation arrives in onSure
        // and a cancel in onCancel.
        if (fileActionListener != null) {
            Activity activity = fileActionListener.getActivityForFileActionLayout();
            if (activity != null && !activity.isFinishing()) {
                if (mDeleteDialog == null) {
                    mDeleteDialog = new DeleteConfirmDialog(activity, this);
                    mDeleteDialog.updateTipVisibility(false);
                }

                mDeleteDialog.show();

            }
        }
    }

    /*
     * 重命名对话框
     */
    private void showRenameDialog() {
        // The result of getSelectOne is not used here, but with more than one selection the call
        // shows a toast and closes the more dialog. The host chooses the file to rename. A null
        // result closes the more dialog. A read-only file gets the system_file toast. Otherwise
        // the dialog opens with that file's name, path and directory flag.
        if (fileActionListener != null) {
            Activity activity = fileActionListener.getActivityForFileActionLayout();
            if (activity != null && !activity.isFinishing()) {
                if (renameDialog == null) {
                    renameDialog = new RenameDialog(activity, fileActionListener);
                }
                String selectOne = getSelectOne();
                FileInfo fileInfo = fileActionListener.onRenameFile();
                if (fileInfo == null) {
                    Logger2.print("获取需要重命名的文件信息失败了");
                    if (moreDialog != null && moreDialog.isShowing()) {
                        moreDialog.dismiss();
                    }
                } else {
                    if (!fileInfo.canWrite) {
                        ToastUtils.showToast(mContext, getResources().getString(R.string.system_file));
                    } else {
                        renameDialog.setFile(fileInfo.fileName, fileInfo.filePath, fileInfo.isDirectory);
                        renameDialog.show();
                    }
                }

            }
        }
    }

    /**
     * 显示新建对话框
     */
    private void showAddDialog() {
        if (fileActionListener != null) {
            Activity activity = fileActionListener.getActivityForFileActionLayout();
            if (activity != null && !activity.isFinishing()) {
                if (addDialog == null) {
                    addDialog = new AddDirectoryDialog(activity, fileActionListener);
                }

                addDialog.show();
            }
        }
    }

    /**
     * Set when showMoveToSecretDialog drops a path it cannot write. It is read when that dialog
     * completes, to show the system_file_savebox toast.
     */
    boolean hasSystemFile = false;

    /**
     * 显示移到保险箱对话框
     */
    public void showMoveToSecretDialog() {
        // Paths are filtered only when a new dialog is built: each one that cannot be written is
        // removed from selectedPaths in place. If no path is left, a toast shows and no dialog
        // opens. A dialog kept from an earlier call is shown again with the paths it was built
        // with.
        if (fileActionListener != null) {
            Activity activity = fileActionListener.getActivityForFileActionLayout();
            if (activity != null && !activity.isFinishing()) {
                if (moveToSecretDialog == null) {
                    if (selectedPaths != null) {
                        hasSystemFile = false;
                        ListIterator<String> listIterator = selectedPaths.listIterator();
                        while (listIterator.hasNext()) {
                            String pathName = listIterator.next();
                            File file = new File(pathName);
                            if (!file.canWrite()) {
                                hasSystemFile = true;
                                listIterator.remove();
                            }
                        }

                        if (!selectedPaths.isEmpty()) {
                            moveToSecretDialog = new MoveToSafeBoxDialog(activity, selectedPaths,
                                    FileActionLayout.this);
                        } else {
                            ToastUtils.showToast(mContext, mContext.getString(R.string.system_file_savebox));
                            return;
                        }
                    }
                }

                if (moveToSecretDialog != null) {
                    // On completion the dialog is closed and set to null, so the next call builds
                    // a fresh one from the current selectedPaths.
                    moveToSecretDialog.setDismissListener(new MoveToSafeBoxDialog.DismissListener() {

                        @Override
                        public void onComplete() {
                            if (moveToSecretDialog.isShowing()) {
                                moveToSecretDialog.dismiss();
                            }
                            if (hasSystemFile) {
                                ToastUtils
                                        .showToast(mContext, mContext.getString(R.string.system_file_savebox));
                            }
                            moveToSecretDialog = null;
                        }
                    });

                    moveToSecretDialog.setTitle(R.string.safe_box);
                    moveToSecretDialog.setNoticeMessage(SampleApplicationLike.getContext().getString(
                            R.string.if_move_to_secret));
                    moveToSecretDialog.show();
                }
            }
        }
    }

    /**
     * A cancelled confirmation brings the long-click bar back, so the select-mode tools stay on
     * screen.
     */
    @Override
    public void onCancel() {
        setBottomLayoutState(true);
    }

    /** A long press started select mode: the long-click bar replaces the sort/refresh bar. */
    @Override
    public void onEnterSelectMode() {
        setBottomLayoutState(true);
    }

    /**
     * The host side of this toolbar. It supplies the activity, the fragment, the paste target and
     * the item count, and it does select-all, delete, refresh, copy/cut and the rename lookup.
     * Through its parent interfaces it also listens to the rename, new-folder and sort dialogs.
     */
    public interface FileActionListener extends RenameListener, AddDirectoryDialog.CreateDirectoryListener,
            SortMethodDialog2.OnMethodChangeListener {

        public Activity getActivityForFileActionLayout();

        public Fragment getFragment();

        public boolean onSelectAllFile();

        public void onDeleteSelectedFile();

        public void onRefreshFile();

        public void onSelectedFileCountChanged(int selectedCount);

        public void copySelectFile(boolean isCutCopy);

        public FileInfo onRenameFile();

        public String getPasteFilePath();

        public void pasteFinish(boolean success);

        public void pasteCancel();

        public int getAdapterFileCount();
    }

    private FileActionListener fileActionListener;

    /**
     * Despite its name, this receives the current selection count. It stores the count, passes it
     * to the host and enables copy, cut, delete and more only when the count is above zero. For
     * example, 3 of 5 selected leaves select-all off, and 5 of 5 turns it on. 0 of an empty list
     * also counts as all selected.
     */
    @Override
    public void onItemDelete(int selectedFileNumbers) {
        if (fileActionListener != null) {
            selectedCount = selectedFileNumbers;
            fileActionListener.onSelectedFileCountChanged(selectedFileNumbers);

            copyTxt.setEnabled(selectedFileNumbers > 0);
            cutTxt.setEnabled(selectedFileNumbers > 0);
            deleteTxt.setEnabled(selectedFileNumbers > 0);
            moreTxt.setEnabled(selectedFileNumbers > 0);

            allSelected = selectedFileNumbers == fileActionListener.getAdapterFileCount();
            setSelectedAllFile(allSelected);
        }

    }

    /**
     * Keeps allSelected and the selected state of the select button the same.
     */
    private void setSelectedAllFile(boolean isSelectedAllFile) {
        allSelected = isSelectedAllFile;
        selectTxt.setSelected(isSelectedAllFile);
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * Must be called before the buttons can work. onClick and the dialog helpers do nothing
     * without a listener, while setPasteMode(false) and the host lookups call it directly.
     */
    public void setFileActionListener(FileActionListener fileActionListener) {
        this.fileActionListener = fileActionListener;
    }

    /**
     * true sends the selection to the recycle bin through moveToBin. false lets the host delete
     * the selected files for good and then asks the recorder to refresh storage use.
     */
    @Override
    public void onSure(boolean isToRecyclebean) {
        if (isToRecyclebean) {
            moveToBin();
        } else {
            if (fileActionListener != null) {
                fileActionListener.onDeleteSelectedFile();
            }

            AppManager.getInstance().getRecorder().notifyDataChange("ACTION_RESIZE_ROM", null, null);
        }
    }

    /**
     * Hides the ll_a and ll_b views; the visibility of the two bars is not changed.
     */
    public void setViewGone() {
        layoutA.setVisibility(View.GONE);
        layoutB.setVisibility(View.GONE);
    }

    /**
     * toggleBottomLayout resets this to 0.
     */
    public int mode = 0;

    /**
     * The argument is the file that gets described. The new getSelectOne call only decides whether
     * to go on: an empty or multiple selection gives the select_one toast and no dialog.
     */
    public void showFileDetail(String path) {
        String selectOne = getSelectOne();
        if (TextUtils.isEmpty(selectOne)) {
            ToastUtils.showToast(mContext, getResources().getString(R.string.select_one));
        } else {
            final FolderDetailsDialog detailDialog = new FolderDetailsDialog(mContext);// 对话框
            detailDialog.build();
            detailDialog.show();

            String relativePath = StoragePaths.relativeToStorage(path);
            File file = new File(path);
            String fileName = file.getName();
            // The type is decided from the last dot anywhere in the path, not only in the name. A
            // directory is folder, a path with no dot is Unknown_type, and any other path goes to
            // FileTypeChecker.getMimeType.
            int indexOf = path.lastIndexOf(".");
            String type;
            if (file.isDirectory()) {
                type = mContext.getString(R.string.folder);
            } else {
                if (indexOf < 0) {
                    type = mContext.getString(R.string.Unknown_type);
                } else {
                    type = FileTypeChecker.getMimeType(path);
                }
            }
            String fileSize = FileUtils.getFileSizeText(file);
            String lastModifiedTime = FileUtils.getLastModifiedString(file);
            detailDialog.setFolderName(mContext.getString(R.string.music_file_name) + fileName);
            detailDialog.setFolderSize(mContext.getString(R.string.music_file_size) + fileSize);
            // The path shown is the SD_card label followed by the path relative to storage.
            detailDialog.setPath(mContext.getString(R.string.original_path)
                    + mContext.getString(R.string.SD_card) + relativePath);
            detailDialog.setIncludeText(mContext.getString(R.string.sort_bytype) + ": " + type);
            detailDialog.setCreateTime(mContext.getString(R.string.sort_date) + ": " + lastModifiedTime);
            detailDialog.setConfirmListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailDialog.dismiss();
                }
            });
        }
    }
}
