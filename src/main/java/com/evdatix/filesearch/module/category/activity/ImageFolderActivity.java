/*
 * Image browser with two levels: a list of albums, and a grid of the images in one opened album,
 * chosen by whether currentParentName is set. Every query goes through startQueryForImage, which
 * passes the current album name to FileQueryHelper.queryImageAlbums. The callback shows the album
 * list when no album is open and otherwise fills the grid from the first returned folder. Opening
 * an album, refreshing, deleting and going back all re-query, and changeParentSize keeps the
 * opened album's list entry in step with what the grid found. When launched with isFromSecret, a
 * bottom bar lets the user select images and move them through the action layout's move dialog.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import api.ClickPathHelper;

import app.callback.ItemClickListener;
import app.dialog.MoveToSafeBoxDialog;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.bean.AlbumFolder;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.evdatix.filesearch.module.category.adapter.AlbumFolderAdapter;
import com.evdatix.filesearch.module.category.adapter.ImageChildAdapter;
import com.evdatix.filesearch.module.common.query.FileQueryHelper;
import com.evdatix.filesearch.module.common.query.QueryCallback;
import com.evdatix.filesearch.module.common.util.FileComparator;
import com.evdatix.filesearch.module.common.util.CompareHelp;
import com.evdatix.filesearch.module.common.util.SortMethod;
import com.framework.common.utils.StatusBarUtil;
import com.evdatix.filesearch.module.common.view.FileActionLayout;
import com.evdatix.filesearch.module.search.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * 图片展示页(图片目录，图片陈列)
 */
public class ImageFolderActivity extends BaseSortRefreshActivity {

    /**
     * isFromSecret turns on the select-and-move bar that appears when an album is opened.
     */
    public static void startActivity(Context context, boolean isFromSecret) {
        Intent intent = new Intent(context, ImageFolderActivity.class);
        intent.putExtra("isFromSecret", isFromSecret);
        context.startActivity(intent);
    }

    private GridView mGridView;
    private ListView mListView;
    private int parentClickPos = -1;
    /**
     * Name of the opened album, or null while the album list is shown; it is also the query
     * argument that decides what the callback receives.
     */
    private String currentParentName;
    /**
     * The album entry tapped in the list, kept so its count can be corrected after the grid loads
     * or a missing file is removed.
     */
    private AlbumFolder currentAlbum;
    private ImageChildAdapter mGridAdapter;
    private AlbumFolderAdapter mListAdapter;
    private int totalSize;
    private boolean isFromSecret;
    private FileActionLayout fileActionLayout;
    private TextView cancel;
    private TextView move;
    private TextView selectAll;
    private LinearLayout llLayout;
    /***
     * 图片目录点击查询回调
     */
    private QueryCallback<AlbumFolder> imageQueryListener = new QueryCallback<AlbumFolder>() {

        @Override
        public void onFilesLoaded(int queryType,
                                  List<AlbumFolder> queryInfos) {
            // A null result is treated as empty, so it ends in the no-data view.
            if (queryInfos == null) {
                queryInfos = new ArrayList<>();
            }
            totalSize = queryInfos.size();
            // Only results of query type 1 are handled; any other type leaves the views and the
            // progress dialog as they are.
            if (queryType == 1) {
                if (queryInfos.size() > 0) {
                    if (currentParentName == null) {
                        setParentListAdapter(queryInfos);
                    } else {
                        // 打开子目录，取首项的文件列表
                        AlbumFolder head = queryInfos.get(0);
                        // Only the first folder's files are used. A null file list records a count
                        // of 0 for the album but leaves the grid unchanged.
                        if (head.fileList != null) {
                            setGridAdapter(head.fileList);
                            // 判断当前文件夹数量有无变化
                            changeParentSize(head.fileList.size(), head.fileList);
                        } else {
                            changeParentSize(0, new ArrayList<FileInfo>());
                        }
                    }
                } else {
                    // An empty result also sets the open album's count to zero before the no-data
                    // view is shown.
                    changeParentSize(0, new ArrayList<FileInfo>());
                    showNodataLayout();
                }
                // Closes the progress shown by startQueryForImage for every type 1 result,
                // whichever branch ran.
                dismissProgressDialog();
            }
        }
    };

    /***
     * 图片按序列展示点击后的图片浏览
     */
    private ItemClickListener onChildItemClick = new ItemClickListener() {
        @Override
        public void onItemClick(int pos) {
            try {
                if (mGridAdapter != null) {
                    FileInfo file = (FileInfo) mGridAdapter.getItem(pos);
                    String path = file.filePath;
                    File f = new File(path);
                    // A file removed since the query is dropped from the grid, and
                    // changeParentSize(-1) lowers the album's shown count by one.
                    if (f == null || !f.exists()) {
                        changeParentSize(-1, null);
                        mGridAdapter.removeItem(pos);
                        mGridAdapter.notifyDataSetChanged();
                        showToast(getString(R.string.file_not_found));
                    } else {
                        // The click is reported with 2, -1 and a key built from the path before
                        // the file is opened as type 1.
                        uploadClickInfo(2, -1, ClickPathHelper.getClickKey(path));
                        openFileByType(1, path);
                    }
                }
            } catch (Exception e) {
                // Any exception is printed and swallowed, so the tap simply does nothing.
                e.printStackTrace();
            }
        }
    };

    @Override
    public void setContentView() {
        StatusBarUtil.setStatusBarDarkMode(this, true);
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_image_show);
        // homeType 1 makes the base class skip its no-data lookup and send refresh and post-delete
        // queries to this class's hooks.
        setHomeType(1);
        isFromSecret = getIntent().getBooleanExtra("isFromSecret", false);
    }

    @Override
    public void findView() {
        super.findView();
        // The back button gets its own listener so it follows backCheck, which steps from the grid
        // back to the album list before finishing.
        findViewById(R.id.left_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        backCheck();
                    }
                });
        mGridView = findViewById(R.id.gridview);
        mGridView.setVisibility(View.GONE);
        mListView = findViewById(R.id.listview);
        mListView.setVisibility(View.VISIBLE);
        // The screen starts on the album list, so the action bar stays hidden until an album
        // opens.
        hideActionLayout();
        final TextView title = findViewById(R.id.title_txt);
        title.setText(getString(R.string.image));
        // Assigned here because the base findView skips it for homeType 1.
        mNodataLayout = findViewById(R.id.no_data_layout);
        llLayout = findViewById(R.id.ll_layout);
        fileActionLayout = findViewById(R.id.fileaction_layout);
        cancel = findViewById(R.id.cancel);
        move = findViewById(R.id.move);
        selectAll = findViewById(R.id.select_all);
    }

    @Override
    public void initData() {
        // The first query runs with no album open, so it loads the album list sorted by update
        // time.
        startQueryForImage(SortMethod.BY_UPDATE);
        cancel.setOnClickListener(this);
        move.setOnClickListener(this);
        selectAll.setOnClickListener(this);
    }

    @Override
    protected void startQueryForImage(SortMethod m) {
        showProgressDefaultTitle();
        // A null album name asks for the album list; a set name asks for that album's contents.
        FileQueryHelper.queryImageAlbums(context,
                imageQueryListener, currentParentName, m);
    }

    private void setGridAdapter(List<FileInfo> data) {
        // The adapter is created and registered for long press once; later loads only swap its
        // items.
        if (mGridAdapter == null) {
            mGridAdapter = new ImageChildAdapter(context, onChildItemClick);
            mGridAdapter.setItems(data);
            mGridView.setAdapter(mGridAdapter);
            setOnLongPressAdapter(mGridAdapter);
        } else {
            mGridAdapter.setItems(data);
            mGridAdapter.notifyDataSetChanged();
        }
        mListView.setVisibility(View.GONE);
        mGridView.setVisibility(View.VISIBLE);
        mNodataLayout.setVisibility(View.GONE);
        // Every load scrolls back to the top, and an empty list replaces the grid with the no-data
        // view.
        mGridView.setSelection(0);
        showActionLayout();
        if (data.size() == 0) {
            showNodataLayout();
        }
    }

    private void setParentListAdapter(List<AlbumFolder> data) {
        if (mListAdapter == null) {
            mListAdapter = new AlbumFolderAdapter(context);
            mListAdapter.setItems(data);
            mListView.setAdapter(mListAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int posInj, long arg3) {
                    // Fast repeated taps are ignored so one tap opens the album once.
                    if (!ClickUtils.isFastDoubleClick()) {
                        // From the secret entry, the select-and-move bar is shown and the action
                        // layout's own view is hidden.
                        if (isFromSecret) {
                            llLayout.setVisibility(View.VISIBLE);
                            fileActionLayout.setViewGone();
                        }

                        AlbumFolder albumFolder = (AlbumFolder) mListAdapter.getItem(posInj);
                        currentAlbum = albumFolder;
                        currentParentName = albumFolder.name;
                        List<FileInfo> list = albumFolder.fileList;
                        // The grid is shown right away and filled when the query for this album
                        // returns.
                        if (currentParentName != null && list != null) {
                            mNodataLayout.setVisibility(View.GONE);
                            mListView.setVisibility(View.GONE);
                            mGridView.setVisibility(View.VISIBLE);
                            startQueryForImage(lastSelectMethod);
                        }
                    }
                }
            });
        } else {
            mListAdapter.setItems(data);
            mListAdapter.notifyDataSetChanged();
        }
        mGridView.setVisibility(View.GONE);
        hideActionLayout();
        mListView.setVisibility(View.VISIBLE);
    }

    private void showNodataLayout() {
        mListView.setVisibility(View.GONE);
        mGridView.setVisibility(View.GONE);
        hideActionLayout();
        mNodataLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void selectMethodComplete(SortMethod m) {
        super.selectMethodComplete(m);
        if (!isFinishing()) {
            // Re-sorting applies only inside an open album: the grid's own list is sorted in place
            // with the comparator for the new method. Lists with 0 or 1 items, or a method with no
            // comparator, are left alone.
            if (currentParentName != null && mGridAdapter != null) {
                List<FileInfo> list = mGridAdapter.getList();
                FileComparator comparator = CompareHelp.getInstance().getComparator(m);
                if (comparator != null && list != null && list.size() > 1) {
                    Collections.sort(list, comparator);
                    mGridAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void selectRefresh() {
        // Refresh re-queries only inside an opened album; on the album list it does nothing.
        if (currentParentName != null) {
            startQueryForImage(lastSelectMethod);
        }
    }

    private void backCheck() {
        // Three outcomes: on the album list, back finishes; in select mode, it only leaves select
        // mode; otherwise it empties the grid, returns to the album list and re-queries albums by
        // update time.
        if (currentParentName == null) {
            finish();
        } else {
            if (mGridAdapter != null) {
                if (mGridAdapter.isSelectMode()) {
                    onLayoutBackPress();
                    mGridAdapter.setSelectMode(false);
                    return;
                } else {
                    mGridAdapter.clearAll();
                    mGridView.setVisibility(View.GONE);
                }
            }
            mNodataLayout.setVisibility(View.GONE);
            hideActionLayout();
            mListView.setVisibility(View.VISIBLE);
            currentParentName = null;
            currentAlbum = null;
            startQueryForImage(SortMethod.BY_UPDATE);
        }
    }

    /***
     * 查看相册下文件夹内的文件数量变化，通过重置字段通知list页面刷新
     *
     * @param newSize
     */
    private void changeParentSize(int newSize, List<FileInfo> list) {
        // Does nothing until an album has been opened from the list adapter.
        if (currentAlbum != null && mListAdapter != null) {
            // -1 means one file was removed from the grid, so an album whose count was 10 now
            // shows 9 through sizeAfterLook.
            if (newSize == -1) {
                int oldSize = currentAlbum.getChildSize();
                currentAlbum.sizeAfterLook = oldSize - 1;
                mListAdapter.notifyDataSetChanged();
            } else {
                // Any other size that differs from the album's count stores the new file list,
                // resets sizeAfterLook to -1 and redraws the list; an equal count changes nothing.
                if (currentAlbum.getChildSize() != newSize) {
                    currentAlbum.sizeAfterLook = -1;
                    currentAlbum.fileList = list;
                    mListAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        backCheck();
    }

    @Override
    public void onClick(View v) {
        // There is no super call, so only these three buttons are handled here; the back button
        // has its own listener from findView.
        switch (v.getId()) {
            case R.id.cancel:
                // With something selected, cancel clears the selection and leaves select mode;
                // with nothing selected it closes the screen.
                if (mGridAdapter.getSelectedItems().size() > 0) {
                    mGridAdapter.deselectAll();
                    mGridAdapter.setSelectMode(false);
                } else {
                    finish();
                }
                break;
            case R.id.move:
                LinkedHashMap<Integer, FileInfo> selectedItems = mGridAdapter.getSelectedItems();
                if (selectedItems.size() == 0) {
                    ToastUtils.showLongToast(this, getString(R.string.Choice_empty));
                    return;
                }
                // Paths are collected in the map's insertion order and handed to the action layout
                // before its move dialog is shown.
                Set<Integer> keySet = selectedItems.keySet();
                ArrayList<String> pathList = new ArrayList<>();
                for (Integer integer : keySet) {
                    FileInfo fileInfo = selectedItems.get(integer);
                    pathList.add(fileInfo.filePath);
                }

                fileActionLayout.setPathList(pathList);
                fileActionLayout.showMoveToSecretDialog();
                MoveToSafeBoxDialog moveToSecretDialog = fileActionLayout.getMoveToSecretDialog();
                // Once the move dialog completes, the screen waits 200 ms, then returns RESULT_OK
                // to its caller and finishes.
                if (moveToSecretDialog != null) {
                    moveToSecretDialog.setDismissListener(new MoveToSafeBoxDialog.DismissListener() {
                        @Override
                        public void onComplete() {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setResult(RESULT_OK);
                                    finish();
                                }
                            }, 200);
                        }
                    });
                }
                break;
            case R.id.select_all:
                // Select mode is switched on first, then every item is selected; unlike the base
                // toggle this never clears the selection.
                mGridAdapter.setSelectMode(true);
                mGridAdapter.selectAll();
                break;
        }
    }
}
