/*
 * Base screen for file-category lists that ties a FileActionLayout to a long-pressable
 * BaseFileSelectAdapter and handles select mode, back navigation, sorting, refresh, rename, copy
 * and deletion. Subclasses set homeType and, if needed, a query callback, then register their
 * adapter through setOnLongPressAdapter so selection changes reach the action layout. The action
 * layout calls back into the listener methods here. Refresh and delete re-run a query, which for
 * homeType 1 goes through the subclass hooks selectRefresh and startQueryForImage instead of
 * FileQueryHelper.queryFiles. The current sort method is shared state that every re-query reuses.
 */
package com.evdatix.filesearch.module.category.activity;

import app.core.AppManager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import api.BaseObserver;

import mainthread.MainSchedulers;
import schedulers.IoSchedulers;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.base.BaseFileOpenActivity;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.module.category.adapter.BaseFileSelectAdapter;
import com.evdatix.filesearch.module.category.adapter.ImageChildAdapter;
import com.evdatix.filesearch.module.common.query.FileQueryHelper;
import com.evdatix.filesearch.module.common.query.QueryCallback;
import com.evdatix.filesearch.module.common.util.SortMethod;
import com.evdatix.filesearch.module.common.view.FileActionLayout;
import com.framework.common.utils.FileUtils;
import com.framework.common.utils.Logger2;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

/***
 * 带长按事件，排序和刷新控件（刷新主要给主页文件分类选择用）
 *
 */
public class BaseSortRefreshActivity extends BaseFileOpenActivity implements FileActionLayout.FileActionListener {

    // 主页类型
    protected int homeType;
    /**
     * Found in findView; the methods that use it without a null check need findView to have run
     * first.
     */
    private FileActionLayout mFileActionLayout;
    /**
     * Set only through setOnLongPressAdapter and null until a subclass registers one, which is why
     * most actions check it first.
     */
    private BaseFileSelectAdapter mLongClickableAdapter;
    /**
     * Looked up by findView only when homeType is not 1; a homeType 1 subclass has to assign it
     * itself.
     */
    protected View mNodataLayout;
    private TextView noDataTxt;
    /**
     * Sort order reused by startQuery and by subclass re-queries; onMethodChange replaces it only
     * when a different method is picked.
     */
    protected SortMethod lastSelectMethod = SortMethod.BY_UPDATE;
    /**
     * Receives the results of startQuery; stays null unless the two-argument setHomeType was used.
     */
    private QueryCallback<FileInfo> queryListener;

    public BaseFileSelectAdapter getmLongClickableAdapter() {
        return mLongClickableAdapter;
    }

    /**
     * Leaves select mode first, so the bottom layout is toggled back before the whole action bar
     * is hidden.
     */
    protected void hideActionLayout() {
        if (mLongClickableAdapter != null && mLongClickableAdapter.isSelectMode()) {
            mFileActionLayout.toggleBottomLayout();
            mLongClickableAdapter.setSelectMode(false);
        }
        mFileActionLayout.setVisibility(View.GONE);
    }

    protected void showActionLayout() {
        mFileActionLayout.setVisibility(View.VISIBLE);
    }

    protected void setHomeType(int type, QueryCallback<FileInfo> q) {
        this.homeType = type;
        this.queryListener = q;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected void setHomeType(int type) {
        this.homeType = type;
    }

    /**
     * Maps homeType 1 to 6 onto image, music, video, text, zip and apk; any other value falls back
     * to IMAGE, so homeType 0 still queries images.
     */
    private FileQueryHelper.FileType getQueryType() {
        FileQueryHelper.FileType type = FileQueryHelper.FileType.IMAGE;
        switch (homeType) {
            case 1:
                type = FileQueryHelper.FileType.IMAGE;
                break;

            case 2:
                type = FileQueryHelper.FileType.MUSIC;
                break;

            case 3:
                type = FileQueryHelper.FileType.VIDEO;
                break;
            case 4:
                type = FileQueryHelper.FileType.TEXT;
                break;

            case 5:
                type = FileQueryHelper.FileType.ZIP;
                break;

            case 6:
                type = FileQueryHelper.FileType.APK;
                break;
        }
        return type;
    }

    @Override
    public void setContentView() {
        // 供子类调用
    }

    @Override
    public void findView() {
        mFileActionLayout = findViewById(R.id.fileaction_layout);
        mFileActionLayout.setFileActionListener(this);
        // Type 1 screens skip the empty-state text and the shared back-button listener here.
        if (homeType != 1) {
            mNodataLayout = findViewById(R.id.no_data_layout);
            noDataTxt = findViewById(R.id.no_data_txt);
            noDataTxt.setText(R.string.no_data);
            ImageView backImg = findViewById(R.id.left_btn);
            backImg.setOnClickListener(this);
        }
    }

    @Override
    public void initData() {
        // 供子类调用
    }

    /**
     * homeType is passed along with the mapped file type, so both must be set before this runs;
     * results arrive through queryListener.
     */
    protected void startQuery() {
        FileQueryHelper.queryFiles(homeType, context, getQueryType(), queryListener,
                lastSelectMethod);
    }

    protected void startQueryForImage(SortMethod m) {
        // 子类实现
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.left_btn:
                checkBackPressed();
                break;
            default:
                break;
        }
    }

    protected void selectMethodComplete(SortMethod m) {
        // 子类实现
    }

    protected void selectRefresh() {
    }

    /**
     * Making the action layout the adapter's selection listener keeps its counts and buttons in
     * step with what is selected.
     */
    public void setOnLongPressAdapter(BaseFileSelectAdapter adapter) {
        adapter.setSelectionListener(mFileActionLayout);
        mLongClickableAdapter = adapter;
    }

    protected void selectAll() {
        if (mLongClickableAdapter != null) {
            mLongClickableAdapter.selectAll();
        }
    }

    public void unSelectAll() {
        if (mLongClickableAdapter != null) {
            mLongClickableAdapter.deselectAll();
        }
    }

    @Override
    public void onBackPressed() {
        checkBackPressed();
    }

    protected void onLayoutBackPress() {
        if (mFileActionLayout != null) {
            mFileActionLayout.toggleBottomLayout();
        }
    }

    /**
     * Back first leaves select mode and toggles the bottom layout to match; the activity closes
     * only when the adapter is not in select mode.
     */
    private void checkBackPressed() {
        if (mLongClickableAdapter != null && mLongClickableAdapter.isSelectMode()) {
            mFileActionLayout.toggleBottomLayout();
            mLongClickableAdapter.setSelectMode(false);
        } else {
            finish();
        }
    }

    @Override
    public void onRefreshFile() {
        // Type 1 refreshes through the subclass hook; other types show progress and re-run the
        // generic query with the current sort.
        if (homeType == 1) {
            selectRefresh();
        } else {
            showProgressDefaultTitle();
            startQuery();
        }
    }

    @Override
    public void onMethodChange(SortMethod newMethod) {
        // Picking the same method again is ignored, so subclasses are asked to re-sort only on a
        // real change.
        if (lastSelectMethod != newMethod) {
            lastSelectMethod = newMethod;
            selectMethodComplete(newMethod);
        }
    }

    @Override
    public void onDeleteSelectedFile() {
        if (mLongClickableAdapter != null && mFileActionLayout != null) {
            // An empty or null selection just leaves select mode, without a progress dialog or a
            // worker thread.
            final List<String> paths = mLongClickableAdapter.getSelectedPaths();
            if (paths == null || paths.isEmpty()) {
                mFileActionLayout.toggleBottomLayout();
                mLongClickableAdapter.exitSelectMode();
                return;
            }
            showProgressDialog();
            // Deletion runs off the main thread; plain files go through deleteFile and folders
            // through deleteDirectory with the recursive flag set.
            Thread thread = new Thread() {

                @Override
                public void run() {
                    super.run();
                    boolean deleted = false;
                    for (final String path : paths) {
                        File file = new File(path);
                        if (file.exists()) {
                            boolean del;
                            if (file.isFile()) {
                                del = FileUtils.deleteFile(path);
                            } else {
                                del = FileUtils.deleteDirectory(path, true);
                            }
                            if (!del)
                                Logger2.log("删除文件 %s 失败", path);
                            // True if any single delete succeeded. For three paths where one no
                            // longer exists, one fails and one succeeds, the result is true;
                            // missing paths are skipped without counting.
                            deleted = deleted || del;
                        }
                    }
                    final boolean anyDeleted = deleted;
                    // 主线程关闭弹框并重新查询
                    AppManager.mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Skipped if the activity is finishing by the time the post runs, so a
                            // closing screen gets no dialog or adapter work.
                            if (!isFinishing()) {
                                dismissProgressDialog();
                                if (anyDeleted) {
                                    // Image grids re-query through the subclass album query; every
                                    // other adapter uses the generic query.
                                    if (mLongClickableAdapter instanceof ImageChildAdapter) {
                                        startQueryForImage(lastSelectMethod);
                                    } else {
                                        startQuery();
                                    }
                                } else {
                                    // Shown only when nothing was deleted; select mode is still
                                    // exited below.
                                    showToast(SampleApplicationLike.getContext().getResources().getString(R.string.delete_failed));
                                }
                                mFileActionLayout.toggleBottomLayout();
                                mLongClickableAdapter.exitSelectMode();
                            }

                        }
                    });
                }
            };
            thread.start();
        }
    }

    @Override
    public boolean onSelectAllFile() {
        boolean isChecked;
        // Works as a toggle: the returned value is the new checked state, true after selecting all
        // and false after clearing.
        if (mFileActionLayout.isAllSelected()) {
            unSelectAll();
            isChecked = false;
        } else {
            selectAll();
            isChecked = true;
        }
        return isChecked;
    }

    @Override
    public void onSelectedFileCountChanged(int totalCount) {
    }

    @Override
    public FileInfo onRenameFile() {
        // Null when no adapter is registered; otherwise the adapter's single selected item.
        return mLongClickableAdapter != null ? mLongClickableAdapter.getSingleSelectedItem() : null;
    }

    @Override
    public void renameFinish(String newPath, String oldPath, String newName) {
        if (mLongClickableAdapter != null && mFileActionLayout != null) {
            // Updates the renamed entry in place instead of re-querying, then closes the bottom
            // layout.
            mLongClickableAdapter.updateItemPath(newPath, oldPath, newName);
            mFileActionLayout.toggleBottomLayout();
        }
    }

    @Override
    public int getAdapterFileCount() {
        // Reports 0 before an adapter is registered.
        return mLongClickableAdapter == null ? 0 : mLongClickableAdapter.getCount();
    }

    @Override
    public Activity getActivityForFileActionLayout() {
        return this;
    }

    @Override
    public Fragment getFragment() {
        // Null because this host is an activity, not a fragment.
        return null;
    }

    @Override
    public void copySelectFile(boolean isCut) {
        if (mLongClickableAdapter != null) {
            // isCut is passed through so the adapter can tell a cut from a copy when it hands the
            // selection on.
            mLongClickableAdapter.sendSelectedToMain(isCut);
        }
    }

    @Override
    public void onCreateDirectory(String name) {
    }

    @Override
    public String getPasteFilePath() {
        return null;
    }

    @Override
    public void pasteFinish(boolean success) {
    }

    @Override
    public void pasteCancel() {
    }

    @Override
    public void uploadClickInfo(int funqyt_id, int iagss_id, String key) {
        // Sends the click report on the IO scheduler and observes on the main thread; success and
        // failure handlers do nothing, so the result never changes the screen.
        SampleApplicationLike.getNetService().uploadClickData(funqyt_id, iagss_id, key)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>() {
                    @Override
                    public void onSuccess(ResponseBody typeResult) {
                        handleResponse(typeResult);
                    }

                    public void handleResponse(ResponseBody typeResult) {

                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }

}
