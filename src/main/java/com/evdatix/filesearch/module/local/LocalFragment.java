/*
 * Browses local storage as a list, with a path header above it and a file-action bar below it.
 * When the header reports a newly selected directory, onSelectedFile lists that directory on a
 * background thread, sorts the entries with the current sort method and posts them to updateUI on
 * the main thread. While the list shows the root, the first visible row is recorded on scroll and
 * restored on the next root listing. The action bar calls back into this fragment to delete,
 * rename, copy, paste, select all and create folders, and most of these finish by asking the
 * header to refresh. The hidden-file and recorder listeners are registered in onCreateView and
 * setContentView and are removed in onDestroyView.
 */
package com.evdatix.filesearch.module.local;

import app.manager.FileDisplayHiddenListener;
import app.manager.FileDisplayHiddenNotifier;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.TextView;

import api.BaseObserver;
import api.ClickPathHelper;

import app.callback.ItemClickListener;
import app.core.AppManager;
import app.events.DataChangeListener;
import ui.adapter.CategoryAdapter;
import ui.binding.FragmentLocalBinding;
import util.callback.StatusCallback;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.base.BaseFragment;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.evdatix.filesearch.common.view.SearchLocalLayout;
import com.evdatix.filesearch.module.MainActivity;
import com.evdatix.filesearch.module.category.adapter.BaseFileSelectAdapter;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.module.common.query.HiddenFileFilter;
import com.evdatix.filesearch.module.common.util.CompareHelp;
import com.evdatix.filesearch.module.common.util.OpenPageHelp;
import com.evdatix.filesearch.module.common.util.SdCardUtil;
import com.evdatix.filesearch.module.common.util.SortMethod;
import com.evdatix.filesearch.module.common.view.FileActionLayout;
import com.evdatix.filesearch.module.local.view.FileHeaderLayout;
import com.evdatix.filesearch.module.search.SearchActivity;
import com.framework.common.utils.FileUtils;
import com.framework.common.utils.Logger2;

import schedulers.IoSchedulers;
import mainthread.MainSchedulers;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import okhttp3.ResponseBody;

/**
 * 本地
 */

public class LocalFragment extends BaseFragment
    implements FileDisplayHiddenListener, ItemClickListener, DataChangeListener,
    FileActionLayout.FileActionListener, FileHeaderLayout.SelectedFileListener{

    private FragmentLocalBinding binding;
    private TextView mEmptyTextView;
    private CategoryAdapter mAdapter;
    private String mRootPath;
    private View mProgress;
    private FileHeaderLayout mFileHeaderLayout;
    /**
     * First visible list row, counting the header view, recorded by the scroll listener only while
     * needShowRomSize is true; updateUI passes it to setSelection when a root listing is reloaded.
     */
    private int lastVisibleItemPosition;
    private View mNodataLayout;
    private BaseFileSelectAdapter mLongClickableAdapter;
    private SearchLocalLayout mSearchLayout;
    private SortMethod mSortMethod = SortMethod.BY_NAME;
    /**
     * Gates scroll-position recording; it is set true while the header is at the root and false
     * for other directories or empty listings.
     */
    private boolean needShowRomSize = true; // 默认想显示容量信息
    /**
     * Set by updateUI just before new items are loaded, so that the next scroll callback reporting
     * row 0 (the list jumping to the top) clears this flag instead of overwriting the saved
     * position.
     */
    private boolean isSetListPosition = false;

    public CategoryAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent and not attached, because the fragment manager adds the
        // returned root view itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_local, null, false);
        mSearchLayout = (SearchLocalLayout) binding.getRoot().findViewById(R.id.search_layout);
        mSearchLayout.setVisibility(View.VISIBLE);
        mSearchLayout.setCancelVisible(false);
        mSearchLayout.setInputable(false);
        mProgress = (View)binding.getRoot().findViewById(R.id.progress_layout);
        FragmentActivity activity = getActivity();
        ListView lv = binding.lv;
        lv.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 不处理
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(needShowRomSize) {
                    // Example: the user scrolled to row 12 and then updateUI loads new items; the
                    // list reports first row 0, the flag is cleared, and lastVisibleItemPosition
                    // stays 12 for the next root listing.
                    if (isSetListPosition && firstVisibleItem == 0) {
                        isSetListPosition = false;
                    } else {
                        lastVisibleItemPosition = firstVisibleItem;
                        Logger2.w(TAG, "---onScroll firstVisibleItem=" + lastVisibleItemPosition);
                    }
                }
            }
        });
        // This root path is handed to the header in setUserVisibleHint.
        mRootPath = SdCardUtil.getStoragePath(SampleApplicationLike.getContext(), true);
        View headerView = inflater.inflate(R.layout.local_header_layout, null);
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) headerView.findViewById(R.id.horizontal_sv);
        mFileHeaderLayout = (FileHeaderLayout) headerView.findViewById(R.id.file_header_layout);
        mNodataLayout = headerView.findViewById(R.id.no_data_layout);
        mFileHeaderLayout.setHorizontalSV(horizontalScrollView);
        // The header is added before setAdapter, as older ListView versions require; it occupies
        // list row 0, so recorded scroll positions include it.
        lv.addHeaderView(headerView);
        mAdapter = new CategoryAdapter(activity);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setRootListener(rootItemClick); // 设置目录的点击事件
        mAdapter.setSelectionListener(binding.fileactionLayout);
        lv.setAdapter(mAdapter);
        setOnLongPressAdapter(mAdapter);
        // Paired with removeListener in onDestroyView; refreshes happen through
        // onFileDisplayHiddenChange.
        FileDisplayHiddenNotifier.getInstance().addListener(this);
        binding.fileactionLayout.setAddTextVisible(true);
        binding.fileactionLayout.setFileActionListener(this);
        binding.searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Debounces repeated taps so that only one search screen is started.
                if(!ClickUtils.isFastClick()){
                    SearchActivity.startActivity(context);
                }
            }
        });
        return binding.getRoot();
    }

    public BaseFileSelectAdapter getmLongClickableAdapter() {
        return mLongClickableAdapter;
    }

    /**
     * The adapter stored here is the one onSelectedFileCountChanged reads selections from.
     */
    public void setOnLongPressAdapter(BaseFileSelectAdapter adapter){
        adapter.setSelectionListener(binding.fileactionLayout);
        mLongClickableAdapter = adapter;
    }

    /**
     * Called by the header when the current directory changes. If both arguments are null, it
     * shows the no-data view. If file is null but parentPath is set, it builds a two-entry root
     * list (external storage and parentPath). Otherwise it lists the directory in the background.
     */
    @Override
    public void onSelectedFile(final File file, final String parentPath) {
        Logger2.e(TAG, "---onSelectedFile");
        // Captured before the list is cleared and rebuilt, so that updateUI gets the position the
        // user had before this navigation.
        final int position = lastVisibleItemPosition;
        mAdapter.clearAll();
        mNodataLayout.setVisibility(View.GONE);
        if (file == null) {
            if (parentPath == null) {
                mNodataLayout.setVisibility(View.VISIBLE);
                Logger2.print("file \u4e0d\u5e94\u8be5\u4e3anull");
                return;
            } else {
                List<FileInfo> favors = new ArrayList<>();
                favors.add(new FileInfo(true, 1, Environment.getExternalStorageDirectory()
                        .getAbsolutePath()));
                favors.add(new FileInfo(true, 2, parentPath));
                // Position 0 means no scroll position is restored for this two-entry list.
                updateUI(favors, 0);
                if(binding.fileactionLayout.getIsPasteMode()){
                    binding.fileactionLayout.setVisibility(View.VISIBLE);
                    binding.fileactionLayout.setPaseAddEnable();
                }else{
                    binding.fileactionLayout.setVisibility(View.GONE);
                }
            }
        } else {
            binding.fileactionLayout.setVisibility(View.VISIBLE);
            if(binding.fileactionLayout.getIsPasteMode()){
                binding.fileactionLayout.setPaseAddAvaible();
            }
            // The progress view and position tracking are enabled only at the root or inside
            // parentPath; updateUI hides the progress view again.
            if(mFileHeaderLayout.isAtRoot() || (null != parentPath && file.getAbsolutePath().startsWith(parentPath))) {
                mProgress.setVisibility(View.VISIBLE);
                needShowRomSize = true;
            } else {
                needShowRomSize = false;
            }
            new AsyncTask<Object, Integer, Object>() {
                @Override
                protected Object doInBackground(Object... params) {
                    File[] files = null;
                    boolean dh = controller.getFileTypeManager().isHiddenFilesDisplayed();
                    if (dh) {
                        // The cast picks the FileFilter overload of listFiles, since a bare null
                        // would match both overloads; a null filter returns every entry, hidden
                        // ones included.
                        files = file.listFiles((FileFilter) null);
                    } else {
                        files = file.listFiles(new HiddenFileFilter());
                    }
                    final List<FileInfo> infos = new ArrayList<>();
                    // listFiles returns null for a non-directory or an I/O error; the list then
                    // stays empty and updateUI shows the no-data view.
                    if (files != null && files.length > 0) {
                        for (File f : files) {
                            infos.add(FileInfo.convert(f, true, dh));
                        }
                        // mSortMethod is read on the worker thread, so a sort change arriving
                        // mid-listing applies only if it is seen here or re-applied by
                        // onMethodChange.
                        Collections.sort(infos, CompareHelp.getInstance().getComparator(mSortMethod));
                    }

                    // Views may only be touched on the main thread, so the result is posted there;
                    // doInBackground returns null and no onPostExecute is used.
                    AppManager.mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            updateUI(infos,position);
                        }
                    });
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Shows the listing or the no-data view. Example at root: position 12 with 30 rows selects row
     * 12; position 0 or any value of at least the row count leaves the list at the top.
     */
    public void updateUI(final List<FileInfo> favors,int position) {
        mProgress.setVisibility(View.GONE);
        if(favors.size() > 0){
            mNodataLayout.setVisibility(View.GONE);
            // Must be set before setItems so the scroll-to-top callback it causes is ignored; see
            // onScroll.
            isSetListPosition = true;
            mAdapter.setItems(favors);
            mAdapter.notifyDataSetChanged();
            if (mFileHeaderLayout.isAtRoot()) {
                if(position > 0 && position < mAdapter.getCount()){
                    binding.lv.setSelection(position);
                }
                needShowRomSize = true;
            } else {
                needShowRomSize = false;
            }
        }else{
            needShowRomSize = false;
            mNodataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The header is given this fragment as its listener only when the fragment is both visible
        // and resumed; onSelectedFile calls depend on that registration.
        if (isVisibleToUser && isResumed()) {
            mFileHeaderLayout.setListener(this, mRootPath);
        }
    }

    /**
     * Back handling in priority order: leave selection mode, otherwise go up one directory,
     * otherwise leave paste mode. Returning false lets the host handle the key.
     */
    @Override
    public boolean onBackPressed() {
        Logger2.e(TAG, "onBackPressed");
        boolean processed = false;
        if (mAdapter != null && mAdapter.isSelectMode()) {
            mAdapter.setSelectMode(false);
            processed = binding.fileactionLayout.toggleBottomLayout();
        } else if (mFileHeaderLayout != null) {
            processed = mFileHeaderLayout.goUp();
            if (!processed) {
                if(binding.fileactionLayout.getIsPasteMode()){
                    binding.fileactionLayout.setPasteMode(false,null,false);
                    processed = true;
                }
            }
        }
        return processed;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void setContentView() {
        // Paired with removeListener in onDestroyView, so onDataChange is received only while the
        // view exists.
        AppManager.getInstance().getRecorder().addListener(this);
    }

    @Override
    public void onDestroyView() {
        FileDisplayHiddenNotifier.getInstance().removeListener(this);
        AppManager.getInstance().getRecorder().removeListener(this);
        super.onDestroyView();
    }

    @Override
    public void findView() {

    }

    @Override
    public void initData() {

    }

    /**
     * Selection mode is closed first so the bottom bar is toggled back before paste mode takes it
     * over; the refresh re-runs the listing, and onSelectedFile then configures the bar for paste
     * mode.
     */
    public void enterPasteMode(List<String> paths, boolean copy) {
        if (mAdapter.isSelectMode()) {
            mAdapter.setSelectMode(false);
            binding.fileactionLayout.toggleBottomLayout();
        }
        binding.fileactionLayout.setPasteMode(true,paths,copy);
        if (mAdapter != null) {
            mFileHeaderLayout.refresh();
        }
    }

    @Override
    public void onItemClick(int position) {
        final FileInfo info = mAdapter.getItem(position);
        Logger2.printf("click file %s", info.filePath);
        final File file = new File(info.filePath);
        // Folders are opened in place through the header, which calls back onSelectedFile; files
        // are reported to the click-statistics service and then opened by a handler chosen from
        // the extension.
        if (file.isDirectory()) {
            mFileHeaderLayout.navigateTo(file); // 跳转
        } else {
            // 添加点击事件统计
            uploadClickInfo(2,
                    -1, ClickPathHelper.getClickTip(info.filePath));
            int fileType = OpenPageHelp.getBitmapByExt(info.isDirectory,
                    FileUtils.getExtension(info.filePath));
            OpenPageHelp.openFileByExt(context,info.filePath,fileType);
        }
    }

    @Override
    public void onFileDisplayHiddenChange(boolean dh) {
        // The new setting takes effect because the listing reads isHiddenFilesDisplayed each time
        // it runs.
        mFileHeaderLayout.refresh();
    }

    @Override
    public void onRefreshFile() {
        mFileHeaderLayout.refresh();
    }

    /**
     * The adapter's list is re-sorted in place only when the method really changes; with zero or
     * one item the order cannot change. Later listings also use the new method.
     */
    @Override
    public void onMethodChange(SortMethod sm) {
        if(mSortMethod != sm){
            mSortMethod = sm;
            if (mAdapter != null && mAdapter.getCount() > 1) {
                Collections.sort(mAdapter.getList(), CompareHelp.getInstance().getComparator(mSortMethod));
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    /**
     * Deletes the selected paths on a worker thread, using deleteFile for files and a recursive
     * deleteDir for folders, then updates the UI on the main thread.
     */
    @Override
    public void onDeleteSelectedFile() {
        if (mAdapter != null) {
            final List<String> selectedPaths = mAdapter.getSelectedPaths();
            if (selectedPaths != null && !selectedPaths.isEmpty()) {
                showProgressDialog(); // 显示进度条
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The result is true if any deletion succeeds or any path is already gone.
                        // Example: three paths, one fails and one succeeds, gives true and a
                        // refresh; the failure toast appears only when no path succeeds and none
                        // was missing.
                        boolean deleted = false;
                        for (String path : selectedPaths) {
                            File file = new File(path);
                            if (file.exists()) {
                                boolean ok = false;
                                if (file.isFile()) {
                                    ok = FileUtils.deleteFile(path);
                                } else {
                                    ok = FileUtils.deleteDir(path, true);
                                }
                                if (!ok) {
                                    Logger2.warnf("\u5220\u9664\u6587\u4ef6 %s \u5931\u8d25", path);
                                }
                                deleted = deleted || ok;
                            } else {
                                deleted = true;
                            }
                        }
                        // deleted is reassigned in the loop, so this final copy is what the posted
                        // Runnable may capture.
                        boolean deleted2 = deleted;
                        AppManager.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Skips all UI work if the fragment was detached while the thread
                                // ran.
                                if(getActivity() == null){
                                    return;
                                }
                                dismissProgressDialog();
                                if(deleted2){
                                    mFileHeaderLayout.refresh();
                                    // Tells recorder listeners, under this key, that storage
                                    // contents changed.
                                    AppManager.getInstance().getRecorder().notifyDataChange("ACTION_RESIZE_ROM",null,null);
                                }else{
                                    showToast(SampleApplicationLike.getContext().getResources().getString(R.string.delete_failed));
                                }
                                // 恢复原来的状态
                                binding.fileactionLayout.toggleBottomLayout();
                                mAdapter.exitSelectMode();
                            }
                        });
                    }
                }.start();

            } else {
                // 恢复原来的状态
                binding.fileactionLayout.toggleBottomLayout();
                mAdapter.exitSelectMode();
            }
        }
    }

    @Override
    public boolean onSelectAllFile() {
        if(binding.fileactionLayout.isAllSelected()){
            // 需要取消选择全部
            mAdapter.deselectAll();
            return false;
        }else{
            // 选择全部
            mAdapter.selectAll();
            return true;
        }
    }

    /**
     * Resets the action bar's mode to 0 and then increments it once for each selected directory.
     * Example: two folders and one file selected give mode 2. The selections are read from
     * mLongClickableAdapter.
     */
    @Override
    public void onSelectedFileCountChanged(int count) {
        binding.fileactionLayout.mode = 0;
        LinkedHashMap<Integer,FileInfo> selectList = mLongClickableAdapter.getSelectedItems();
        Set<Integer> keySet = selectList.keySet();
        List<String> realSelectedFilePath = new ArrayList<>();
        for (Integer i : keySet){
            String singleSelectedItem = selectList.get(i).filePath;

            File file = new File(singleSelectedItem);
            if(file.isDirectory()){
                binding.fileactionLayout.mode++;
                continue;
            }
        }
    }

    @Override
    public FileInfo onRenameFile() {
        // The action bar renames this item, then reports back through renameFinish.
        FileInfo info = mAdapter.getSingleSelectedItem();
        return info;
    }

    @Override
    public void renameFinish(String filePath,String fileNewPath, String newName){
        // The adapter entry is updated in place instead of re-listing the directory.
        mAdapter.updateItemPath(filePath,fileNewPath,newName);
        binding.fileactionLayout.toggleBottomLayout();
    }

    @Override
    public int getAdapterFileCount() {
        return mAdapter.getCount();
    }

    @Override
    public Activity getActivityForFileActionLayout() {
        return getActivity();
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    @Override
    public void copySelectFile(boolean isCopy) {
        // 复制或者移动到目标路径
        mAdapter.sendSelectedToMain(isCopy);
    }

    @Override
    public String getPasteFilePath() {
        // The paste target is the directory the header currently shows, or null when there is
        // none.
        File file = mFileHeaderLayout.getCurrFile();
        return (file == null) ? null : file.getAbsolutePath();
    }

    @Override
    public void pasteFinish(boolean ok) {
        // Paste mode is left whether or not the paste succeeded, and the listing is refreshed in
        // both cases.
        if(binding.fileactionLayout.getIsPasteMode()){
            binding.fileactionLayout.setPasteMode(false,null,false);
        }
        mFileHeaderLayout.refresh();
    }

    @Override
    public void pasteCancel() {
            // The bar is hidden only when the action layout reports getOutSdRoot.
            if(binding.fileactionLayout != null && binding.fileactionLayout.getOutSdRoot()){
                binding.fileactionLayout.setVisibility(View.GONE);
            }
    }

    @Override
    public void onCreateDirectory(String name) {
        // The new folder goes under the header's current directory; mkdirs also creates any
        // missing parent folders.
        File currentFile = mFileHeaderLayout.getCurrFile();
        File nf = new File(currentFile.getAbsolutePath() + "/" + name);
        if (nf.exists()) {
            if (Logger2.DEBUG) {
                Logger2.warnf("\u6587\u4ef6\u5939 %s \u5df2\u7ecf\u5b58\u5728", nf.getAbsolutePath());
            }
            showToast(getResString(R.string.folder_is_exist));
            return;
        }

        boolean ret = nf.mkdirs();
        if (!ret) {
            showToast(getResString(R.string.new_folder_failed));
            if (Logger2.DEBUG) {
                Logger2.warnf("\u521b\u5efa\u6587\u4ef6\u5939 %s \u5931\u8d25", nf.getAbsolutePath());
            }
        } else {
            showToast(getResString(R.string.new_folder_success));
            // On success, the folder is registered with the operation manager and prepended to the
            // adapter without a full re-listing. It stays first until the next listing or sort
            // change.
            AppManager.getInstance().getOperationManager().addFileInfos(FileInfo.convertForSearchDir(nf), null);
            mAdapter.prependItem(FileInfo.convert(nf, false, true));
            mAdapter.notifyDataSetChanged();
            if(mNodataLayout.getVisibility() == View.VISIBLE){
                mNodataLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called from adapter entries such as the two root entries built in onSelectedFile; the ok
     * flag is ignored and a null route does nothing.
     */
    private StatusCallback rootItemClick = new StatusCallback() {
        @Override
        public void onStatus(boolean ok, String route) {
            if(null != route) {
                if (mFileHeaderLayout != null) {
                    File file = new File(route);
                    mFileHeaderLayout.navigateTo(file);
                }
            }
        }
    };

    @Override
    public void onDataChange(String key, Object oldValue, Object newValue) {
        if (getActivity() == null) {
            return;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The host must be MainActivity. A non-empty unzip list is shown at once, and the header
        // is then moved to the unzip directory.
        List<FileInfo> mList = ((MainActivity)getActivity()).getmUnzipList();
        if(mList != null && mList.size() != 0){
            if(mAdapter == null){
                mAdapter = new CategoryAdapter(getActivity());
            }
            mAdapter.setItems(mList);
            mAdapter.notifyDataSetChanged();
            updateUI(mList,0);
            File file = new File(StoragePaths.UNZIP_PATH);
            mFileHeaderLayout.navigateTo(file.getAbsoluteFile());
        }
    }



    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * 统计点击事件
     */
    public void uploadClickInfo(int type, int id, String clickTips){
        // Sends the click record on the IO scheduler and observes on the main thread; success and
        // failure are both ignored.
        SampleApplicationLike.getNetService()
                .uploadClickData(type, id, clickTips)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new BaseObserver<ResponseBody>(){

                    @Override
                    public void onSuccess(ResponseBody result) {

                    }

                    @Override
                    public void onFailure(String errorMsg) {

                    }
                });
    }
}
