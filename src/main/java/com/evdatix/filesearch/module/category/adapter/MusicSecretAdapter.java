/*
 * Backs a list of hidden audio files, with one row per FileInfo and a checkbox selection kept in a
 * map from list position to checked state. getView and the click helpers write that map.
 * getSelectedCount, isCheked, getSelectList and copyMusic read it. moveOutFile and deleteFile act
 * on the checked rows through PrivateChestDataBaseUtil and the files under
 * Constands.secretChestAbsolute. They then drop those rows from the shared list and renumber the
 * map with shiftSelection, so keys keep matching positions.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.utils.FileUtil;
import com.evdatix.filesearch.module.category.helper.Constands;
import com.evdatix.filesearch.module.category.helper.SaveList;
import com.evdatix.filesearch.module.common.util.DESUtils;
import com.evdatix.filesearch.module.search.ToastUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MusicSecretAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is held as is, not copied; moveOutFile and deleteFile remove entries from
     * it, so the caller sees the shorter list too.
     */
    private List<FileInfo> musicListInfos;
    /**
     * When false, getView hides every row's checkbox; setShow changes it, and rows pick the change
     * up on their next getView.
     */
    private boolean isShow = false;
    /**
     * Checked state by row position; a missing key counts as unchecked. Any removal of rows must
     * be followed by shiftSelection, or keys would point at the wrong rows.
     */
    private HashMap<Integer, Boolean> mSelectMap = new HashMap<>();
    /**
     * The whole-number pattern rounds, e.g. 1.5 shows as 2; the decimal pattern below keeps one
     * digit, e.g. 1.5 stays 1.5.
     */
    private static DecimalFormat fileIntegerFormat = new DecimalFormat("#0");
    private static DecimalFormat fileDecimalFormat = new DecimalFormat("#0.#");
    /**
     * Scratch result of isCheked, reset at the start of each call.
     */
    private boolean isChecked = false;
    /**
     * Keys and rows collected by moveOutFile and deleteFile during one run; both lists are cleared
     * at the start of each run.
     */
    List<Integer> deleteEntryKey = new ArrayList<Integer>();
    List<FileInfo> deleteList = new ArrayList<FileInfo>();
    /**
     * Paths handed to SaveList by copyMusic; nothing here clears it, so each call adds to the
     * paths of earlier calls.
     */
    public List<String> pathlists = new ArrayList<String>();
    private static final String TAG = "ApkInstallAdapter";
    private static long appSize;

    public boolean isShow() {
        return isShow;
    }

    /**
     * Counts map entries whose value is true, using the collected list only for its size; e.g.
     * {0:true, 2:false, 5:true} gives 2.
     */
    public int getSelectedCount() {
        List<Boolean> sizes = new ArrayList<Boolean>();

        Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
        Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (entry.getValue()) {
                sizes.add(entry.getValue());
            }
        }
        return sizes.size();
    }

    public MusicSecretAdapter(Context context, List<FileInfo> musicListInfos) {
        this.context = context;
        this.musicListInfos = musicListInfos;
    }

    @Override
    public int getCount() {
        // A null list shows as empty instead of failing.
        return musicListInfos == null ? 0 : musicListInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return musicListInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        // A row is inflated only when there is no recycled view; the ViewHolder stored as its tag
        // avoids repeated findViewById lookups, and the click helpers read it back.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.fragment_music_item,
                    null);

            viewHolder.display_name = (TextView) convertView
                    .findViewById(R.id.display_name);
            viewHolder.music_time = (TextView) convertView
                    .findViewById(R.id.music_time);

            viewHolder.cbApk = (CheckBox) convertView
                    .findViewById(R.id.apk_checkbox);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        if (isShow) {
            viewHolder.cbApk.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cbApk.setVisibility(View.GONE);
        }
        // The new listener must be set before setChecked below: a recycled row still carries the
        // listener for its former position, which would otherwise record this row's state under
        // that old key.
        viewHolder.cbApk
                .setOnCheckedChangeListener(new MyOnCheckedChangeListener(
                        position));

        // setChecked fires the listener just set, so this also writes the shown value back under
        // this position; a row never touched before gets an explicit false entry.
        viewHolder.cbApk
                .setChecked(mSelectMap.containsKey(position) ? mSelectMap
                        .get(position) : false);

        FileInfo info = musicListInfos.get(position);
        String time = FileUtil.formatLastModifiData(info.ModifiedDate);
        // Example: 2,097,152 bytes is shown as "2M".
        String size = formatFileSize(info.fileSize, false);

        viewHolder.display_name.setText(info.fileName);
        viewHolder.music_time.setText(time + "  " + size);
        return convertView;
    }

    /**
     * Picks the largest unit not above the size, from B up to G; 1536 gives "1.5K" with the
     * decimal format and "2K" with the whole one. A size of 0 or below skips the byte branch and
     * lands in K, e.g. 0 gives "0K".
     */
    public static String formatFileSize(long size, boolean isInteger) {
        DecimalFormat df = null;
        if (isInteger) {
            df = fileIntegerFormat;
        } else {
            df = fileDecimalFormat;
        }
        String fileSizeString = "";
        if (size < 1024 && size > 0) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "K";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * Marks each current position unchecked; visible checkboxes change only when getView runs
     * again.
     */
    public void cancelAll() {
        for (int i = 0; i < musicListInfos.size(); i++) {
            mSelectMap.put(i, false);
        }
    }

    /**
     * Marks each current position checked, adding keys for rows not yet shown so that counts and
     * getSelectList include them.
     */
    public void selectAll() {
        for (int i = 0; i < musicListInfos.size(); i++) {
            mSelectMap.put(i, true);
        }
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    /**
     * True if at least one entry is true; an empty map gives false.
     */
    public boolean isCheked() {
        isChecked = false;
        Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
        Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (entry.getValue()) {
                isChecked = true;
            }
        }
        return isChecked;
    }

    /**
     * Row views cached as each row's tag; clinckedSelecked and clinckedSelected cast the clicked
     * view's tag back to this type.
     */
    class ViewHolder {
        TextView music_size;
        CheckBox cbApk;
        CheckBox apk_checkbox;
        TextView display_name;
        TextView music_time;
    }

    /**
     * Records a checkbox's state under the position it was created for; getView replaces it each
     * time a row is bound.
     */
    public class MyOnCheckedChangeListener implements
            CompoundButton.OnCheckedChangeListener {
        private int position;

        public MyOnCheckedChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (mSelectMap.containsKey(position) && (mSelectMap.get(position)) != true) {

            }
            // Runs both for user taps and for setChecked or toggle calls made from code.
            mSelectMap.put(position, isChecked);
        }

    }

    /**
     * Moves each checked file out of hiding. It rebuilds the original folder from filePath, which
     * must contain a '/' or substring throws, and looks up the stored md5 name. When the hidden
     * copy exists, it is decrypted back into that folder under the row's file name. Only after a
     * successful decrypt are the record and hidden copy deleted and refreshPathEnviroment called;
     * a failed decrypt leaves the row listed and selected.
     */
    public void moveOutFile() {
        deleteEntryKey.clear();
        deleteList.clear();
        File absoluteFolder = null;
        Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
        Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (entry.getValue()) {
                FileInfo videosInfo = musicListInfos.get(entry.getKey());
                String path = videosInfo.filePath;
                String srcAbsolutePath = path.substring(0, path.lastIndexOf("/"));

                String md5 = PrivateChestDataBaseUtil.getMD5(context, path);

                absoluteFolder = new File(srcAbsolutePath);
                // mkdir creates only the last folder level, so it succeeds only while the parent
                // still exists.
                if (!absoluteFolder.exists()) {
                    absoluteFolder.mkdir();
                }

                // Hidden copies are named by the md5 value stored for the original path.
                String encrptPath = Constands.secretChestAbsolute + "/" + md5;
                String decrptPath = srcAbsolutePath + "/" + videosInfo.getFileName();

                File file = new File(encrptPath);
                boolean exists = file.exists();
                if (exists) {
                    boolean decrypt = DESUtils.decrypt(encrptPath, decrptPath);
                    if (decrypt) {

                        PrivateChestDataBaseUtil.onDeletFromFavorite(context, path);
                        new File(encrptPath).delete();
                        FileUtil.refreshPathEnviroment(context, decrptPath);
                        deleteList.add(videosInfo);
                        deleteEntryKey.add(entry.getKey());
                    }
                } else {
                    // With no hidden copy left, only the record is removed, so the row does not
                    // stay listed.
                    PrivateChestDataBaseUtil.onDeletFromFavorite(context, path);
                    deleteList.add(videosInfo);
                    deleteEntryKey.add(entry.getKey());
                }
            }
        }
        // Rows are removed before the keys are renumbered; shiftSelection then counts removed
        // positions below each surviving key, e.g. removing rows 1 and 3 moves key 4 to 2.
        musicListInfos.removeAll(deleteList);
        for (Integer delete : deleteEntryKey) {
            mSelectMap.remove(delete);
        }
        shiftSelection(deleteEntryKey);
    }

    /**
     * Returns the paths of checked rows in HashMap iteration order, which need not match list
     * order.
     */
    public List<String> getSelectList() {
        List<String> imageList = new ArrayList<String>();
        imageList.clear();

        Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
        Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (entry.getValue()) {
                FileInfo fileInfo = musicListInfos.get(entry.getKey());
                String albumart = fileInfo.getFilePath();
                imageList.add(albumart);
            }
        }
        return imageList;

    }

    /**
     * Does not touch the checkbox; the row shows the new state on its next getView.
     */
    public void putSelectionTrue(int position) {
        mSelectMap.put(position, true);
    }

    /**
     * view must be a row built by getView, since its tag is cast to ViewHolder. toggle fires the
     * row's listener, and the put after it stores the same value again.
     */
    public void clinckedSelecked(int position, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.cbApk.toggle();
        mSelectMap.put(position, holder.cbApk.isChecked());
    }

    /**
     * Same steps as clinckedSelecked.
     */
    public void clinckedSelected(int position, View view) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.cbApk.toggle();
        mSelectMap.put(position, holder.cbApk.isChecked());
    }

    /**
     * Deletes each checked row's hidden copy from the chest folder by its md5 name. The record and
     * the list row are removed only when File.delete reports success, so a row whose file could
     * not be deleted stays listed and selected. The toast shows only when at least one row was
     * removed.
     */
    public void deleteFile() {
        deleteList.clear();
        deleteEntryKey.clear();
        boolean delete = false;

        Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
        Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Boolean> entry = iterator.next();
            if (entry.getValue()) {
                FileInfo videosInfo = musicListInfos.get(entry.getKey());
                String path = videosInfo.getFilePath();
                String md5 = PrivateChestDataBaseUtil.getMD5(context, path);

                File file = new File(Constands.secretChestAbsolute, md5);
                delete = file.delete();
                if (delete) {
                    PrivateChestDataBaseUtil.onDeletFromFavorite(context, path);
                    deleteList.add(videosInfo);
                    deleteEntryKey.add(entry.getKey());
                }

            }
        }

        if (!deleteList.isEmpty()) {
            musicListInfos.removeAll(deleteList);
            Log.e("delete", musicListInfos.toString());
            for (Integer integer : deleteEntryKey) {
                mSelectMap.remove(integer);
            }
            shiftSelection(deleteEntryKey);

            ToastUtils.showShortToast(context, context.getString(R.string.delete_successfull));

        }

    }

    /**
     * With a null path, adds the path of every checked row and shows a toast if nothing is
     * checked; otherwise it adds just the given path. In both cases the whole accumulated
     * pathlists is passed to a new SaveList.
     */
    public void copyMusic(String path) {

        if (path == null) {

            Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
            Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<Integer, Boolean> entry = iterator.next();
                if (entry.getValue()) {
                    FileInfo videoPath = musicListInfos.get(entry.getKey());
                    String fromPath = videoPath.filePath;
                    pathlists.add(fromPath);
                }
            }
            selectedNull();
        } else {
            pathlists.add(path);
        }
        SaveList save = new SaveList();
        save.setCopyList(pathlists);
    }


    /**
     * Renumbers surviving keys so they follow the shortened list: each key drops by the number of
     * removed positions below it. Example: removed [1, 3] with keys {0, 2, 4} gives {0, 1, 2}.
     * Keys that were themselves removed are skipped.
     */
    private void shiftSelection(List<Integer> removedKeys) {
        HashMap<Integer, Boolean> shifted = new HashMap<>();
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            int key = entry.getKey();
            if (removedKeys.contains(key)) {
                continue;
            }
            int offset = 0;
            for (Integer removed : removedKeys) {
                if (removed < key) {
                    offset++;
                }
            }
            shifted.put(key - offset, entry.getValue());
        }
        // The map is replaced rather than edited during iteration, so shifted keys cannot collide
        // with keys not yet visited.
        mSelectMap = shifted;
    }

    /**
     * copyMusic calls this after collecting paths; it only shows a toast and does not stop the
     * copy list from being saved.
     */
    private void selectedNull() {
        if (!mSelectMap.containsValue(true)) {
            ToastUtils.showShortToast(context, context.getString(R.string.selected_is_empty));
        }
    }

}
