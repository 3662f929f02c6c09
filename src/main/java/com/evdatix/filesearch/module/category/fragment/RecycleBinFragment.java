/*
 * Shows a recycle bin screen that lists the entries recorded in the bin database, grouped into
 * images, audio, video, other files and folders, and lets the user restore, permanently delete,
 * inspect or clear them. onCreateView must call findView, then initData, then bindListeners.
 * initData sorts the records into five per-kind lists and builds a flat list of title and header
 * rows, and the adapter receives both. A long press puts the screen into edit mode, which shows
 * the action toolbar. Delete and clear-all share one confirm dialog, and the isClearing flag tells
 * onSure which one was asked for. Delete and restore work on each file on the IO scheduler and
 * update the adapter on the main thread.
 */
package com.evdatix.filesearch.module.category.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callback.ConfirmListener;
import app.core.AppManager;
import app.dialog.DeleteConfirmDialog;
import loading.ProgressDialog;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import mainthread.MainSchedulers;
import schedulers.IoSchedulers;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.utils.DirectoryCleaner;
import com.evdatix.filesearch.common.utils.FileUtils;
import com.evdatix.filesearch.common.utils.FragmentUtils;
import com.evdatix.filesearch.common.utils.SpaceItemDecoration;
import com.evdatix.filesearch.module.category.adapter.BaseRecyclerAdapter;
import com.evdatix.filesearch.module.category.adapter.RecycleBinAdapter;
import com.evdatix.filesearch.module.category.helper.FileTypeChecker;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.module.category.view.FolderDetailsDialog;
import com.framework.common.utils.StatusBarUtil;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.framework.common.utils.DisplayUtils;
import com.framework.common.utils.Logger2;
import com.framework.db.bean.RecyclerBinFileInfo;
import com.framework.db.dao.DbManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.ObservableSource;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RecycleBinFragment extends Fragment implements View.OnClickListener, ConfirmListener, BaseRecyclerAdapter.OnItemLongClickListener, RecycleBinAdapter.LongPressListener {
    private static final String TAG = "RecycleBinFragment";
    /**
     * Bottom bar holding the delete, restore and detail buttons; it is visible only while edit
     * mode is on.
     */
    private View toolBar;

    /**
     * Mirrors the adapter's long-press state through onLongPressChanged; the back button reads it
     * to decide between cancelling the selection and closing the fragment.
     */
    private boolean isEditMode;
    private ImageView back;
    private TextView clearAllText,deleteText,restoreText,detailText;
    private TextView titleText;
    private RecyclerView recyclerView;
    private ProgressDialog loadingDialog;
    private DeleteConfirmDialog confirmDialog;
    private View mRootView;

    private RecycleBinAdapter recycleBinAdapter;
    /**
     * Every bin record as loaded by loadBinFiles; classifyFiles sorts a separate load of the same
     * table.
     */
    private List<RecyclerBinFileInfo> binFiles;
    private TextView noDataTxt;
    private LinearLayout noDataLayout;

    /**
     * The five kind lists are filled by classifyFiles with typeTitle codes 1 (image), 2 (audio), 3
     * (video), 4 (other file) and 5 (folder), passed to the adapter builder, and emptied when the
     * bin is cleared.
     */
    private List<RecyclerBinFileInfo> imageFiles = new ArrayList<>();
    private List<RecyclerBinFileInfo> audioFiles = new ArrayList<>();
    private List<RecyclerBinFileInfo> videoFiles = new ArrayList<>();
    private List<RecyclerBinFileInfo> fileList = new ArrayList<>();
    private List<RecyclerBinFileInfo> folderFiles = new ArrayList<>();

    /**
     * Flat list of section rows: each non-empty kind adds a title row and a header row, always in
     * the order image, audio, video, file, folder; for example, a bin holding only images and
     * folders gives four entries.
     */
    private List<RecyclerBinFileInfo> totalFiles = new ArrayList<>();

    /**
     * The order of the three calls matters: initData uses views that findView looks up, and
     * bindListeners uses the adapter that initData creates.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        StatusBarUtil.setStatusBarLightMode(getActivity(), true);
        StatusBarUtil.setStatusBarColor2(getActivity(),getResources().getColor(R.color.status_bar));
        mRootView = View.inflate(getActivity(), R.layout.activity_recycle_bin, null);
        findView();
        initData();
        bindListeners();
        return mRootView;
    }

    /**
     * Looks up the views, sets the titles, gives the list a vertical layout with 5 dp spacing
     * between items, and creates both dialogs; this fragment is the confirm listener, so a
     * confirmation arrives in onSure.
     */
    public void findView(){
        recyclerView = mRootView.findViewById(R.id.recycleView);
        noDataLayout = mRootView.findViewById(R.id.no_data_layout);
        noDataTxt = mRootView.findViewById(R.id.no_data_txt);
        deleteText = mRootView.findViewById(R.id.bin_file_delete);
        restoreText = mRootView.findViewById(R.id.bin_file_reback);
        detailText = mRootView.findViewById(R.id.bin_file_detail);
        toolBar = mRootView.findViewById(R.id.bin_tool);
        titleText = mRootView.findViewById(R.id.title_txt);
        clearAllText = mRootView.findViewById(R.id.right_txt);

        // The title bar's right-hand text is reused as the clear-all button.
        clearAllText.setText(R.string.clear_all);
       back = mRootView.findViewById(R.id.left_btn);

        titleText.setText(R.string.recycle_bin);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dp2px(getActivity(),5)));
        back.setOnClickListener(this);
        noDataTxt.setText(R.string.no_data);
        // Hidden until a long press turns on edit mode.
        toolBar.setVisibility(View.GONE);

        loadingDialog = new ProgressDialog(getActivity());
        confirmDialog = new DeleteConfirmDialog(getActivity(),this);
    }


    /**
     * classifyFiles must run before addTypeHeaders, because the headers depend on which kind lists
     * are non-empty.
     */
    public void initData(){
        File binDir = new File(StoragePaths.RECYCLE_BIN_PATH);
        // The bin directory is created when missing, so that the later listFiles call in
        // classifyFiles has a directory to list; the result of mkdirs is not checked.
        if (!binDir.exists()){
            binDir.mkdirs();
        }
        loadBinFiles();
        classifyFiles(binDir);
        addTypeHeaders();
        // totalFiles is empty exactly when all five kind lists are empty, so clear-all is hidden
        // for an empty bin.
        clearAllText.setVisibility(totalFiles.isEmpty()?View.GONE:View.VISIBLE);
        recycleBinAdapter = new RecycleBinAdapter.Builder(getActivity(),totalFiles)
                .addImages(imageFiles)
                .addVideos(videoFiles)
                .addAudios(audioFiles)
                .addTexts(fileList)
                .addFolders(folderFiles).build();
        recyclerView.setAdapter(recycleBinAdapter);

        if (imageFiles.isEmpty()&& audioFiles.isEmpty()&& videoFiles.isEmpty()&& fileList.isEmpty()&& folderFiles.isEmpty()){
            noDataLayout.setVisibility(View.VISIBLE);
        }else {
            noDataLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Loads every bin record and logs each one at error level.
     */
    private void loadBinFiles() {
        binFiles = DbManager.getInstance(getActivity()).loadRecyclerBinFileInfos();
        for (RecyclerBinFileInfo binFile : binFiles) {
            Log.e("total",binFile.toString());
        }
    }

    /**
     * The fragment implements both listener types, so the casts pick which
     * setItemLongClickListener overload receives it.
     */
    private void bindListeners() {
        recycleBinAdapter.setItemLongClickListener((BaseRecyclerAdapter.OnItemLongClickListener) this);
        recycleBinAdapter.setItemLongClickListener((RecycleBinAdapter.LongPressListener) this);
        clearAllText.setOnClickListener(this);
        deleteText.setOnClickListener(this);
        restoreText.setOnClickListener(this);
        detailText.setOnClickListener(this);
    }

    /**
     * Builds a section title row holding the localised name and the icon resource id; typeTitle 0
     * sets it apart from the codes 1 to 10 used for file and header rows.
     */
    public RecyclerBinFileInfo createTypeInfo(int iconId,int titleId){
        RecyclerBinFileInfo file = new RecyclerBinFileInfo();
        file.setFileName(getResources().getString(titleId));
        file.setIconTitle(iconId);
        file.setTypeTitle(0);
        return file;
    }

    /**
     * For each kind with at least one entry, appends its title row followed by a header row. The
     * header codes are 6 (image), 7 (audio), 8 (video), 9 (file) and 10 (folder).
     */
    private void addTypeHeaders() {
        RecyclerBinFileInfo imageFile = createTypeInfo(R.drawable.icon_image,R.string.image);
        RecyclerBinFileInfo audioFile = createTypeInfo(R.drawable.icon_audio,R.string.audio);
        RecyclerBinFileInfo videoFile = createTypeInfo(R.drawable.icon_video,R.string.video);
        RecyclerBinFileInfo fileFile = createTypeInfo(R.drawable.icon_text,R.string.file);
        RecyclerBinFileInfo folderFile = createTypeInfo(R.drawable.bin_folder,R.string.folder);

        RecyclerBinFileInfo imageHeader = new RecyclerBinFileInfo();
        imageHeader.setTypeTitle(6);

        RecyclerBinFileInfo fileHeader = new RecyclerBinFileInfo();
        fileHeader.setTypeTitle(9);
        RecyclerBinFileInfo audioHeader = new RecyclerBinFileInfo();
        audioHeader.setTypeTitle(7);
        RecyclerBinFileInfo videoHeader = new RecyclerBinFileInfo();
        videoHeader.setTypeTitle(8);
        RecyclerBinFileInfo folderHeader = new RecyclerBinFileInfo();
        folderHeader.setTypeTitle(10);

        // An empty kind adds neither a title row nor a header row.
        if(imageFiles.size()!=0) {
            totalFiles.add(imageFile);
            totalFiles.add(imageHeader);
        }
        if(audioFiles.size()!=0) {
            totalFiles.add(audioFile);
            totalFiles.add(audioHeader);
        }
        if(videoFiles.size()!=0) {
            totalFiles.add(videoFile);
            totalFiles.add(videoHeader);
        }
        if(fileList.size()!=0) {
            totalFiles.add(fileFile);
            totalFiles.add(fileHeader);
        }
        if(folderFiles.size()!=0) {
            totalFiles.add(folderFile);
            totalFiles.add(folderHeader);
        }

    }

    /**
     * Re-reads the records from the database. A folder record is kept only when its newPath equals
     * the absolute path of a direct child of the bin directory, so folders nested deeper are not
     * listed. A non-folder record is kept only when getFromDir is false, so files that entered the
     * bin inside a folder are not listed on their own.
     */
    private void classifyFiles(File binDir) {
        List<RecyclerBinFileInfo> files = DbManager.getInstance(getActivity()).loadRecyclerBinFileInfos();
        // 按类型分类
        for (int i = 0; i < files.size(); i++) {
            RecyclerBinFileInfo cur = files.get(i);
            if (cur.getIsDir() == true) { // 文件夹
                // The bin directory is listed again for every folder record. If listFiles returns
                // null, that folder record is skipped.
                File binFiles = new File(StoragePaths.RECYCLE_BIN_PATH);
                File[] listFiles = binFiles.listFiles();
                if (listFiles!=null) {
                    for (int j = 0; j < listFiles.length; j++) {
                        File tmp = listFiles[j]; // 回收站下文件
                        // Example: a record whose newPath is the bin path followed by "photos"
                        // matches the child entry "photos". Paths are unique within one listing,
                        // so each folder record is added at most once.
                        if (cur.getNewPath().equals(tmp.getAbsolutePath())) {
                            cur.setTypeTitle(5);
                            folderFiles.add(cur);
                        }
                    }
                }
            } else {
                // The checks run in a fixed order, image, then audio, then video, so a name that
                // matches more than one checker goes to the first matching kind; anything else
                // counts as an other file.
                if (FileTypeChecker.isImage(cur.getFileName())) {
                    if (cur.getFromDir() == false) {
                        cur.setTypeTitle(1);
                        imageFiles.add(cur);
                    }
                } else if (FileTypeChecker.isAudio(cur.getFileName())) {
                    if (cur.getFromDir() == false) {
                        cur.setTypeTitle(2);
                        audioFiles.add(cur);
                    }
                } else if (FileTypeChecker.isVideo(cur.getFileName())) {
                    if (cur.getFromDir() == false) {
                        cur.setTypeTitle(3);
                        videoFiles.add(cur);
                    }
                } else {
                    if (cur.getFromDir() == false) {
                        cur.setTypeTitle(4);
                        fileList.add(cur);
                    }
                }
            }
        }

    }

    /**
     * Returns false as soon as any of the files still has a record under its newPath, and returns
     * true only when every record is gone; an empty list gives true.
     */
    public boolean checkRestored(List<RecyclerBinFileInfo> files){
        for (RecyclerBinFileInfo file : files) {
            if (DbManager.getInstance(getActivity()).queryRecyclerBinFileInfoByName(file.getNewPath())!=null){
                return false;
            }
        }

        return true;

    }

    /**
     * Shows the empty layout and hides clear-all only when the database holds no bin records, and
     * then returns true. Otherwise it leaves the views unchanged and returns false.
     */
    public boolean updateEmptyState() {
        if (DbManager.getInstance(getActivity()).loadRecyclerBinFileInfos().isEmpty()) {

                noDataLayout.setVisibility(View.VISIBLE);
                clearAllText.setVisibility(View.GONE);


            return true;
        }
       return false;
    }

    /**
     * Set to true when the clear-all dialog opens and to false when the delete dialog opens;
     * onSure reads it to choose between clearing the whole bin and deleting the selection. It also
     * goes back to false after a clear.
     */
    private boolean isClearing;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                // In edit mode, back leaves long-press mode and drops the selection instead of
                // closing the fragment.
                if (isEditMode) {
                    recycleBinAdapter.setLongPress(false, true);
                    recycleBinAdapter.cancelAll();
                } else {
                    FragmentUtils.finish(RecycleBinFragment.this);
                }
                break;
            case R.id.right_txt:
                // Clear-all only opens the dialog and leaves long-press mode; the bin is cleared
                // in onSure after the user confirms.
                confirmDialog.updateTipVisibility(true);
                confirmDialog.setTexts(getString(R.string.clear_all) + getResources().getString(R.string.recycle_bin),
                        getString(R.string.dilete_tip), getString(R.string.sure_to_delete));
                confirmDialog.show();
                isClearing = true;
                if (recycleBinAdapter!=null){
                    recycleBinAdapter.setLongPress(false,true);
                }
                break;
            case R.id.bin_file_delete:
                List<RecyclerBinFileInfo> files = getSelectedItems();
                // Delete needs a selection. isClearing is reset here, so a confirmation deletes
                // only the selected items and not the whole bin.
                if (files.isEmpty()){
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.Choice_empty));
                }else {
                    isClearing = false;
                    confirmDialog.updateTipVisibility(true);
                    confirmDialog.setTexts(getString(R.string.delete_dialog_title),
                            getString(R.string.dilete_tip), getString(R.string.sure_to_delete));
                    confirmDialog.show();
                }
                break;
            case R.id.bin_file_reback:

                // Restore starts at once, without a confirmation dialog.
                List<RecyclerBinFileInfo> files2 = getSelectedItems();
                if (!files2.isEmpty()) {
                    restoreFiles(files2);
                }else {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.Choice_empty));
                }
                break;
            case R.id.bin_file_detail:
                List<RecyclerBinFileInfo> files3 = getSelectedItems();
                // Details are shown only when exactly one item is selected. A folder is looked up
                // by its file name and a file by its newPath; if the lookup finds no record,
                // nothing is shown.
                if (files3.isEmpty()){
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.Choice_empty));
                }else  if (files3.size()==1){
                    RecyclerBinFileInfo fileInfo = files3.get(0);
                    RecyclerBinFileInfo info;
                    if (fileInfo.getIsDir()==true){
                        info =  DbManager.getInstance(getActivity()).
                                queryRecyclerBinFileInfoByPath(fileInfo.getFileName());
                    }else {
                        info = DbManager.getInstance(getActivity()).
                                queryRecyclerBinFileInfoByName(fileInfo.getNewPath());
                    }

                    if (info!=null){
                        showDetail(info);
                    }
                }else {
                    ToastUtils.showToast(getActivity(), getResources().getString(R.string.select_one));
                }
                break;
        }
    }


    /**
     * Each selected item's record is re-read by its newPath; an item without a record yields
     * false. A directory is removed with FileUtils.deleteDirectory and a file with File.delete.
     * The record is deleted only when the removal succeeded, so an item that fails to delete stays
     * in the bin.
     */
    private void deleteFiles(final List<RecyclerBinFileInfo> files) {
        Observable.fromIterable(files)
                .subscribeOn(IoSchedulers.io())
                .map(new Function<RecyclerBinFileInfo, Boolean>() {
            @Override
            public Boolean apply(RecyclerBinFileInfo file) throws Exception {
                RecyclerBinFileInfo info = DbManager.getInstance(getActivity()).
                        queryRecyclerBinFileInfoByName(file.getNewPath());
                if (info == null) {
                    return false;
                }
                File target = new File(info.getNewPath());
                boolean b;
                if (target.isDirectory()){
                    b = FileUtils.deleteDirectory(getActivity(),target);
                }else {
                    b =  target.delete();
                }
                if (b) {
                    DbManager.getInstance(getActivity()).deleteRecyclerBinFileInfo(info);
                }
                Logger2.e(TAG,"delete"+b);
                return b;
            }
        })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.showMessage(getResources().getString(R.string.delete_loading));
                    }
                })
        .subscribeOn(MainSchedulers.mainThread())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        Logger2.e(TAG,"delete --- " +aBoolean);
                        if (aBoolean == true) {
                            List<RecyclerBinFileInfo> removed = new ArrayList<>();
                            for (RecyclerBinFileInfo file : files) {
                                if (DbManager.getInstance(getActivity()).queryRecyclerBinFileInfoByName(file.getNewPath()) == null) {
                                    removed.add(file);
                                }
                            }
                            recycleBinAdapter.removeFiles(removed); //对集合操作了
                        }
                        updateEmptyState();
                        recycleBinAdapter.cancelAll();
                        recycleBinAdapter.setLongPress(false, true);
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Moves a folder from the bin back to its origin path. If listing the bin copy returns null,
     * only the record is dropped and the bin copy deleted. An empty folder is recreated at its
     * origin, and its bin copy and record are removed.
     */
    public void deleteRecycled(RecyclerBinFileInfo file){
        File target = new File(file.getOriginPath());
        File del = new File(file.getNewPath());
        File[] files = del.listFiles(); // 遍历删除文件夹下的所有子文件
        if (files!=null) {
            if (files.length==0){ // 空文件夹
                if (!target.exists()){ // 目标文件夹不存在
                    target.mkdirs();
                }
                del.delete();
                DbManager.getInstance(getActivity()).deleteRecyclerBinFileInfo(file);
            }else {
                // For a non-empty folder, the records found under the folder's origin path are
                // processed one by one.
                List<RecyclerBinFileInfo> subFiles = DbManager.getInstance(getActivity()).searchRecyclerBinFileInfos(target.getAbsolutePath());
                for (int i = 0; i < subFiles.size(); i++) {
                    RecyclerBinFileInfo subFile = subFiles.get(i);
                    // A record whose origin path is exactly this folder makes sure the folder
                    // exists at its origin, then removes that record's bin copy and database row.
                    if (target.getAbsolutePath().equals(subFile.getOriginPath())){
                        if (!target.exists()){
                            target.mkdirs();
                        }
                        File toDelete = new File(subFile.getNewPath());
                        toDelete.delete();
                        DbManager.getInstance(getActivity()).deleteRecyclerBinFileInfo(subFile);
                    }else {
                        // Subfolders are handled by recursion. A file is copied back to its origin
                        // path, and its bin copy and record are removed only when the copy
                        // succeeded, so a failed copy keeps its record.
                        if (subFile.getIsDir()){ // 是文件夹
                            deleteRecycled(subFile);
                        }else {
                            File src = new File(subFile.getNewPath());
                            File dst = new File(subFile.getOriginPath());
                            boolean b = FileUtils.copyFileChannel(src, dst);
                            if (b){  // 复制成功
                                src.delete();
                                DbManager.getInstance(getActivity()).deleteRecyclerBinFileInfo(subFile);
                            }
                        }
                    }

                }
            }
            // File.delete removes a directory only when it is empty, so the bin folder stays if
            // any child could not be moved back.
            del.delete();
        }
        else {
            DbManager.getInstance(getActivity()).deleteRecyclerBinFileInfo(file);
            del.delete();
        }

    }

    /**
     * 恢复文件
     */
    private void restoreFiles(final List<RecyclerBinFileInfo> files) {
        Observable.fromIterable(files)
                .subscribeOn(IoSchedulers.io())
                .map(new Function<RecyclerBinFileInfo, Boolean>() {
            @Override
            public Boolean apply(RecyclerBinFileInfo file) throws Exception {
                RecyclerBinFileInfo recyclerBinFileInfo = DbManager.getInstance(getActivity()).
                        queryRecyclerBinFileInfoByName(file.getNewPath());
                return recyclerBinFileInfo!=null&&restoreFile(recyclerBinFileInfo);
            }
        }).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) throws Exception {
                loadingDialog.showMessage(getResources().getString(R.string.reback_loading));
            }
        })
                .subscribeOn(MainSchedulers.mainThread())
                .observeOn(MainSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() throws Exception {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                })
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        boolean b = checkRestored(files);
                        Logger2.e(TAG, "b ----" + b);
                        if (b) {
                            recycleBinAdapter.removeFiles(files);
                            recycleBinAdapter.cancelAll();
                            recycleBinAdapter.setLongPress(false, true);
                            SystemClock.sleep(100);
                            AppManager.getInstance().getRecorder().notifyDataChange("ACTION_RESIZE_ROM", null, null);
                            if (loadingDialog.isShowing()) {
                                loadingDialog.dismiss();
                            }
                            updateEmptyState();
                        }
                    }
                });
    }

    /**
     * Folders are handed to deleteRecycled, and true is returned for them whatever the outcome.
     * For a file, false is returned only on an IOException; a copy that fails without an exception
     * still returns true, and checkRestored then finds the remaining record.
     */
    public boolean restoreFile(RecyclerBinFileInfo file) {
        if (file.getIsDir() == true) { //  文件夹
            deleteRecycled(file);
        }else {
            SystemClock.sleep(10);

            Logger2.e(TAG,"reback =" + file.toString());
            String originPath = file.getOriginPath();

            File from = new File(file.getNewPath());
            // originPath must contain a "/"; otherwise index1 is -1 and substring throws. The
            // parent directory is created when it is missing.
            int index1 = originPath.lastIndexOf("/");
            String dirPath = originPath.substring(0, index1);
            File targetDir = new File(dirPath);
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            File to = new File(originPath);
            // If the name is taken, "_temp" goes before the extension: "/a/b/photo.jpg" becomes
            // "/a/b/photo_temp.jpg". A dot that lies before the last slash is not treated as an
            // extension, so "/a/b.d/readme" (dot at 4, slash at 6) becomes "/a/b.d/readme_temp".
            // Only this one alternative name is tried.
            if (to.exists()){ // 目标文件夹下已经存在同名文件
                int dot = originPath.lastIndexOf(".");
                String pt;
                if (dot > index1) {
                    pt = originPath.substring(0, dot) + "_temp" + originPath.substring(dot);
                } else { // 没有扩展名
                    pt = originPath + "_temp";
                }
                to = new File(pt);
            }
            String path = to.getAbsolutePath();
            try {
               boolean b;
                // Targets whose path contains "/storage/sdcard1/" are written through
                // FileUtils.copyToMediaStore; any other target is created first and then filled
                // with copyFileChannel.
                if (path.contains("/storage/sdcard1/")){
                   b =  FileUtils.copyToMediaStore(from,to);
                }else {
                    to.createNewFile();
                    b =  FileUtils.copyFileChannel(from,to);
                }
                // The record and the bin copy are removed only after a successful copy, so a
                // failed copy leaves the file in the bin.
                if (b) {
                    DbManager.getInstance(getActivity()).deleteRecyclerBinFileInfo(file);
                    from.delete();
                }
            } catch (IOException e) {
                e.printStackTrace();
                Logger2.e("ex",e.toString());
                return false;
            }
        }
        return true;
    }

    @Override
    public void onItemLongClick(int position) {
        recycleBinAdapter.setLongPress(true, true);
    }

    @Override
    public void onLongPressChanged(boolean isLongPress) {
        isEditMode = isLongPress;
        back.setImageResource(isLongPress ? R.drawable.bin_cancel : R.drawable.search_back);
        toolBar.setVisibility(isLongPress ? View.VISIBLE : View.GONE);
    }

    /**
     * 异步清空文件夹
     *
     * @param folderPath
     */
    public void clearDirectoryAsync(String folderPath) {
        Observable.just(new File(folderPath)).subscribeOn(IoSchedulers.io())
                .flatMap(new Function<File, ObservableSource<File>>() {
                    @Override
                    public ObservableSource<File> apply(File file) throws Exception {
                        return DirectoryCleaner.clean(file);
                    }
                })
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        loadingDialog.showMessage(getResources().getString(R.string.delete_loading));
                    }
                })
                .subscribeOn(MainSchedulers.mainThread())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File f) throws Exception {
                        totalFiles.clear();
                        imageFiles.clear();
                        audioFiles.clear();
                        videoFiles.clear();
                        fileList.clear();
                        folderFiles.clear();
                        recycleBinAdapter.clearAll();
                        DbManager.getInstance(getActivity()).clearRecyclerBinFileInfo();
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Logger2.e(TAG, "xxxxxxx" + f.getAbsolutePath() + "---" + f.isDirectory());

                        updateEmptyState();
                    }
                });
    }


    /**
     * Runs on the calling thread, which is the main thread when onSure calls it. If the path is a
     * file, nothing happens. If listing returns null, the directory is deleted and no state is
     * reset.
     */
    public void clearDirectory(String folderPath){
        File dir = new File(folderPath);
        if (!dir.isFile()) {//如果dir不是一个文件，则递归删除其中的内容
            File[] files = dir.listFiles();
            if (files==null){
                dir.delete();
            }else {
                // Files are deleted and subfolders are emptied recursively; a failed delete is
                // ignored.
                for (File f : files) {
                    if (f.isDirectory()) {
                        clearDirectory(f.getAbsolutePath());
                    } else {
                        f.delete();
                    }
                }
                // The bin root itself is kept. The comparison adds a separator, so
                // RECYCLE_BIN_PATH must end with one: a dir "/x/bin" gives "/x/bin/" and matches a
                // RECYCLE_BIN_PATH of "/x/bin/".
                if (!StoragePaths.RECYCLE_BIN_PATH.equals(dir.getAbsolutePath() + File.separator)) {
                    dir.delete();//循环完成后删除文件夹（回收站根目录除外）
                }
                // This reset runs in every call whose listing succeeds, including each recursive
                // call for a subfolder, not only in the top-level call.
                totalFiles.clear();
                imageFiles.clear();
                audioFiles.clear();
                videoFiles.clear();
                fileList.clear();
                folderFiles.clear();
                recycleBinAdapter.clearAll();
                DbManager.getInstance(getActivity()).clearRecyclerBinFileInfo();
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                updateEmptyState();
            }

        }
    }





    /**
     * The selection is owned by the adapter, and every action reads it from there.
     */
    public List<RecyclerBinFileInfo> getSelectedItems(){
        return recycleBinAdapter.getSelectedFiles();
    }

    /**
     * The dialog is shown first and its texts are set afterwards. The type comes from
     * FileTypeChecker whenever the path contains a dot anywhere, even in a directory name;
     * otherwise it is shown as unknown, and folders always show as folders. Every occurrence of
     * EXTERNAL_ROOT is replaced with the localised local storage label, and size and delete time
     * are formatted by FileUtils.
     */
    public void showDetail(RecyclerBinFileInfo file){
        FolderDetailsDialog dialog = new FolderDetailsDialog(getActivity());
        dialog.build();
        dialog.show();
        String originPath = file.getOriginPath();
        int dot = originPath.lastIndexOf(".");
        String type;
        if (file.getIsDir()==true){
            type = getResources().getString(R.string.folder);
        }else{
            type = dot>=0? FileTypeChecker.getFileType(originPath) : getString(R.string.Unknown_type);
        }

        String path ;
        if (originPath.contains(StoragePaths.EXTERNAL_ROOT)){
            path = originPath.replace(StoragePaths.EXTERNAL_ROOT, getResources().getString(R.string.localstorage));
        }else {
            path = originPath;
        }

        String size = FileUtils.formatSizeBytes(file.getFileLength());

        dialog.setFolderName(getResources().getString(R.string.music_file_name) + file.getFileName());
        dialog.setCreateTime(getResources().getString(R.string.delete_time) + FileUtils.formatDateTime(file.getDeleteTime()));
        dialog.setFolderSize(getResources().getString(R.string.music_file_size) + size);
        dialog.setPath(getResources().getString(R.string.origin_path) + path);
        dialog.setIncludeText(getResources().getString(R.string.sort_bytype) + ": " + type);
        // The confirm button only closes the dialog.
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onSure(boolean dialogTip) {
        if (isClearing) { // -- 全部清空
            Logger2.e(TAG,"isClear" + isClearing);
            clearDirectory(StoragePaths.RECYCLE_BIN_PATH);
            isClearing = false;
        } else {
            List<RecyclerBinFileInfo> files = getSelectedItems();

            if (!files.isEmpty()) {
                deleteFiles(files);
            }else {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.Choice_empty));
            }

        }
    }
}
