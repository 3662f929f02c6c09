/*
 * Lists text files (query category 4) in a sortable, refreshable list and, when opened with the
 * isFromSecret extra, lets the user select files and move them to the safe box. findView registers
 * queryListener for category 4, initData shows a progress dialog and starts the query, and
 * onFilesLoaded passes results to setListAdapter, which builds the FileListAdapter once and reuses
 * it afterwards. A new sort choice reorders the adapter's list in selectMethodComplete. The move
 * action collects the selected paths, hands them to FileActionLayout's dialog and, when that
 * dialog completes, opens ShowFileSecretActivity and closes this screen.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class TextFolderActivity extends BaseSortRefreshActivity {
    private ListView mListView;
    private FileListAdapter mAdapter;
    private FileActionLayout fileActionLayout;
    /**
     * Starts the screen without the isFromSecret extra, so it opens in plain browsing mode because
     * the extra defaults to false.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, TextFolderActivity.class);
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
        // Defaults to false when the extra is absent; initData checks it to decide whether to show
        // the selection bar.
        isFromSecret = getIntent().getBooleanExtra("isFromSecret",false);

    }

    @Override
    public void findView() {
        super.findView();
        // 4 is the text file category
        setHomeType(4, queryListener);
        mListView = (ListView) findViewById(R.id.listview);
        TextView mTitleTxt = (TextView) findViewById(R.id.title_txt);
        mTitleTxt.setText(getString(R.string.text));

        // These are the selection bar views; initData registers this activity as the click
        // listener of each, so all five lookups must resolve in this layout.
        fileActionLayout = (FileActionLayout) findViewById(R.id.fileaction_layout);
        cancel = (TextView) findViewById(R.id.cancel);
        move = (TextView) findViewById(R.id.move);
        selectAll = (TextView) findViewById(R.id.select_all);
        llLayout = (LinearLayout) findViewById(R.id.ll_layout);
        back = (ImageView) findViewById(R.id.left_btn);
    }

    @Override
    public void initData() {
        showProgressDefaultTitle();
        startQuery();
        // In safe-box mode the selection bar is shown and the file action layout hidden right
        // away, before any results arrive and whatever their count.
        if (isFromSecret) {
            llLayout.setVisibility(View.VISIBLE);
            fileActionLayout.setViewGone();
        }

        cancel.setOnClickListener(this);
        move.setOnClickListener(this);
        selectAll.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private ImageView back;
    private TextView cancel;
    private boolean isFromSecret;
    private TextView move;
    private TextView selectAll;
    private LinearLayout llLayout;

    private QueryCallback<FileInfo> queryListener = new QueryCallback<FileInfo>() {
        @Override
        public void onFilesLoaded(int type, List<FileInfo> data) {
            // A null result becomes an empty list, so setListAdapter takes its empty branch and
            // shows the no-data layout instead of failing on size().
            if (data == null)
                data = new ArrayList<FileInfo>();

            // Results that arrive after the screen has started finishing are dropped, and only
            // category 4 results are handled; any other type falls through.
            if (!isFinishing()) {
                switch (type) {
                    case 4:
                        setListAdapter(data);
                        dismissProgressDialog();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private void setListAdapter(List<FileInfo> data) {
        // The adapter is created on the first load only, attached to the list and registered for
        // long presses; later loads swap its items and notify it.
        if (mAdapter == null) {
            mAdapter = new FileListAdapter(context, onItemClick);
            mAdapter.setItems(data);
            mListView.setAdapter(mAdapter);
            setOnLongPressAdapter(mAdapter);
        } else {
            mAdapter.setItems(data);
            mAdapter.notifyDataSetChanged();
        }

        // With results, the list is shown and scrolled to the top; with none, showNodataLayout
        // hides the list and the action layout.
        if (data.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mNodataLayout.setVisibility(View.GONE);
            mListView.setSelection(0);
        } else {
            showNodataLayout();
        }
    }

    private ItemClickListener onItemClick = new ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            // Reports the click path first, then opens the file through openFileByType with the
            // text category.
            if (mAdapter != null) {
                String path = ((FileInfo) mAdapter.getItem(position)).filePath;

                uploadClickInfo(2, -1, ClickPathHelper.getClickPath(path));
                openFileByType(4, path);
            }
        }
    };

    @Override
    protected void selectMethodComplete(final SortMethod method) {
        super.selectMethodComplete(method);
        if (!isFinishing()) {
            if (mAdapter != null) {
                List tempData = mAdapter.getList();
                FileComparator comparator = CompareHelp.getInstance().getComparator(method);
                // Sorting is skipped when no comparator matches the method or the list has fewer
                // than two items, since nothing could reorder; otherwise the list from getList is
                // sorted and the adapter redraws.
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
                // Cancel first clears an active selection and leaves select mode without closing;
                // only with nothing selected does it finish the activity.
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
                break;
            case R.id.left_btn:
                finish();
                break;
            case R.id.move:
                // Paths are gathered in the selection map's key order, which for a LinkedHashMap
                // is the order the entries were added; with nothing selected the path list is
                // empty and is still handed on.
                LinkedHashMap<Integer, FileInfo> temp = mAdapter.getSelectedItems();
                Set<Integer> mIntegers = temp.keySet();
                ArrayList<String> selectedAppPathList = new ArrayList<>();
                for (Integer selectedApp : mIntegers) {
                    selectedAppPathList.add(temp.get(selectedApp).filePath);
                }
                fileActionLayout.setPathList(selectedAppPathList);
                fileActionLayout.showMoveToSecretDialog();
                MoveToSafeBoxDialog moveToSecretDialog = fileActionLayout.getMoveToSecretDialog();
                // The completion listener is attached only if FileActionLayout returns a dialog;
                // on completion the user lands in ShowFileSecretActivity and this screen closes.
                if (moveToSecretDialog != null) {
                    moveToSecretDialog.setDismissListener(new MoveToSafeBoxDialog.DismissListener() {
                        @Override
                        public void onComplete() {
                            startActivity(new Intent(TextFolderActivity.this, ShowFileSecretActivity.class));
                            TextFolderActivity.this.finish();
                        }
                    });
                }
                return;
        }
    }
}
