/*
 * Shows the recently visited files stored in the FileInfo DAO and lets the user open them or clear
 * the whole history. initData loads the records once with listRecentAndPrune, then either fills a
 * FileListAdapter and reveals the clear button or shows the no-data layout. The clear button opens
 * a reused DeleteConfirmDialog whose confirmation reaches onSure, which deletes every listed
 * record by id, empties the list and sends a home size change notification. Clicks are reported
 * through the network service on an IO scheduler, with results observed on the main thread.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import app.callback.ConfirmListener;
import app.callback.ItemClickListener;

import api.BaseObserver;
import api.ClickPathHelper;

import app.core.AppManager;

import app.dialog.DeleteConfirmDialog;

import schedulers.IoSchedulers;

import mainthread.MainSchedulers;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.base.BaseFileOpenActivity;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.module.category.adapter.FileListAdapter;
import com.evdatix.filesearch.module.common.util.OpenPageHelp;
import com.framework.common.utils.StatusBarUtil;
import com.framework.common.utils.FileUtils;

import java.io.File;
import java.util.List;

import okhttp3.ResponseBody;

public class VisitHistoryActivity extends BaseFileOpenActivity implements ConfirmListener {
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, VisitHistoryActivity.class);
        context.startActivity(intent);
    }

    private ListView mListView;
    private FileListAdapter mAdapter;
    private View mNodataLayout;
    private DeleteConfirmDialog mDeleteDialog;
    private TextView mClearAll;

    @Override
    public void setContentView() {
        StatusBarUtil.setStatusBarDarkMode(this, true);
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.common_listview_with_title);
    }

    @Override
    public void findView() {
        mListView = (ListView) findViewById(R.id.listview);
        TextView mTitleTxt = (TextView) findViewById(R.id.title_txt);
        mTitleTxt.setText(getString(R.string.visited));
        findViewById(R.id.left_btn).setOnClickListener(this);
        // The right-hand title text serves as the clear-history button; it starts hidden and
        // initData shows it only when records exist.
        mClearAll = (TextView) findViewById(R.id.right_txt);
        mClearAll.setText(getString(R.string.clear_history));
        mClearAll.setTextColor(getResources().getColor(R.color.main_color_blue));
        mClearAll.setOnClickListener(this);
        mNodataLayout = findViewById(R.id.no_data_layout);
        TextView mNoDataTxt = (TextView) findViewById(R.id.no_data_txt);
        mNoDataTxt.setText(R.string.no_data);
        mClearAll.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        // A null or empty history leaves mAdapter null, which later turns onSure into a no-op.
        List<FileInfo> fileItems = AppManager.getInstance().getSortManager().getDaoSession().getFileInfoDao().listRecentAndPrune();
        if (fileItems != null && !fileItems.isEmpty()) {
            mAdapter = new FileListAdapter(context, onItemClick);
            mAdapter.setRecordVisit(false);
            mAdapter.setItems(fileItems);
            mListView.setAdapter(mAdapter);
            mClearAll.setVisibility(View.VISIBLE);
        } else {
            showNodataLayout();
        }
    }

    private void showDeleteDialog() {
        // The dialog and its texts are built once and reused for later clears; this activity is
        // passed as its ConfirmListener, so confirming calls onSure.
        if (mDeleteDialog == null) {
            mDeleteDialog = new DeleteConfirmDialog(this, this);
            mDeleteDialog.updateTipVisibility(true);
            mDeleteDialog.setTexts(getResources().getString(R.string.visit_delete_dialog_title), getResources()
                    .getString(R.string.visit_dilete_tip), getResources().getString(R.string.sure_to_clear));
        }
        mDeleteDialog.show();
    }

    private ItemClickListener onItemClick = new ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            try {
                if (mAdapter != null) {
                    FileInfo temp = (FileInfo) mAdapter.getItem(position);
                    // A record can outlive its file, so the path is checked on disk first and a
                    // missing file only shows a toast.
                    if (!new File(temp.filePath).exists()) {
                        showToast(getString(R.string.file_not_found));
                    } else {
                        // The opener is chosen from the extension and the directory flag through
                        // getBitmapByExt, and the click is reported before the file opens.
                        String type = FileUtils.getExtension(temp.filePath);
                        int fType = OpenPageHelp.getBitmapByExt(temp.isDirectory, type);
                        uploadClickInfo(2, -1, ClickPathHelper.getClickPath(temp.filePath));
                        OpenPageHelp.openFileByExt(context, temp.filePath, fType);
                    }
                }
            } catch (Exception e) {
                // Any exception while reading the item or opening the file is printed and
                // swallowed, so a bad record does not crash the list.
                e.printStackTrace();
            }
        }
    };

    private void showNodataLayout() {
        mListView.setVisibility(View.GONE);
        mNodataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_txt:
                showDeleteDialog();
                break;
        }
    }

    @Override
    public void onSure(boolean clear) {
        if (mAdapter != null) {
            List<FileInfo> mList = mAdapter.getList();
            // Each record still in the adapter is deleted from the DAO by its _id before clearAll
            // runs, since after clearing there would be nothing left to iterate.
            for (int i = 0; i < mList.size(); i++) {
                FileInfo item = mList.get(i);
                AppManager.getInstance().getSortManager().getDaoSession().getFileInfoDao().deleteById(item._id);
            }
            mAdapter.clearAll();
            showNodataLayout();
            mClearAll.setVisibility(View.GONE);
            // Sends the ACTION_HOME_SIZE_CHANGE notification through the app recorder once the
            // records are gone.
            AppManager.getInstance().getRecorder().notifyDataChange("ACTION_HOME_SIZE_CHANGE", 7, 0);
        }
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
    public void uploadClickInfo(int type, int code, String filePath) {
        // Overrides the base upload: the request runs on the IO scheduler, its result is delivered
        // on the main thread, failures are ignored, and a success value is cast to ResponseBody
        // and passed to a handler that does nothing with it.
        SampleApplicationLike.getNetService().uploadClickData(type, code, filePath)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onFailure(String message) {

                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    public void handleResponse(ResponseBody responseBody) {
                    }
                });
    }
}
