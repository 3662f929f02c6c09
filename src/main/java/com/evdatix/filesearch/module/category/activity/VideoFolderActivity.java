/*
 * Lists video files (query category 3) with a video-mode FileListAdapter that the user can sort,
 * open, select and move to the safe box. findView registers queryListener for category 3, initData
 * starts the query behind a progress dialog, and results flow through setListAdapter, which also
 * reveals the selection bar when the isFromSecret extra is set and results are present.
 * selectMethodComplete reorders the loaded list on a new sort choice. Moving requires at least one
 * selected file; the paths go to FileActionLayout's dialog, whose completion opens
 * ShowVideoSecretActivity and finishes this screen.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.callback.ItemClickListener;

import app.dialog.MoveToSafeBoxDialog;

import api.ClickPathHelper;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.module.category.adapter.FileListAdapter;
import com.evdatix.filesearch.module.common.query.QueryCallback;
import com.evdatix.filesearch.module.common.util.FileComparator;
import com.evdatix.filesearch.module.common.util.CompareHelp;
import com.evdatix.filesearch.module.common.util.SortMethod;
import com.framework.common.utils.StatusBarUtil;
import com.evdatix.filesearch.module.common.view.FileActionLayout;
import com.evdatix.filesearch.module.search.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class VideoFolderActivity extends BaseSortRefreshActivity {
    private ListView mListView;
    private FileListAdapter mAdapter;
    private FileActionLayout fileActionLayout;
    /**
     * Launches the screen without the isFromSecret extra, which therefore reads as false.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VideoFolderActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void setContentView() {
        StatusBarUtil.setStatusBarDarkMode(this, true);
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.common_list_with_sortrefresh);
        // Read once here; setListAdapter consults it every time results are loaded.
        isFromSecret = getIntent().getBooleanExtra("isFromSecret",false);
    }

    @Override
    public void findView() {
        super.findView();
        // 3 is the video file category
        setHomeType(3, queryListener);
        mListView = (ListView) findViewById(R.id.listview);
        TextView mTitleTxt = (TextView) findViewById(R.id.title_txt);
        mTitleTxt.setText(getString(R.string.video));

        // The selection bar views; initData sets this activity as the click listener on cancel,
        // move, select-all and back, so those lookups must succeed in this layout.
        fileActionLayout = (FileActionLayout) findViewById(R.id.fileaction_layout);
        cancel = (TextView) findViewById(R.id.cancel);
        move = (TextView) findViewById(R.id.move);
        selectAll = (TextView) findViewById(R.id.select_all);
        llLayout = (LinearLayout) findViewById(R.id.ll_layout);
        back = (ImageView) findViewById(R.id.left_btn);
    }

    @Override
    public void initData() {
        // Unlike the listeners set below, the selection bar's visibility is not decided here but
        // only after non-empty results arrive.
        showProgressDefaultTitle();
        startQuery();

        cancel.setOnClickListener(this);
        move.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        back.setOnClickListener(this);
    }
    private boolean isFromSecret;
    private ImageView back;
    private TextView cancel;
    private TextView move;
    private TextView selectAll;
    private LinearLayout llLayout;

    private QueryCallback<FileInfo> queryListener = new QueryCallback<FileInfo>() {
        @Override
        public void onFilesLoaded(int type, List<FileInfo> data) {
            // Null results are turned into an empty list so the no-data path runs; results
            // arriving after finishing, or of any type other than 3, are ignored.
            if (data == null)
                data = new ArrayList<FileInfo>();

            if (!isFinishing()) {
                switch (type) {
                    case 3:
                        dismissProgressDialog();
                        setListAdapter(data);
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void setListAdapter(List<FileInfo> data) {
        // On the first load the adapter is switched to video mode before its items are set, then
        // attached and registered for long presses; later loads reuse it.
        if (mAdapter == null) {
            mAdapter = new FileListAdapter(context, onItemClick);
            mAdapter.setVideoMode(true);
            mAdapter.setItems(data);
            mListView.setAdapter(mAdapter);
            setOnLongPressAdapter(mAdapter);
        } else {
            mAdapter.setItems(data);
            mAdapter.notifyDataSetChanged();
        }

        if (data.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mNodataLayout.setVisibility(View.GONE);
            mListView.setSelection(0);
            // The selection bar appears only when the safe-box extra was set and at least one
            // video loaded; with no videos showNodataLayout runs instead and hides the action
            // layout.
            if (isFromSecret){
                llLayout.setVisibility(View.VISIBLE);
                fileActionLayout.setViewGone();
            }
        } else {
            showNodataLayout();
        }
    }

    /**
     * Exposes the adapter, which stays null until the first query result arrives.
     */
    public FileListAdapter getmAdapter() {
        return mAdapter;
    }

    private ItemClickListener onItemClick = new ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Reads the item straight from the adapter, reports its click path, then opens it with
            // the video category.
            String path = ((FileInfo) mAdapter.getItem(position)).filePath;

            uploadClickInfo(2, -1, ClickPathHelper.getClickPath(path));
            openFileByType(3, path);
        }
    };

    @Override
    protected void selectMethodComplete(final SortMethod method) {
        super.selectMethodComplete(method);
        if (!isFinishing()) {
            if (mAdapter != null) {
                List tempData = mAdapter.getList();
                FileComparator comparator = CompareHelp.getInstance().getComparator(method);
                // A missing comparator for the method, a null list or fewer than two items leaves
                // the order alone; otherwise the list is sorted and the adapter redrawn.
                if (comparator != null && tempData != null && tempData.size() > 1) {
                    Collections.sort(tempData, comparator);
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void showNodataLayout() {
        mListView.setVisibility(View.GONE);
        mNodataLayout.setVisibility(View.VISIBLE);
        hideActionLayout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // With items selected, cancel clears the selection and exits select mode;
                // otherwise it closes the screen.
                if (mAdapter.getSelectedItems().size() > 0) {
                    mAdapter.deselectAll();
                    mAdapter.setSelectMode(false);
                    return;
                }
                finish();
                break;
            case R.id.select_all:
                mAdapter.setSelectMode(true);
                mAdapter.selectAll();
                return;
            case R.id.left_btn:
                finish();
                return;
            case R.id.move:
                LinkedHashMap<Integer, FileInfo> temp = mAdapter.getSelectedItems();
                // An empty selection shows a long toast and stops here, so the move dialog only
                // ever receives at least one path.
                if (temp.size() == 0){
                    ToastUtils.showLongToast(this, getString(R.string.Choice_empty));
                    return;
                }
                // Paths follow LinkedHashMap key order, which is the order items were added to the
                // selection.
                Set<Integer> mIntegers = temp.keySet();
                ArrayList<String> selectedAppPathList = new ArrayList<>();
                for (Integer selectedApp : mIntegers) {
                    selectedAppPathList.add(temp.get(selectedApp).filePath);
                }
                fileActionLayout.setPathList(selectedAppPathList);
                fileActionLayout.showMoveToSecretDialog();
                MoveToSafeBoxDialog moveToSecretDialog = fileActionLayout.getMoveToSecretDialog();
                // The listener is set only when a dialog exists; its completion switches to
                // ShowVideoSecretActivity and closes this activity.
                if (moveToSecretDialog != null){
                    moveToSecretDialog.setDismissListener(new MoveToSafeBoxDialog.DismissListener() {
                        @Override
                        public void onComplete() {
                            startActivity(new Intent(VideoFolderActivity.this, ShowVideoSecretActivity.class));
                            VideoFolderActivity.this.finish();

                        }
                    });
                }
                break;
        }
    }
}
