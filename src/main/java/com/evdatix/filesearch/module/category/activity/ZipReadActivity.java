/*
 * Opens a zip or rar archive by extracting it into a cache folder and listing the extracted
 * top-level entries in a FolderAdapter. initData builds the folder name from the archive name,
 * type and path hash. It reuses that folder if it already exists; otherwise it extracts on a
 * worker thread and posts the result to compressFinish on the UI thread, which then calls
 * setListData. initData and setListData use the views found in findView. The back button, the
 * header row and system back all pop the adapter's folder stack first, and leave the screen only
 * when there is nothing left to pop.
 */
package com.evdatix.filesearch.module.category.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.callback.ItemClickListener;

import api.ClickPathHelper;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.base.BaseFileOpenActivity;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.module.category.adapter.FolderAdapter;
import com.evdatix.filesearch.module.common.util.OpenPageHelp;
import com.evdatix.filesearch.module.common.util.RarUtil;
import com.evdatix.filesearch.module.common.util.ZipUtil2;
import com.framework.common.utils.FileUtils;
import app.manager.CacheManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看压缩包的activity
 */
public class ZipReadActivity extends BaseFileOpenActivity {
    private String zipPath; // 压缩包的路径
    private String zipName;
    private ListView mListView;
    private FolderAdapter mAdapter;
    private ImageView back;
    private View mNodataLayout;

    /**
     * Stays 0 when the name ends in neither zip nor rar; no extractor then runs, compressFlag
     * stays false and compressFinish shows the read error.
     */
    private int compressType = 0; // 0 :未知， 1: zip , 2:rar
    private static final int TYPE_ZIP = 1;
    private static final int TYPE_RAR = 2;

    /**
     * Written by the worker thread and read by the Runnable it posts afterwards, so compressFinish
     * sees the result of the extraction that just ran.
     */
    private boolean compressFlag = false;

    private ItemClickListener onItemClick = new ItemClickListener() {

        @Override
        public void onItemClick(int position) {
            try {
                if (mAdapter != null) {
                    FileInfo fileInfo = (FileInfo) mAdapter.getItem(position);
                    int resIcon = OpenPageHelp.getBitmapByExt(fileInfo.isDirectory, FileUtils.getFileType(fileInfo.filePath));
                    // An archive inside the archive is not opened; the user only gets a toast.
                    if (resIcon == R.drawable.second_icon_zip) {
                        showToast(getString(R.string.cannot_open_zip));
                    } else {
                        // 根据图标对应的类型打开文件
                        OpenPageHelp.openFileByExt(context, fileInfo.filePath, resIcon);
                        uploadClickInfo(2, -1, ClickPathHelper.getClickPath(fileInfo.filePath));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    public static void startActivity(Context context, String fileName, String filePath) {
        Intent intent = new Intent(context, ZipReadActivity.class);
        intent.putExtra("zipName", fileName);
        intent.putExtra("zipPath", filePath);
        // A non-Activity context has no task to start into, so the new task flag is required
        // there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.common_listview_with_title);

    }

    @Override
    public void findView() {
        back = (ImageView) findViewById(R.id.left_btn);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_txt);
        title.setText(getString(R.string.zip_detail));
        mListView = (ListView) findViewById(R.id.listview);
        mNodataLayout = findViewById(R.id.no_data_layout);
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Without the extra, zipPath stays null and the whole extraction block below is skipped.
        if (intent != null && intent.hasExtra("zipPath")) {
            zipPath = intent.getStringExtra("zipPath");
            zipName = intent.getStringExtra("zipName");
        }
        try {
            // mkdir creates only the last directory level, so the parent path must already exist.
            File file = new File(CacheManager.projectDir);
            if (!file.exists()) {
                file.mkdir();
            }
            // 解压
            if (zipPath != null && !TextUtils.isEmpty(zipName) && zipName.contains(".")) {

                String suffix = "_";
                //判断是zip包还是rar包
                if (zipName.toLowerCase().endsWith("zip")) {
                    compressType = TYPE_ZIP;
                    suffix += "zip";
                } else if (zipName.toLowerCase().endsWith("rar")) {
                    compressType = TYPE_RAR;
                    suffix += "rar";
                }

                // Drops the extension and appends type and path hash, e.g. "Photos.ZIP" becomes
                // "Photos_zip" plus the absolute hash of zipPath. The same archive path therefore
                // maps to the same folder on every visit.
                zipName = zipName.substring(0, zipName.lastIndexOf("."));
                final String extractDirName = zipName + suffix + Math.abs(zipPath.hashCode());

                // A folder from an earlier extraction of the same archive is listed directly,
                // without extracting again.
                if (new File(CacheManager.tempDir + File.separator + extractDirName).exists()) {
                    setListData(CacheManager.tempDir + File.separator + extractDirName);
                } else {
                    // The progress dialog is shown before the thread starts; compressFinish
                    // dismisses it whether extraction succeeded or failed.
                    showProgressDefaultTitle();
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if (compressType == TYPE_ZIP) {
                                compressFlag = ZipUtil2.unzip(zipPath, CacheManager.tempDir, extractDirName);
                            } else if (compressType == TYPE_RAR) {
                                compressFlag = RarUtil.unRar(zipPath, CacheManager.tempDir, extractDirName);
                            }
                            // The list and toast must be touched on the UI thread, so the result
                            // is handed back through runOnUiThread.
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    compressFinish(compressFlag, extractDirName);
                                }
                            });

                        }
                    }.start();
                }
            }
        } catch (Exception e) {
            // Only the steps run on the UI thread are covered here; the worker thread's code
            // executes outside this try.
            e.printStackTrace();
            showToast(getString(R.string.compress_pack_read_error));
            showNodataLayout();
        }

    }

    /**
     * 压缩包解压后的处理方法
     *
     * @param flag           是否解压成功
     * @param extractDirName 解压的目标文件夹名
     */
    private void compressFinish(boolean flag, String extractDirName) {
        // Extraction failure and an empty folder both end in the no-data layout; only failure also
        // shows the error toast.
        dismissProgressDialog();
        if (flag) {
            setListData(CacheManager.tempDir + File.separator + extractDirName);
        } else {
            showNodataLayout();
            showToast(getString(R.string.compress_pack_read_error));
        }
    }

    /**
     * 设置显示列表
     *
     * @param filepath 解压后的文件夹目录
     */
    private void setListData(String filepath) {
        // Every entry is shown with the archive's own modification time; each file's own time is
        // used only when lastModified returns 0.
        long time = 0;
        if (zipPath != null) {
            File zipFile = new File(zipPath);
            if (zipFile != null) {
                time = zipFile.lastModified();
            }
        }

        List<FileInfo> dataList = new ArrayList<FileInfo>();
        File extractFile = new File(filepath);
        if (extractFile.exists()) {
            // Only the top level of the extracted folder is read here; deeper levels are reached
            // through the adapter's folder navigation.
            File[] files = extractFile.listFiles();
            if (files.length > 0) {
                for (int i = 0; i < files.length; i++) {
                    File file = files[i];
                    dataList.add(new FileInfo(file.getName(), file.getAbsolutePath(), file.length(),// 大小
                            file.canRead(), file.canWrite(), file.isHidden(), file.isDirectory(), time != 0 ? time : file.lastModified()));
                }
            }
        }

        if (dataList.size() > 0) {
            // 设置apdater
            View header = LayoutInflater.from(context).inflate(R.layout.zip_read_header, null);
            header.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickToBack();
                }
            });
            // The header is added before setAdapter so that the ListView includes it in the
            // wrapped adapter.
            mListView.addHeaderView(header);
            mAdapter = new FolderAdapter(context, onItemClick);
            mAdapter.pushFolder(dataList);
            mListView.setAdapter(mAdapter);

        } else {
            // 显示压缩包没有可查看的文件
            showNodataLayout();
        }

    }

    /**
     * Hides the list and shows the empty-state view; used for a failed extraction, an empty
     * archive and exceptions in initData.
     */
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

            default:
                break;
        }
    }

    private void clickToBack() {
        // popFolder returns false at the top level, and only then is the activity finished;
        // without an adapter it finishes at once.
        if (mAdapter == null || !mAdapter.popFolder()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as clickToBack, but falls through to the default back handling instead of
        // calling finish.
        if (mAdapter == null || !mAdapter.popFolder()) {
            super.onBackPressed();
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

}
