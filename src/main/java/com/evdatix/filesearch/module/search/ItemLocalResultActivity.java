/*
 * Shows a list of files that arrives as a sticky EventBus FileGroup, sorted so that the highest
 * matchDegree comes first. Registration in onCreate and unregistration in onDestroy bound when
 * events are delivered. Tapping a folder opens SearchFolderActivity for that path. Tapping a file
 * opens it according to its extension and reports the click to the server through uploadClickInfo.
 */
package com.evdatix.filesearch.module.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.base.BaseActivity;
import com.evdatix.filesearch.common.bean.FileGroup;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.evdatix.filesearch.module.category.adapter.FileListAdapter;
import com.evdatix.filesearch.module.common.util.OpenPageHelp;
import com.framework.common.utils.StatusBarUtil;
import com.framework.common.utils.FileUtils;

import app.callback.ItemClickListener;
import api.BaseObserver;
import api.ClickPathHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ItemLocalResultActivity extends BaseActivity {
    private TextView mTitle;
    private ListView mListView;
    private FileListAdapter mAdapter;
    /**
     * Looks up the tapped FileInfo from the adapter. Directories open SearchFolderActivity with
     * their name and path. Files get a type from their extension with isDirectory passed as false,
     * are opened, and are reported with click type 2 and ad id -1. Any exception is printed.
     */
    private ItemClickListener onItemClick = new ItemClickListener() {

        @Override
        public void onItemClick(int position) {
            try {
                if (mAdapter != null) {
                    FileInfo fileInfo = (FileInfo) mAdapter.getItem(position);
                    if (fileInfo.isDirectory) {
                        SearchFolderActivity.startActivity(ItemLocalResultActivity.this, fileInfo.fileName, fileInfo.filePath);
                    } else {
                        int type = OpenPageHelp.getBitmapByExt(false, FileUtils.getExtension(fileInfo.filePath));
                        OpenPageHelp.openFileByExt(context,
                                fileInfo.filePath, type);

                        uploadClickInfo(2, -1, ClickPathHelper.getClickPath(fileInfo.filePath));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    private MatchDegreeComparator comparator = new MatchDegreeComparator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A sticky FileGroup already posted is delivered during this call, and the handler uses
        // mTitle and mAdapter. They must therefore be set by findView before registration.
        EventBus.getDefault().register(this);
    }

    /**
     * No extras and no FLAG_ACTIVITY_NEW_TASK, so the context should be an Activity; the list
     * content comes only from the sticky event.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, ItemLocalResultActivity.class);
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
        //设置状体栏颜色
        StatusBarUtil.setStatusBarDarkMode(this,true);
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_item_result);
    }

    @Override
    public void findView() {
        findViewById(R.id.left_btn).setOnClickListener(this);
        mTitle = (TextView) findViewById(R.id.title_txt);

        mListView = (ListView) findViewById(R.id.item_result_list_view);
        mAdapter = new FileListAdapter(context, onItemClick);
        mAdapter.setHighlightSearch(true);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void initData() {
        // A placeholder title; each FileGroup event replaces it with the group's own title.
        mTitle.setText(getString(R.string.about));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * POSTING delivers on the thread that posted the event. A group whose file list is null is
     * skipped. The list is sorted in place, so the event's own list is reordered too.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void ononMoonStickyEvent(FileGroup fileGroup) {
        // Action events (such as the ad SDK's ACTION_AD_REFRESH) carry no files.
        if (fileGroup.getFileList() == null) {
            return;
        }
        mTitle.setText(fileGroup.getTitle());
        ArrayList<FileInfo> result = fileGroup.getFileList();
        //按优先级降序排
        Collections.sort(result, comparator);
        mAdapter.setItems(result);
        mAdapter.notifyDataSetChanged();
    }


    /** 优先级比较器 大的在前 */
    private class MatchDegreeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareByMatchDegree((FileInfo) o1, (FileInfo) o2);
        }

        /**
         * The difference is taken as a long and only its sign is returned. For example, o1 = 5 and
         * o2 = 8 gives 8 - 5 = 3, returning 1, so o1 sorts after o2 and the larger degree comes
         * first.
         */
        public int compareByMatchDegree(FileInfo o1, FileInfo o2) {

            long result = o2.matchDegree - o1.matchDegree;
            if (result > 0) {
                return 1;
            } else if (result < 0) {
                return -1;
            } else {
                return 0;
            }

        }
    }


    @Override
    public void onClick(View v) {
        // Taps within ClickUtils' fast-click window are ignored.
        if(!ClickUtils.isFastClick()){
            switch (v.getId()) {
                case R.id.left_btn:
                    finish();
                    break;
            }
        }

    }

    /**
     * The request runs on the IO scheduler and its result arrives on the main thread. A success
     * body is cast to ResponseBody and handed to handleResponse, which is empty; failures are
     * dropped.
     */
    public void uploadClickInfo(int type, int adId, String filePath) {
        //type,adId,filePath
        SampleApplicationLike.getNetService().uploadClickData(type, adId, filePath)
                .subscribeOn(schedulers.IoSchedulers.io())
                .observeOn(mainthread.MainSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object response) {
                        ResponseBody responseBody = (ResponseBody) response;
                        handleResponse(responseBody);
                    }

                    @Override
                    public void onFailure(String msg) {
                    }

                    public void handleResponse(ResponseBody response) {
                    }
                });
    }
}
