/*
 * Backs a grid of files held in the safe box, binding each SafeBoxFileInfo to a cell and tracking
 * which cells are checked in a map keyed by list position. The UI sets checks through toggleItem,
 * selectItem, selectAll or cancelAll. It then calls restoreSelected, deleteSelected or shareFiles,
 * and each of these walks the checked positions and indexes into the files list. Restore and
 * delete act on the stored copy named by the file's MD5 under FILE_PATH. They remove items from
 * the list only after their loop ends, then renumber the checked map so each position still points
 * at the same item. Every successful removal also deletes the database record and asks the server
 * to drop the entry.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.utils.FileUtils;
import com.evdatix.filesearch.module.category.helper.FileTypeChecker;
import com.evdatix.filesearch.module.category.helper.SelectionState;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.module.common.util.FileCopyUtil;
import com.evdatix.filesearch.module.common.util.OpenPageHelp;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.framework.common.utils.Logger2;
import com.framework.db.bean.SafeBoxFileInfo;
import com.framework.db.dao.DbManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.BaseObserver;
import schedulers.IoSchedulers;
import mainthread.MainSchedulers;
import okhttp3.ResponseBody;

import org.json.JSONArray;

public class SafeBoxGridAdapter extends BaseAdapter {
    private static final String TAG = "ApkInstallAdapter";
    /**
     * The list given to the constructor is kept by reference, so removals made here also change
     * the caller's list; positions in checkedStates are indexes into it.
     */
    List<SafeBoxFileInfo> files ;
    private Context mContext;
    private boolean selectMode = false;
    /**
     * Maps a cell position to its checked flag; a missing key reads as unchecked. Keys are
     * positions, not items, so every removal from files has to be followed by renumbering.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    /**
     * Scratch lists cleared at the start of each restore or delete pass, holding the positions and
     * items removed in that pass.
     */
    List<Integer> removedPositions = new ArrayList<>();
    List<SafeBoxFileInfo> removedFiles = new ArrayList<>();
    private boolean hasChecked = false;
    /**
     * shareFiles appends to this list and hands the whole list on to SelectionState.
     */
    public List<String> selectedPaths = new ArrayList<>();


    public SafeBoxGridAdapter(Context context,List<SafeBoxFileInfo> files) {
        this.files = files;
        mContext = context;
    }

    /**
     * Expects the view's tag to be the GridViewHolder set in getView. Toggling the box also fires
     * its GridCheckListener, and the put below stores the new state for this position directly.
     */
    public void toggleItem(int position, View view) {
        GridViewHolder holder = (GridViewHolder) view.getTag();
        holder.checkBox.toggle();
        checkedStates.put(position, holder.checkBox.isChecked());
    }

    public boolean getSelectMode() {
        return selectMode;
    }

    public void setSelectMode(boolean select) {
        selectMode = select;
    }

    private void warnIfNoneSelected() {
        if (!checkedStates.containsValue(true)) {
            ToastUtils.showToast(mContext,mContext.getString(R.string.selected_is_empty));
        }
    }

    /**
     * Counts only entries whose flag is true; false entries written by cancelAll or by getView
     * stay in the map but are not counted. For example, {0:true, 1:false, 4:true} gives 2.
     */
    public int getCheckedCount(){
        List<Object> objectList = new ArrayList<>();

        for(Map.Entry<Integer,Boolean> entry : checkedStates.entrySet()){
            if (entry.getValue()) {
                objectList.add(entry.getValue());
            }
        }
        return objectList.size();

    }

    /**
     * Resolves each checked position against the current files list, in HashMap iteration order,
     * which is not guaranteed to be position order.
     */
    public List<SafeBoxFileInfo> getSelectedFiles() {
        List<SafeBoxFileInfo> selectedFiles = new ArrayList<>();
        selectedFiles.clear();

        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getValue()) {
                SafeBoxFileInfo info = files.get(entry.getKey());
                selectedFiles.add(info);
            }
        }
        return selectedFiles;
    }

    /**
     * Copies each checked file out of FILE_PATH back to the folder of its recorded path, under its
     * title. Only a successful copy removes the record locally and remotely, and the stored copy.
     */
    public void restoreSelected() {
        removedFiles.clear();
        removedPositions.clear();
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getValue()) {
                SafeBoxFileInfo info = files.get(entry.getKey());
                String path = info.getPath();
                // Keeps everything before the last slash as the destination folder, so
                // "/sdcard/Music/a.mp3" gives "/sdcard/Music"; a path with no slash makes
                // lastIndexOf return -1 and substring throw.
                String pathNew = path.substring(0, path.lastIndexOf("/"));
                String fileMd5 = info.getFileMd5();
                File filePathNew = new File(pathNew);
                if (!filePathNew.exists()) {
                    filePathNew.mkdirs();
                }
                // The stored copy is named by the MD5 alone, while the restored file takes the
                // recorded title, which may differ from the file name in the recorded path.
                String srcFilePath = StoragePaths.FILE_PATH + "/" + fileMd5;
                String deskFilePath = pathNew + "/" + info.getTitle();
                File srcFile = new File(srcFilePath);
                if (srcFile.exists()) {
                    boolean copySuccess = FileCopyUtil.copyFile(srcFilePath, deskFilePath);
                    // A failed copy leaves the stored file, the record and the checked state
                    // untouched, so the item stays in the grid.
                    if (copySuccess) {
                        srcFile.delete();
                        DbManager.getInstance(mContext).deleteSafeBoxFileInfo(info);
                        List<String> safeBoxList = new ArrayList<String>();
                        safeBoxList.add(info.getFileMd5());
                        deleteRemoteFiles(safeBoxList);
                        removedFiles.add(info);
                        removedPositions.add(entry.getKey());
                        FileUtils.scanMediaFile(mContext, deskFilePath);
                    }
                }else {
                    DbManager.getInstance(mContext).deleteSafeBoxFileInfo(info);
                    removedFiles.add(info);
                    removedPositions.add(entry.getKey());
                }
            }

        }
        // Removal waits until the loop has ended so that positions read from checkedStates index
        // the unchanged list during iteration.
        files.removeAll(removedFiles);
        // Renumbering is needed because the remaining items have moved down in files.
        shiftCheckedStates(checkedStates, removedPositions);
    }

    /** Drops the removed positions from states and moves each later one down past them. */
    static void shiftCheckedStates(Map<Integer, Boolean> checkedStates, List<Integer> removedPositions) {
        HashMap<Integer, Boolean> shifted = new HashMap<>();
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            int key = entry.getKey();
            if (removedPositions.contains(key)) {
                continue;
            }
            // Counts the removed positions below this key to get its new index. For example,
            // {0:true, 1:false, 2:true, 3:false} with removed [0, 2] maps key 1 to 0 and key 3 to
            // 1, giving {0:false, 1:false}.
            int offset = 0;
            for (int id : removedPositions) {
                if (id < key) {
                    offset++;
                }
            }
            shifted.put(key - offset, entry.getValue());
        }
        // Updates the passed map in place, so any holder of that map sees the renumbered keys.
        checkedStates.clear();
        checkedStates.putAll(shifted);
    }


    /**
     * Marks position i as checked without touching a visible CheckBox; the box shows the value the
     * next time getView binds that cell.
     */
    public void selectItem(int i) {
       checkedStates.put(i, true);
    }

    /**
     * Deletes each checked item's stored copy first. Only when File.delete returns true are the
     * record, the remote entry and the cell removed; items whose deletion fails keep their cell
     * and their checked state.
     */
    public void deleteSelected() {
        removedFiles.clear();
        removedPositions.clear();
        boolean isDeleted = false;
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getValue()) {
                SafeBoxFileInfo info = files.get(entry.getKey());
                String fileMd5 = info.getFileMd5();
                isDeleted = new File(StoragePaths.FILE_PATH + "/" + fileMd5).delete();
                if (isDeleted) {
                    DbManager.getInstance(mContext).deleteSafeBoxFileInfo(info);
                    List<String> safeBoxList = new ArrayList<String>();
                    safeBoxList.add(fileMd5);
                    deleteRemoteFiles(safeBoxList);
                    removedFiles.add(info);
                    removedPositions.add(entry.getKey());
                }

            }
        }
        // The list update and the success toast happen only when at least one file was deleted.
        if (!removedFiles.isEmpty()) {
            files.removeAll(removedFiles);
            shiftCheckedStates(checkedStates, removedPositions);
            ToastUtils.showToast(mContext,mContext.getString(R.string.delete_successfull));
        }
    }

    /**
     * Held in each inflated cell's tag so that recycled cells skip findViewById.
     */
    class GridViewHolder{
        TextView nameView;
        TextView pathView;
        ImageView iconView;
        CheckBox checkBox;
    }

    @Override
    public int getCount() {
        // A null list shows an empty grid, but the other methods use files directly and need it to
        // be non-null.
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are removed.
        return position;
    }

    /**
     * Scans every entry instead of stopping at the first true one, and also leaves the result in
     * hasChecked.
     */
    public boolean hasCheckedItems(){
        hasChecked = false;
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getValue()) {
                hasChecked = true;
            }
        }
        return hasChecked;
    }


    /**
     * Covers positions 0 to size-1 only; any existing keys at or beyond the current size are left
     * as they are.
     */
    public void selectAll(){
        for (int i = 0; i < files.size(); i++) {
            checkedStates.put(i, true);
        }
    }

    public void cancelAll(){
        for (int i = 0; i < files.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GridViewHolder();
            // Inflating with a null parent gives the cell default layout params instead of ones
            // taken from the grid.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_gridview_file_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.file_name);
            viewHolder.pathView = (TextView) convertView.findViewById(R.id.file_path);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.file_image);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.apk_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder)convertView.getTag();
        }
        if (selectMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);

        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        // The listener is attached before setChecked, so on a recycled cell the change fires for
        // this position and not the cell's previous one; a position with no entry thereby gets an
        // explicit false stored.
        viewHolder.checkBox.setOnCheckedChangeListener(new GridCheckListener(position));
        viewHolder.checkBox.setChecked(checkedStates.containsKey(position) ? checkedStates.get(position) : false);

        final SafeBoxFileInfo fileInfo = files.get(position);
        FileTypeChecker.getFileType(fileInfo.getPath());
        viewHolder.nameView.setText(fileInfo.getTitle());
        String time = FileUtils.formatDateTime(fileInfo.getUploadUpdateTime());
        String fileSize = com.framework.common.utils.FileUtils.formatFileSize(fileInfo.getFileLength());
        viewHolder.pathView.setText(time + "  " + fileSize);
        // APK entries load their stored thumbnail through Glide and show the APK icon until it
        // arrives; other files show a drawable chosen by their extension.
        if (fileInfo.getPath().endsWith(".apk")){
            Glide.with(mContext).load(fileInfo.getThumbnail())
                    .placeholder(R.drawable.second_icon_apk)
                    .into(viewHolder.iconView);
        }else {
            int iconId = OpenPageHelp.getBitmapByExt(false,
                    com.framework.common.utils.FileUtils.getExtension(fileInfo.getPath()));
            Glide.with(mContext).load(Integer.valueOf(iconId))
                    .into(viewHolder.iconView);
        }

        return convertView;
    }

    /**
     * With a null path, collects the recorded original paths of every checked item; otherwise adds
     * only the given path. Either way, the accumulated list goes to a new SelectionState.
     */
    public void shareFiles(String path) {
        if (path == null) {
            for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
                if (entry.getValue()) {
                    String srcPath = files.get(entry.getKey()).getPath();
                    selectedPaths.add(srcPath);
                }
            }
        }else{
            selectedPaths.add(path);
        }
        SelectionState selectionState = new SelectionState();
        selectionState.setSelectedPaths(selectedPaths);

    }

    /**
     * Fixed to the position it was created for in getView, and stores whatever state the box
     * switches to under that position.
     */
    public class GridCheckListener implements CompoundButton.OnCheckedChangeListener {
        private int position;

        public GridCheckListener(int pos) {
            position = pos;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (checkedStates.containsKey(position)) {
                if (!checkedStates.get(position)) {
                }
            }
            checkedStates.put(position, isChecked);

        }

    }

    /**
     * Joins the MD5s into a JSON array string, so "a1" and "b2" become ["a1","b2"]. The request
     * runs on the IO scheduler and the callbacks run on the main thread. Success logs the body and
     * failure logs the message, and a failure does not undo the local deletion.
     */
    public static void deleteRemoteFiles(List<String> safeBoxList) {

        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < safeBoxList.size(); i++) {
            jsonArray.put(safeBoxList.get(i));
        }
        String json = jsonArray.toString();
        //同步删除云端数据
        SampleApplicationLike.getNetService().deleteSafeBoxList(json)
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new BaseObserver() {

                    public void handleResponse(ResponseBody responseBody) {
                        try {
                            // ResponseBody.string() reads the whole body and can throw
                            // IOException, which is only printed here.
                            Logger2.e("delSafeBoxListInterface", "resp" + responseBody.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    @Override
                    public void onFailure(String message) {
                        Logger2.e("delSafeBoxListInterface", "error" + message);
                    }
                });

    }
}
