/*
 * Lists audio files held in the safe box as text rows showing title, upload time and formatted
 * size, and tracks checked rows in a map keyed by list position. Selection is set through
 * toggleItem, toggleItemView, selectItem, selectAll or cancelAll. It is read back by
 * restoreSelected, deleteSelected, shareFiles and getSelectedFiles, each of which indexes files by
 * those positions. Stored copies live under AUDIO_PATH, named by MD5. Restore copies them back
 * beside their recorded path, and both restore and delete then drop the database record and ask
 * the server to remove the entry.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.utils.FileUtils;
import com.evdatix.filesearch.module.category.helper.SelectionState;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.module.common.util.FileCopyUtil;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.framework.common.utils.Logger2;
import com.framework.db.bean.SafeBoxFileInfo;
import com.framework.db.dao.DbManager;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.BaseObserver;
import schedulers.IoSchedulers;
import mainthread.MainSchedulers;
import okhttp3.ResponseBody;

import org.json.JSONArray;

public class SafeBoxMusicAdapter extends BaseAdapter {
    private static final String TAG = "ApkInstallAdapter";
    private Context context;
    private List<SafeBoxFileInfo> files;
    private boolean selectMode = false;

    /**
     * Shared by all instances through formatFileSize: "#0" rounds to a whole number, and "#0.#"
     * keeps at most one decimal and drops a zero fraction.
     */
    private static DecimalFormat integerFormat = new DecimalFormat("#0");
    private static DecimalFormat decimalFormat = new DecimalFormat("#0.#");
    private static long cachedLength = 0;
    /**
     * Maps a row position to its checked flag; a missing key reads as unchecked, and keys are
     * indexes into files.
     */
    private HashMap<Integer, Boolean> checkedStates = new HashMap<>();
    private boolean hasChecked = false;
    /**
     * Scratch lists cleared at the start of each restore or delete pass, holding the positions and
     * items removed in that pass.
     */
    List<Integer> removedPositions = new ArrayList<>();
    List<SafeBoxFileInfo> removedFiles = new ArrayList<>();
    /**
     * shareFiles appends to this list and passes the whole list on to SelectionState.
     */
    public List<String> selectedPaths = new ArrayList<>();

    public SafeBoxMusicAdapter(Context context, List<SafeBoxFileInfo> files) {
        this.context = context;
        this.files = files;
    }

    public boolean getSelectMode() {
        return selectMode;
    }

    /**
     * Counts only entries whose flag is true, so {0:true, 2:false, 3:true} gives 2.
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
     * Needs the MusicViewHolder tag set in getView. Toggling also fires the row's
     * MusicCheckListener, and the put stores the new state for this position directly.
     */
    public void toggleItem(int position, View view) {
        MusicViewHolder holder = (MusicViewHolder) view.getTag();
        holder.checkBox.toggle();
        checkedStates.put(position, holder.checkBox.isChecked());
    }

    public void setSelectMode(boolean select) {
        selectMode = select;
    }

    /**
     * Shows the empty-selection toast when no entry is true, which includes an empty map.
     */
    private void warnIfNoneSelected() {
        if (!checkedStates.containsValue(true)) {
            ToastUtils.showToast(context,context.getString(R.string.selected_is_empty));
        }
    }

    /**
     * Scans every entry instead of stopping at the first true one, and also leaves the result in
     * hasChecked.
     */
    public boolean hasCheckedItems() {
        hasChecked = false;
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getValue()) {
                hasChecked = true;
            }
        }
        return hasChecked;
    }

    /**
     * Covers positions 0 to size-1 only; any keys at or beyond the current size keep their old
     * values.
     */
    public void selectAll() {
        for (int i = 0; i < files.size(); i++) {
            checkedStates.put(i, true);
        }
    }

    public void cancelAll() {
        for (int i = 0; i < files.size(); i++) {
            checkedStates.put(i, false);
        }
    }

    /**
     * Copies each checked item's stored file from AUDIO_PATH back to the folder of its recorded
     * path, under its title. A successful copy removes the record, the stored file and the remote
     * entry, and triggers a media scan of the restored file. A missing stored file only drops the
     * local record.
     */
    public void restoreSelected() {
        removedPositions.clear();
        removedFiles.clear();
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getValue()) {
                SafeBoxFileInfo info = files.get(entry.getKey());
                String path = info.getPath();
                // The destination folder is the path before the last slash, so
                // "/sdcard/Music/a.mp3" gives "/sdcard/Music"; a path with no slash makes
                // substring receive -1 and throw.
                String pathNew = path.substring(0, path.lastIndexOf("/"));
                String fileMd5 = info.getFileMd5();
                File filePathNew = new File(pathNew);
                if (!filePathNew.exists()) {
                    filePathNew.mkdirs();

                }
                String srcFilePath = StoragePaths.AUDIO_PATH + "/" + fileMd5;
                String deskFilePath = pathNew + "/" + info.getTitle();
                File srcFile = new File(srcFilePath);
                if (srcFile.exists()) {
                    boolean copySuccess = FileCopyUtil.copyFile(srcFilePath, deskFilePath);
                    // When the copy fails, nothing changes for that item, so it stays listed and
                    // checked.
                    if (copySuccess) {
                        DbManager.getInstance(context).deleteSafeBoxFileInfo(info);
                        File file = new File(srcFilePath);
                        file.delete();
                        removedFiles.add(info);
                        removedPositions.add(entry.getKey());
                        List<String> safeBoxList = new ArrayList<String>();
                        safeBoxList.add(info.getFileMd5());
                        deleteRemoteFiles(safeBoxList);
                        FileUtils.scanMediaFile(context, deskFilePath);
                    }
                } else {
                    DbManager.getInstance(context).deleteSafeBoxFileInfo(info);
                    removedFiles.add(info);
                    removedPositions.add(entry.getKey());
                }
            }

        }
        // Removal waits until the loop has ended so that positions read from the map index the
        // unchanged list while iterating.
        files.removeAll(removedFiles);
        // Only the entries of removed positions are dropped; the remaining keys keep their old
        // numbers even though their items moved down in files.
        for (int id : removedPositions) {
            checkedStates.remove(id);
        }
    }


    /**
     * Resolves each checked position against the current list, in HashMap iteration order, which
     * is not guaranteed to be position order.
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

    public void selectItem(int i) {
        checkedStates.put(i, true);
    }


    /**
     * Does the same as toggleItem: flips the row's box through its tag and stores the result for
     * position.
     */
    public void toggleItemView(int position, View view) {
        MusicViewHolder holder = (MusicViewHolder) view.getTag();
        holder.checkBox.toggle();
        checkedStates.put(position, holder.checkBox.isChecked());
    }


    /**
     * Deletes the stored copy through new File(AUDIO_PATH, md5). The record, the remote entry and
     * the row go only when File.delete returns true, and failed items keep their row and checked
     * state.
     */
    public void deleteSelected() {
        removedFiles.clear();
        removedPositions.clear();
        boolean isDeleted = false;
        for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
            if (entry.getValue()) {
                SafeBoxFileInfo info = files.get(entry.getKey());
                String fileMd5 = info.getFileMd5();
                isDeleted = new File(StoragePaths.AUDIO_PATH, fileMd5).delete();
                if (isDeleted) {
                    List<String> safeBoxList = new ArrayList<String>();
                    safeBoxList.add(info.getFileMd5());
                    DbManager.getInstance(context).deleteSafeBoxFileInfo(info);
                    deleteRemoteFiles(safeBoxList);
                    removedFiles.add(info);
                    removedPositions.add(entry.getKey());
                }

            }
        }
        // The list update, log and toast happen only when at least one file was deleted.
        if (!removedFiles.isEmpty()) {
            files.removeAll(removedFiles);
            Logger2.e("delete", files.toString());
            for (int id : removedPositions) {
                checkedStates.remove(id);
            }
            ToastUtils.showToast(context, context.getString(R.string.delete_successfull));
        }
    }

    /**
     * Held in the inflated row's tag; getView fills nameView, timeView and checkBox only.
     */
    class MusicViewHolder {
        TextView nameView;
        TextView timeView;
        CheckBox checkBox;
        TextView extraView;
        CheckBox extraCheckBox;
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MusicViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MusicViewHolder();
            // Inflating with a null parent gives the row default layout params instead of ones
            // taken from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.fragment_music_item, null);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.display_name);
            viewHolder.timeView = (TextView) convertView.findViewById(R.id.music_time);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.apk_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MusicViewHolder) convertView.getTag();
        }

        if (selectMode) {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        // The listener is attached before setChecked, so on a recycled row the change fires for
        // this position; a position with no entry thereby gets an explicit false stored.
        viewHolder.checkBox.setOnCheckedChangeListener(new MusicCheckListener(position));
        viewHolder.checkBox.setChecked(checkedStates.containsKey(position) ? checkedStates.get(position) : false);

        final SafeBoxFileInfo fileInfo = files.get(position);
        String time = FileUtils.formatDateTime(fileInfo.getUploadUpdateTime());
        // Passes false so sizes keep one decimal place; for example, 1536 bytes shows as "1.5K".
        String filelength = formatFileSize(fileInfo.getFileLength(), false);
        viewHolder.nameView.setText(fileInfo.getTitle());
        viewHolder.timeView.setText(time + "  " + filelength);

        return convertView;
    }

    /**
     * Picks the unit by thresholds of 1024, 1048576 and 1073741824 bytes, and paramBoolean true
     * selects whole numbers. For example, 3145728 with false gives 3145728 / 1048576 = 3.0 and
     * prints "3M", while 500 prints "500B".
     */
    public static String formatFileSize(long paramLong, boolean paramBoolean) {
        DecimalFormat localDecimalFormat;
        if (paramBoolean) {
            localDecimalFormat = integerFormat;
        } else {
            localDecimalFormat = decimalFormat;
        }
        // Zero is excluded here and falls through to the kilobyte branch, so 0 bytes prints "0K".
        if ((paramLong < 1024) && (paramLong > 0)) {
            return new StringBuilder().append(localDecimalFormat.format((double) paramLong)).append("B").toString();
        }
        if (paramLong < 1048576) {
            return new StringBuilder().append(localDecimalFormat.format(paramLong / 1024.0D)).append("K").toString();
        }
        if (paramLong < 1073741824) {
            return new StringBuilder().append(localDecimalFormat.format(paramLong / 1048576.0D)).append("M").toString();
        }
        return new StringBuilder().append(localDecimalFormat.format(paramLong / 1073741824.0D)).append("G").toString();
    }

    /**
     * Fixed to the position it was created for in getView, and stores whatever state the box
     * switches to under that position.
     */
    public class MusicCheckListener implements CompoundButton.OnCheckedChangeListener {
        private int position;

        public MusicCheckListener(int pos) {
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
     * With a null path, collects the recorded original paths of every checked item and shows a
     * toast if none is checked; otherwise adds only the given path. In both cases, the accumulated
     * list goes to a new SelectionState.
     */
    public void shareFiles(String path) {
        if (path == null) {
            for (Map.Entry<Integer, Boolean> entry : checkedStates.entrySet()) {
                if (entry.getValue()) {
                    String srcPath = files.get(entry.getKey()).getPath();
                    selectedPaths.add(srcPath);
                }
            }
            warnIfNoneSelected();
        } else {
            selectedPaths.add(path);
        }
        SelectionState selectionState = new SelectionState();
        selectionState.setSelectedPaths(selectedPaths);
    }

    /**
     * Joins the MD5s into a JSON array string, so "a1" becomes ["a1"]. The request runs on the IO
     * scheduler and the callbacks run on the main thread. A failure is only logged and does not
     * undo the local deletion.
     */
    public void deleteRemoteFiles(List<String> safeBoxList) {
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
