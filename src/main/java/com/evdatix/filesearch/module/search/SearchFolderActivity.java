/*
 * Lists the entries of one directory, passed in by intent extras, sorted by name into a
 * FolderAdapter that keeps its own stack of folders. The header row, the title back button and
 * system back all pop that stack, and the activity finishes when nothing is popped. Tapping an
 * entry reports the click, opens the entry by type and extension, and records the visit in the
 * database, notifying listeners when it is new.
 */
package com.evdatix.filesearch.module.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.base.BaseFileOpenActivity;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.module.category.adapter.FolderAdapter;
import com.evdatix.filesearch.module.common.query.HiddenFileFilter;
import com.evdatix.filesearch.module.common.util.CompareHelp;
import com.evdatix.filesearch.module.common.util.OpenPageHelp;
import com.evdatix.filesearch.module.common.util.SortMethod;
import com.framework.common.utils.StatusBarUtil;
import com.framework.common.utils.FileUtils;
import com.framework.common.utils.Logger2;

import app.callback.ItemClickListener;
import app.core.AppManager;
import api.ClickPathHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 查询文件夹的内容时的二级界面
 */
public class SearchFolderActivity extends BaseFileOpenActivity {
    private String filePath;
    private String fileName;
    private View mNodataLayout;
    private TextView mNodataTxt;
    private ListView mListView;
    private ImageView back;
    private FolderAdapter mAdapter;
    /**
     * Assigned in initData before setListData reads its hidden-file setting.
     */
    protected AppManager controller;

    /**
     * Directories and files both go through openFileByExt, with a type from isDirectory and the
     * extension. The click is uploaded before opening. The visit notification is sent only when
     * insertIfAbsent reports that the record was new. Any exception is printed.
     */
    private ItemClickListener onItemClick = new ItemClickListener() {
        @Override
        public void onItemClick(int position) {
            try {
                if (mAdapter != null) {
                    FileInfo fileInfo = (FileInfo) mAdapter.getItem(position);
                    int type = OpenPageHelp.getBitmapByExt(fileInfo.isDirectory, FileUtils.getExtension(fileInfo.filePath));

                    Logger2.i("type=", "fileInfo.filePath==" + fileInfo.filePath);
                    uploadClickInfo(2, -1, ClickPathHelper.getClickPath(fileInfo.filePath));

                    OpenPageHelp.openFileByExt(context,
                            fileInfo.filePath,
                            type);

                    //上报点击数据
                    if (AppManager.getInstance().getSortManager().getDaoSession().getFileInfoDao().insertIfAbsent(fileInfo)) {
                        AppManager.getInstance().getRecorder().notifyDataChange("ACTION_VISIT_ADD_ONE", null, null);
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only for a non-Activity context, such as an application
     * context, because starting an activity from one without that flag fails.
     */
    public static void startActivity(Context context, String fileName, String filePath) {
        Intent intent = new Intent(context, SearchFolderActivity.class);
        intent.putExtra("fileName", fileName);
        intent.putExtra("filePath", filePath);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        //设置状体栏颜色
        StatusBarUtil.setStatusBarDarkMode(this,true);
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.common_listview_with_title);
    }

    @Override
    public void findView() {
        back = (ImageView) findViewById(R.id.left_btn);
        back.setOnClickListener(this);
        TextView mTitle = (TextView) findViewById(R.id.title_txt);
        mTitle.setText(getString(R.string.folder_detail));
        mListView = (ListView) findViewById(R.id.listview);

        mNodataLayout = findViewById(R.id.no_data_layout);
        mNodataTxt = (TextView) findViewById(R.id.no_data_txt);
        // The text is set up front, but the layout becomes visible only through showNodataLayout.
        mNodataTxt.setText(getString(R.string.nothing_folder));
    }

    @Override
    public void initData() {
        controller = AppManager.getInstance();
        Intent intent = getIntent();
        // Without a filePath extra, filePath stays null and setListData shows the no-data layout.
        if (intent != null && intent.hasExtra("filePath")) {
            filePath = intent.getStringExtra("filePath");
            fileName = intent.getStringExtra("fileName");
        }
        setListData(filePath);
    }

    /**
     * A null path, a path that does not exist, or a directory with no listed entries all end in
     * the no-data layout. For example, a folder holding only hidden files shows no data while
     * hidden files are not displayed.
     */
    private void setListData(String path) {    //根据文件路径显示出该层的文件夹和文件
        List<FileInfo> pathList = new ArrayList<FileInfo>();
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                // filterHidden is true when hidden files are shown. In that case no FileFilter is
                // passed and hidden entries are listed too.
                boolean filterHidden = controller.getFileTypeManager().isHiddenFilesDisplayed();
                File[] files = file.listFiles(filterHidden ? null : new HiddenFileFilter());

                // listFiles 在不可读或非目录时返回 null
                if (files != null && files.length > 0) {
                    for (int i = 0; i < files.length; i++) {
                        // Each File becomes a FileInfo, with the hidden-files setting passed
                        // through.
                        FileInfo fileInfo = FileInfo.convert(files[i], false, filterHidden);
                        pathList.add(fileInfo);
                    }
                }
            }
        }
        // The header and adapter are created only for a non-empty list. Otherwise mAdapter stays
        // null and clickToBack simply finishes.
        if (pathList.size() > 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.zip_read_header, null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickToBack();
                }
            });
            // The header is added before setAdapter, so it sits above the first entry.
            mListView.addHeaderView(view);
            mAdapter = new FolderAdapter(context, onItemClick);
            mAdapter.setUnfiltered(false);

            // Sorted by name before the adapter receives the list.
            Collections.sort(pathList, CompareHelp.getInstance().getComparator(SortMethod.BY_NAME));

            mAdapter.pushFolder(pathList);
            mListView.setAdapter(mAdapter);
        } else {
            showNodataLayout();
        }
    }

    private void showNodataLayout() {
        mListView.setVisibility(View.GONE);
        mNodataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                clickToBack();
                break;
        }
    }

    /**
     * Finishes when there is no adapter or popFolder returns false.
     */
    private void clickToBack() {
        boolean stack = false;
        if (mAdapter != null) {
            stack = mAdapter.popFolder();
        }
        if (!stack) {
            finish();
        }
    }

    /**
     * Same rule as clickToBack, except that it falls back to the system back behaviour instead of
     * calling finish directly.
     */
    @Override
    public void onBackPressed() {
        boolean stack = false;
        if (mAdapter != null) {
            stack = mAdapter.popFolder();
        }
        if (!stack) {
            super.onBackPressed();
        }
    }
}
