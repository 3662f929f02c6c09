/*
 * A file browser over internal storage and the external SD card, where the user selects files and
 * passes their paths to FileActionLayout's move-to-safe-box dialog. When the move completes, a
 * resize event goes to the recorder and ShowFileSecretActivity opens. FileHeaderLayout drives
 * navigation by calling onSelectedFile with the chosen directory, or null for the root. The
 * directory is listed and sorted on the AsyncTask thread pool, then posted to the main handler,
 * where a generation counter drops results that arrive after a newer navigation. While at the
 * root, the scroll position is recorded and restored on return. Listeners registered in onCreate
 * and initData are removed in onDestroy.
 */
package com.evdatix.filesearch.module.category.activity;

import app.manager.FileDisplayHiddenListener;
import app.manager.FileDisplayHiddenNotifier;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.core.AppManager;

import app.callback.ItemClickListener;

import app.dialog.MoveToSafeBoxDialog;
import app.dialog.SortMethodDialog;

import app.events.DataChangeListener;

import ui.adapter.CategoryAdapter;

import util.callback.StatusCallback;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.module.common.query.HiddenFileFilter;
import com.evdatix.filesearch.module.common.util.CompareHelp;
import com.evdatix.filesearch.module.common.util.OpenPageHelp;
import com.evdatix.filesearch.module.common.util.SdCardUtil;
import com.evdatix.filesearch.module.common.util.SortMethod;
import com.framework.common.utils.StatusBarUtil;
import com.evdatix.filesearch.module.common.view.FileActionLayout;
import com.evdatix.filesearch.module.local.view.FileHeaderLayout;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.framework.common.utils.FileUtils;
import com.framework.common.utils.Logger2;

import loading.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/***
 * 选择文件并移动到保险箱
 */
public class MoveFromAllFilesActivity extends Activity implements
        FileDisplayHiddenListener, View.OnClickListener,
        ItemClickListener, SortMethodDialog.OnSortSelectedListener, DataChangeListener,
        FileActionLayout.FileActionListener, FileHeaderLayout.SelectedFileListener {
    /**
     * True at the root or inside the SD card, and only then does onScroll record the visible
     * position; updateUI and onSelectedFile keep it current.
     */
    private boolean needShowRomSize = true;
    private ImageView back;
    private TextView title;
    private ListView lv;
    private TextView cancel;
    private TextView move; // 移动
    private TextView selectAll;
    private CategoryAdapter mAdapter;
    private FileActionLayout fileactionLayout;
    private FileHeaderLayout mFileHeaderLayout;
    private String outSdcard;
    private SortMethod mSortMethod = SortMethod.BY_NAME;

    // 等待界面：开始等待动画
    private View mProgress;
    private View mNodataLayout;
    private LinearLayout llLayout;
    /**
     * Raised just before new data is bound so that the scroll callback reporting position 0 during
     * binding does not overwrite the saved position.
     */
    private boolean isSetListPosition = false;
    private int lastVisibleItemPosition;
    /**
     * Bumped on every navigation; a background listing is applied only if this still holds the
     * value it captured.
     */
    private int mListGeneration;

    private ProgressDialog mProgressDialog;
    private SortMethodDialog openWidthDialog;

    private boolean isFromSecret;//是否从密码保险柜传过来

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarDarkMode(this,true);
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_all_files);
        // findView must run before initData, which uses the views it looks up.
        findView();
        initData();
        // Registers with the recorder for data changes; onDestroy removes it again.
        AppManager.getInstance().getRecorder().addListener(this);
    }

    public void findView() {
        title = (TextView) findViewById(R.id.title_txt);
        back = (ImageView) findViewById(R.id.left_btn);
        lv = (ListView) findViewById(R.id.lv);
        cancel = (TextView) findViewById(R.id.cancel);
        move = (TextView) findViewById(R.id.move);
        selectAll = (TextView) findViewById(R.id.select_all);
        mProgress = findViewById(R.id.progress_layout);
        fileactionLayout = (FileActionLayout) findViewById(R.id.fileaction_layout);
        llLayout = (LinearLayout) findViewById(R.id.ll_layout);
        cancel.setOnClickListener(this);
        move.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Positions are recorded only where needShowRomSize is set, so deep folders do not
                // overwrite the root position.
                if (needShowRomSize) {
                    // setSelection 恢复上次位置后回调到 0 位置时，位置并没有变，不记录
                    if (isSetListPosition && firstVisibleItem == 0) {
                        isSetListPosition = false;
                    } else {
                        lastVisibleItemPosition = firstVisibleItem;
                    }
                }
            }
        });
    }

    public void initData() {
        isFromSecret = getIntent().getBooleanExtra("isFromSecret", false);
        title.setText(getString(R.string.SD_card));
        // Assigned here because the background listing in onSelectedFile reads the hidden-file
        // setting through it.
        controller = AppManager.getInstance();
        // May be null; onSelectedFile then shows an empty root instead of the two storage entries.
        outSdcard = SdCardUtil.getStoragePath(
                SampleApplicationLike.getContext(), true);
        @SuppressLint("InflateParams") View header = LayoutInflater.from(this).inflate(R.layout.local_header_layout, null);
        HorizontalScrollView hsv = (HorizontalScrollView) header
                .findViewById(R.id.horizontal_sv);
        mFileHeaderLayout = (FileHeaderLayout) header
                .findViewById(R.id.file_header_layout);
        mNodataLayout = header.findViewById(R.id.no_data_layout);
        mFileHeaderLayout.setHorizontalSV(hsv);
        // The header is added before setAdapter, which older Android releases require for ListView
        // headers.
        lv.addHeaderView(header);
        mAdapter = new CategoryAdapter(this);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setRootListener(rootItemClick);
        // Selection changes in the adapter go straight to the action layout so it can update
        // itself.
        mAdapter.setSelectionListener(fileactionLayout);
        lv.setAdapter(mAdapter);
        mFileHeaderLayout.setListener(this, outSdcard);
        FileDisplayHiddenNotifier.getInstance().addListener(this);
        fileactionLayout.setAddTextVisible(true);
        fileactionLayout.setFileActionListener(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // goUp returns false once there is no level left to go up, and only then does the
                // screen close; onBackPressed behaves the same way.
                if (!mFileHeaderLayout.goUp()) {
                    finish();
                }

            }
        });


    }

    @Override
    public void onBackPressed() {
        if (!mFileHeaderLayout.goUp()) {
            finish();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Directories are opened through the header layout, which reloads the list; files are
        // opened by a category worked out from their extension.
        FileInfo info = mAdapter.getItem(position);
        Logger2.debug("click file %s", info.filePath);
        File f = new File(info.filePath);
        if (isFromSecret) {
            // When launched from the safe box, any item click shows the bottom bar and hides the
            // file action layout.
            llLayout.setVisibility(View.VISIBLE);
            fileactionLayout.setViewGone();
        }
        if (f.isDirectory()) {
            mFileHeaderLayout.navigateTo(f);
        } else {
            int category = OpenPageHelp
                    .getBitmapByExt(info.isDirectory, FileUtils.getFileExtension(info.filePath));
            OpenPageHelp.openFileByExt(this, info.filePath, category);
        }

    }

    @Override
    public void onFileDisplayHiddenChange(boolean ShowHidden) {
        mFileHeaderLayout.refresh();
    }

    public AppManager controller;


    // 绑定选中文件监听事件
    @Override
    public void onSelectedFile(final File selectedFile, String str) {
        // The saved scroll position is captured before the adapter is cleared, and the generation
        // is bumped so any listing still in flight is ignored.
        final int position = lastVisibleItemPosition;
        final int generation = ++mListGeneration;
        mAdapter.clearAll();
        mNodataLayout.setVisibility(View.GONE);
        // 如果选中文件为空，那么说表示为根目录，需要特殊处理
        if (selectedFile == null) {
            if (outSdcard == null) {// 根目录并且没有sd卡，则显示空列表
                mNodataLayout.setVisibility(View.VISIBLE);
            } else {
                List<FileInfo> infos = new ArrayList<FileInfo>();
                // The root is synthetic: one entry for internal storage (type 1) and one for the
                // SD card (type 2), bound with position 0 so no scroll restore happens.
                infos.add(new FileInfo(true, 1, Environment
                        .getExternalStorageDirectory().getAbsolutePath()));
                infos.add(new FileInfo(true, 2, outSdcard));
                updateUI(infos, 0);
                // In paste mode the action layout stays visible at the root; otherwise it is
                // hidden.
                if (fileactionLayout.getIsPasteMode()) {
                    fileactionLayout.setVisibility(View.VISIBLE);
                    fileactionLayout.setPaseAddEnable();
                } else {
                    fileactionLayout.setVisibility(View.GONE);
                }
            }

        } else {
            // 如果需要改变容量大小栏
            if (mFileHeaderLayout.isAtRoot()
                    || (outSdcard != null && selectedFile.getAbsolutePath()
                    .startsWith(outSdcard))) {
                mProgress.setVisibility(View.VISIBLE);
                needShowRomSize = true;
            } else {
                needShowRomSize = false;
            }
            // Runs on the thread pool, so listings for quick successive navigations can overlap;
            // the generation check below keeps only the newest.
            new AsyncTask<Object, Integer, Object>() {
                protected Object doInBackground(Object... args) {
                    final List<FileInfo> infos = new ArrayList<FileInfo>();
                    // The hidden-file setting is read per listing, so a change takes effect on the
                    // next refresh.
                    boolean isShowHidden = controller.getFileTypeManager()
                            .isHiddenFilesDisplayed();
                    // A null filter returns every entry. listFiles returns null when the path
                    // cannot be listed, which yields an empty list and the no-data view.
                    File[] fs = selectedFile
                            .listFiles(isShowHidden ? null
                                    : new HiddenFileFilter());
                    if (fs != null && fs.length > 0) {
                        // converts File array to FileInfo array
                        for (File f : fs) {
                            infos.add(FileInfo.convert(f, true, isShowHidden));
                        }
                        // 进行排序
                        Collections.sort(infos, CompareHelp.getInstance()
                                .getComparator(mSortMethod));
                    }

                    // 更新界面
                    AppManager.mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Example: opening A (generation 5) then B (generation 6) before A's
                            // listing returns; A's runnable sees 5 != 6 and drops its result.
                            if (generation != mListGeneration) {
                                return;
                            }
                            updateUI(infos, position);
                        }
                    });

                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    /**
     * Hides the spinner, then binds the list or shows the empty view. The saved position is
     * restored only at the root and only when 0 < position < count; for example, position 5 with a
     * count of 2 is skipped.
     */
    private void updateUI(List<FileInfo> infos, int position) {
        mProgress.setVisibility(View.GONE);
        if (infos.size() > 0) {// 有文件
            mNodataLayout.setVisibility(View.GONE);
            // Must be set before setItems, whose binding triggers onScroll.
            isSetListPosition = true;// 防止 onScroll 在数据绑定时改写上次位置
            mAdapter.setItems(infos);

            mAdapter.notifyDataSetChanged();

            if (mFileHeaderLayout.isAtRoot()) {
                if (position > 0 && position < mAdapter.getCount()) {
                    lv.setSelection(position);
                }
                needShowRomSize = true;
            } else {
                needShowRomSize = false;
            }

        } else {// 空目录的情况
            needShowRomSize = false;
            mNodataLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onDataChange(String what, Object arg1, Object arg2) {

    }

    @Override
    public void onMethodChange(SortMethod sm) {
    }

    @Override
    public void onRefreshFile() {
        // Reloads the current directory through the header layout, which calls onSelectedFile
        // again.
        mFileHeaderLayout.refresh();
    }

    @Override
    public Activity getActivityForFileActionLayout() {
        return this;
    }

    @Override
    public Fragment getFragment() {
        // Hosted directly by an activity, so there is no fragment to report.
        return null;
    }

    public void showProgressDialog() {
        // Created lazily on first use and reused afterwards.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
        }
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.showMessage("");
    }

    public void dismissProgressDialog() {
        // Dismisses only a dialog that exists and is showing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDeleteSelectedFile() {
        if (mAdapter != null) {
            final List<String> paths = mAdapter.getSelectedPaths();// 选择集合中的文件路径
            // With nothing selected, the bottom layout is closed and select mode is left without
            // deleting anything.
            if (paths == null || paths.isEmpty()) {
                fileactionLayout.toggleBottomLayout();
                mAdapter.exitSelectMode();
                return;
            }
            showProgressDialog();
            new Thread() {

                @Override
                public void run() {
                    super.run();
                    boolean deleted = false;
                    // Paths that no longer exist are skipped. Files and directories use different
                    // deletes, and a failure is only logged. deleted becomes true if at least one
                    // delete succeeds; for example, with three paths and one failure the list
                    // still refreshes.
                    for (String path : paths) {
                        File f = new File(path);
                        if (f.exists()) {
                            boolean tmp = false;
                            if (f.isFile()) {// 文件
                                tmp = FileUtils.deleteFile(path);
                            } else {// 目录
                                tmp = FileUtils.deleteDirectory(path, true);
                            }
                            if (!tmp) {
                                Logger2.error("删除文件 %s 失败", path);
                            }
                            deleted = deleted || tmp;
                        }
                    }
                    final boolean deleted2 = deleted;
                    AppManager.mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (MoveFromAllFilesActivity.this != null) {
                                dismissProgressDialog();
                                // On any success the list reloads and a resize event is sent; if
                                // none succeeded, a long toast is shown. Either way select mode
                                // ends.
                                if (deleted2) {
                                    mFileHeaderLayout.refresh();
                                    AppManager
                                            .getInstance()
                                            .getRecorder()
                                            .notifyDataChange(
                                                    "ACTION_RESIZE_ROM",
                                                    null, null);
                                } else {
                                    ToastUtils
                                            .showLongToast(
                                                    MoveFromAllFilesActivity.this,
                                                    getResources()
                                                            .getString(
                                                                    R.string.delete_failed));
                                }
                                fileactionLayout.toggleBottomLayout();
                                mAdapter.exitSelectMode();
                            }
                        }
                    });

                }

            }.start();
        }
    }

    @Override
    public boolean onSelectAllFile() {
        // Toggles: clears everything when all are selected, else selects all; returns true when
        // everything is now selected.
        if (fileactionLayout.isAllSelected()) {
            mAdapter.deselectAll();
            return false;
        } else {
            mAdapter.selectAll();
            return true;
        }
    }

    @Override
    public void onSelectedFileCountChanged(final int counts) {

    }

    @Override
    public FileInfo onRenameFile() {
        // Returns whatever the adapter reports as the single selected item.
        return mAdapter.getSingleSelectedItem();
    }

    @Override
    public void onCreateDirectory(String path) {

    }

    @Override
    public int getAdapterFileCount() {
        return mAdapter.getCount();
    }

    @Override
    public void copySelectFile(boolean isCopyMode) {

    }

    @Override
    public String getPasteFilePath() {
        return null;
    }

    @Override
    public void pasteFinish(boolean isCopyMode) {

    }

    @Override
    public void pasteCancel() {

    }

    @Override
    public void renameFinish(String path, String newName, String type) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Cancel first clears an existing selection and leaves select mode; a second press
                // with nothing selected closes the screen.
                if (mAdapter.getSelectedItems().size() > 0) {
                    mAdapter.deselectAll();
                    mAdapter.setSelectMode(false);
                } else {
                    finish();
                }
                break;
            case R.id.move:
                LinkedHashMap<Integer, FileInfo> maps = mAdapter.getSelectedItems();
                if (maps == null || maps.isEmpty()) {
                    ToastUtils.showLongToast(this, getString(R.string.Choice_empty));
                } else {
                    // Paths follow the LinkedHashMap's key order. A single directory in the
                    // selection aborts the whole move; for example, two files and one folder
                    // selected means nothing is moved.
                    Set<Integer> keySet = maps.keySet();
                    ArrayList<String> paths = new ArrayList<String>();
                    for (int i : keySet) {
                        String selectedFile = maps.get(i).filePath;
                        File f = new File(selectedFile);
                        if (f.isDirectory()) {
                            ToastUtils.showLongToast(this, getResources().getString(R.string.can_not_move_dir1));
                            return;
                        }
                        paths.add(maps.get(i).filePath);

                    }
                    fileactionLayout.setPathList(paths);

                    fileactionLayout.showMoveToSecretDialog();
                    // The dismiss listener is attached only if the action layout created the
                    // dialog.
                    MoveToSafeBoxDialog moveToSecretDialog = fileactionLayout.getMoveToSecretDialog();
                    if (moveToSecretDialog != null) {
                        moveToSecretDialog.setDismissListener(new MoveToSafeBoxDialog.DismissListener() {
                            @Override
                            public void onComplete() {
                                // After the move, listeners are told storage changed, the safe-box
                                // file list opens and this screen closes.
                                AppManager.getInstance().getRecorder().notifyDataChange("ACTION_RESIZE_ROM", null, null);
                                startActivity(new Intent(MoveFromAllFilesActivity.this,ShowFileSecretActivity.class));
                                finish();
                            }

                        });
                    }

                }
                break;
            case R.id.select_all:
                // Select mode is switched on before selecting, so select-all works from a plain
                // list too.
                mAdapter.setSelectMode(true);
                mAdapter.selectAll();
                break;

        }

    }

    @Override
    protected void onDestroy() {
        // Undoes the registrations from initData and onCreate so the notifiers stop calling this
        // activity.
        FileDisplayHiddenNotifier.getInstance().removeListener(this);
        AppManager.getInstance().getRecorder().removeListener(this);
        super.onDestroy();
    }

    /**
     * Root entries navigate into their storage path; a null path, or a header layout not yet
     * created, is ignored.
     */
    private StatusCallback rootItemClick = new StatusCallback() {

        @Override
        public void onStatus(boolean result, String filePath) {
            if (filePath != null && mFileHeaderLayout != null) {
                File f = new File(filePath);

                mFileHeaderLayout.navigateTo(f);
            }
        }
    };

    //文件类型选择的Dialog
    public void showOpenDialog(final String filePath) {
        // A single dialog is created once and reused, with only its file path updated.
        if (openWidthDialog == null) {
            openWidthDialog = new SortMethodDialog(MoveFromAllFilesActivity.this, MoveFromAllFilesActivity.this, filePath);
        } else {
            openWidthDialog.setFilePath(filePath);
        }
        openWidthDialog.show();
    }


    @Override
    public void onOpenWidth(int position, String filePath) {
        // The position chosen in the dialog is used directly as the file category.
        openFileByType(position, filePath);
    }

    protected void openFileByType(int category, String path) {
        // Delegates to OpenPageHelp, which opens the file as the chosen category.
        OpenPageHelp.openFileByHomeType(category, this, path);
    }
}
