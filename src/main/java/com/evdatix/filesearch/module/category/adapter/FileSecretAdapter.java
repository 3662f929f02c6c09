/*
 * Backs a list of files kept in a private folder in encrypted form and tracks which rows are
 * checked for batch actions. Selection lives in a map from row position to a checked flag;
 * getView, the checkbox listener, clinckedSelected and the select-all helpers all write to it.
 * moveOutFile and deleteFile read the checked rows and act on the file stored under the MD5 name
 * that PrivateChestDataBaseUtil gives for each path. They then drop the handled rows and shift the
 * remaining selection indices so they still point at the same items. copyApks gathers selected
 * paths for SaveList.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.utils.FileUtil;
import com.evdatix.filesearch.module.category.helper.Constands;
import com.evdatix.filesearch.module.category.helper.FileCategoryHelper;
import com.evdatix.filesearch.module.category.helper.FileMimeTypeUtils;
import com.evdatix.filesearch.module.category.helper.FileType;
import com.evdatix.filesearch.module.category.helper.FileTypeUtils;
import com.evdatix.filesearch.module.category.helper.SaveList;
import com.evdatix.filesearch.module.common.util.DESUtils;
import com.evdatix.filesearch.module.search.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

public class FileSecretAdapter extends BaseAdapter {
    List<FileInfo> fileTypeList;
    private Context mContext;
    private static final String TAG = "ApkInstallAdapter";
    private boolean isShow = false;
    /**
     * Keys are adapter positions, not item identities, so any removal from fileTypeList must
     * renumber this map, which removeDeleted does.
     */
    private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
    /**
     * Positions handled by the last batch action; filled by moveOutFile and deleteFile and read by
     * removeDeleted.
     */
    List<Integer> deleteEntryKey = new ArrayList<Integer>();
    List<FileInfo> deleteList = new ArrayList<FileInfo>();
    private boolean isChecked = false;
    /**
     * Only grows: each copyApks call appends to it and nothing in this class clears it.
     */
    public List<String> pathlists = new ArrayList<>();

    public FileSecretAdapter(Context context, List<FileInfo> list) {
        this.fileTypeList = list;
        this.mContext = context;
    }

    /**
     * Expects a row view made by getView, whose tag is the ViewHolder. Toggling fires the
     * listener, which already stores the new state; the explicit put keeps the map right for that
     * position either way.
     */
    public void clinckedSelected(int position, View convertView) {
        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.cbApk.toggle();
        mSelectMap.put(position, vh.cbApk.isChecked());
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

    private void selectedNull() {
        if (!mSelectMap.containsValue(true)) {
            ToastUtils.showShortToast(mContext, mContext.getString(R.string.selected_is_empty));
        }
    }

    /**
     * Counts only entries set to true, because unchecked rows stay in the map as false rather than
     * being removed.
     */
    public int getSelectedCount() {
        List<Boolean> list = new ArrayList<Boolean>();
        Set<Entry<Integer, Boolean>> entry = mSelectMap.entrySet();
        Iterator<Entry<Integer, Boolean>> it = entry.iterator();
        while (it.hasNext()) {
            Entry<Integer, Boolean> enty = it.next();
            if (enty.getValue()) {
                list.add(enty.getValue());
            }
        }
        return list.size();
    }

    /**
     * Paths come out in HashMap iteration order, not in list position order.
     */
    public List<String> getSelectList() {
        List<String> imageList = new ArrayList<String>();
        imageList.clear();
        Set<Entry<Integer, Boolean>> entry = mSelectMap.entrySet();
        Iterator<Entry<Integer, Boolean>> it = entry.iterator();
        while (it.hasNext()) {
            Entry<Integer, Boolean> enty = it.next();
            if (enty.getValue()) {
                FileInfo mfile = fileTypeList.get(enty
                        .getKey());
                String mfilePath = mfile.getFilePath();
                imageList.add(mfilePath);
            }
        }
        return imageList;
    }

    /**
     * Each selected item is decrypted from the private folder file named by its MD5 back to its
     * folder and file name. The folder is created first because DESUtils writes into it.
     */
    public void moveOutFile() {
        deleteEntryKey.clear();
        deleteList.clear();
        Set<Entry<Integer, Boolean>> entry = mSelectMap.entrySet();
        Iterator<Entry<Integer, Boolean>> it = entry.iterator();
        while (it.hasNext()) {
            Entry<Integer, Boolean> enty = it.next();
            if (enty.getValue()) {
                FileInfo videosInfo = (FileInfo) fileTypeList
                        .get(enty.getKey());
                String path = videosInfo.getFilePath();
                // Keeps everything before the last slash, so "/sdcard/Movies/a.mp4" gives
                // "/sdcard/Movies".
                String srcAbsolutePath = path.substring(0,path.lastIndexOf("/"));
                String md5 = PrivateChestDataBaseUtil.getMD5(mContext,path);
                File absoluteFolder = new File(srcAbsolutePath);
                if(!absoluteFolder.exists()){
                    absoluteFolder.mkdir();
                }
                String encrptPath = Constands.secretChestAbsolute + "/" +md5;
                String decrptPath  = srcAbsolutePath +"/"+ videosInfo.fileName;
                boolean isExist = new File(encrptPath).exists();
                // If decryption fails, the row is not added to the delete lists, so it stays in
                // the list and stays selected.
                if(isExist){
                    boolean decrpted = DESUtils.decrypt(encrptPath,decrptPath);
                    if (decrpted) {
                        Log.e("bug","path"+path );
                        PrivateChestDataBaseUtil.onDeletFromFavorite(mContext,path);
                        FileUtil.refreshPathEnviroment(mContext, decrptPath);
                        deleteList.add(videosInfo);
                        deleteEntryKey.add(enty.getKey());
                    }
                }else {
                    PrivateChestDataBaseUtil.onDeletFromFavorite(mContext,path);
                    deleteList.add(videosInfo);
                    deleteEntryKey.add(enty.getKey());
                }
            }
        }
        // Runs even when nothing was handled; then it only drops unchecked entries from the map.
        removeDeleted();
    }

    /**
     * Removes handled items, then rebuilds the selection so each surviving checked index moves
     * down by the number of deleted positions below it. For example, with checked {0, 2, 5} and
     * deleted {2}: 0 stays 0, 2 is dropped, and 5 becomes 4. Unchecked entries are not carried
     * over.
     */
    private void removeDeleted() {
        fileTypeList.removeAll(deleteList);
        HashMap<Integer, Boolean> shifted = new HashMap<Integer, Boolean>();
        for (Entry<Integer, Boolean> e : mSelectMap.entrySet()) {
            int key = e.getKey();
            if (!e.getValue() || deleteEntryKey.contains(key)) {
                continue;
            }
            int shift = 0;
            for (Integer d : deleteEntryKey) {
                if (d < key) {
                    shift++;
                }
            }
            shifted.put(key - shift, true);
        }
        mSelectMap.clear();
        mSelectMap.putAll(shifted);
    }

    public void putSelectionTrue(int pos) {
        mSelectMap.put(pos, true);
    }

    /**
     * Deletes only the encrypted file in the private folder. The database record and the row are
     * removed only when File.delete returns true.
     */
    public void deleteFile() {
        deleteList.clear();
        deleteEntryKey.clear();
        boolean delete = false;
        Set<Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
        Iterator<Entry<Integer, Boolean>> iterator = entrySet.iterator();
        while (iterator.hasNext()) {
            Entry<Integer, Boolean> next = iterator.next();
            if (next.getValue()) {
                FileInfo appInfo = fileTypeList.get(next.getKey());
                String path = appInfo.getFilePath();
                String md5 = PrivateChestDataBaseUtil.getMD5(mContext,path);
                File file = new File(Constands.secretChestAbsolute + "/" +md5);
                delete = file.delete();
                if (delete) {
                    PrivateChestDataBaseUtil.onDeletFromFavorite(mContext,path);
                    deleteList.add(appInfo);
                    deleteEntryKey.add(next.getKey());
                }
            }
        }
        // The map is renumbered and the toast is shown only if at least one file was deleted;
        // otherwise the selection stays as it was.
        if (!deleteList.isEmpty()) {
            removeDeleted();
            ToastUtils.showShortToast(mContext, mContext.getString(R.string.delete_successfull));
        }
    }

    /**
     * Resets the field on each call and returns true if any row is checked.
     */
    public boolean isCheked() {
        isChecked = false;
        Set<Entry<Integer, Boolean>> entry = mSelectMap.entrySet();
        Iterator<Entry<Integer, Boolean>> it = entry.iterator();
        while (it.hasNext()) {
            Entry<Integer, Boolean> enty = it.next();
            if (enty.getValue()) {
                isChecked = true;
            }
        }
        return isChecked;
    }

    /**
     * Writes an entry for every current position 0 to size minus 1. cancelAll writes false for the
     * same range instead of removing entries.
     */
    public void selectAll() {
        for (int i = 0; i < fileTypeList.size(); i++) {
            mSelectMap.put(i, true);
        }
    }

    public void cancelAll() {
        for (int i = 0; i < fileTypeList.size(); i++) {
            mSelectMap.put(i, false);
        }
    }

    @Override
    public int getCount() {
        return this.fileTypeList == null ? 0 : fileTypeList.size();
    }

    @Override
    public Object getItem(int position) {
        return fileTypeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        CheckBox cbApk;
        ImageView iv;
        TextView fileName;
        TextView filePath;
    }

    /**
     * Reuses the ViewHolder stored in the row's tag when a recycled view comes in. The checkbox is
     * shown only in selection mode, and the icon is chosen from the file type.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_gridview_file_item, null);
            viewHolder.fileName = (TextView) convertView.findViewById(R.id.file_name);
            viewHolder.filePath = (TextView) convertView.findViewById(R.id.file_path);
            viewHolder.iv = (ImageView) convertView.findViewById(R.id.file_image);
            viewHolder.cbApk = (CheckBox) convertView.findViewById(R.id.apk_checkbox);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (isShow) {
            viewHolder.cbApk.setVisibility(View.VISIBLE);
        } else {
            viewHolder.cbApk.setVisibility(View.GONE);
        }
        // The listener for this position must be set before setChecked. setChecked fires the
        // current listener, so an old listener on a recycled view would write this row's state
        // under the previous row's position.
        viewHolder.cbApk.setOnCheckedChangeListener(new MyOnCheckedChangeListener(position));
        // Positions with no map entry show as unchecked.
        viewHolder.cbApk.setChecked(mSelectMap.containsKey(position) ? mSelectMap
                .get(position) : false);
        FileInfo fileInfo = fileTypeList.get(position);
        FileCategoryHelper.FileCategoryType category = FileCategoryHelper.getCategoryFromPath(fileInfo.filePath);
        if (fileInfo != null) {
            viewHolder.fileName.setText(fileInfo.fileName);
            // The second line shows the formatted modified date and the size, separated by two
            // spaces.
            String data = FileUtil.formatLastModifiData(fileInfo.ModifiedDate);
            Long file_Size = fileInfo.fileSize;
            String formatFileSize = FileTypeUtils.convertStorage(file_Size);
            viewHolder.filePath.setText(data + "  " + formatFileSize);
        }
        // APK rows use icon bytes saved by PrivateChestDataBaseUtil; an empty array falls back to
        // the app logo. ZIP, text and category "Other" files get fixed icons.
        if (FileType.isApk(fileInfo.filePath)) {
            byte[] imag = PrivateChestDataBaseUtil.getImag(mContext, fileInfo.filePath);
            if (imag.length > 0) {
                Bitmap bmpout = BitmapFactory.decodeByteArray(imag, 0, imag.length);
                Drawable drawable = new BitmapDrawable(bmpout);
                viewHolder.iv.setImageDrawable(drawable);
            } else {
                viewHolder.iv.setImageResource(R.mipmap.liyin_logo);
            }
        } else if (FileType.isZip(fileInfo.filePath)) {
            viewHolder.iv.setImageResource(R.drawable.second_icon_zip);
        } else if (FileMimeTypeUtils.isTxtTypeFromPath(fileInfo.filePath)) {
            viewHolder.iv.setImageResource(R.drawable.second_icon_txt);
        } else if ("Other".equals(category.toString())) {
            viewHolder.iv.setImageResource(R.drawable.second_icon_unknown);
        }
        return convertView;
    }

    /**
     * Holds the position it was made for, so each rebinding in getView must install a new
     * instance.
     */
    public class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private int position;

        public MyOnCheckedChangeListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            if (mSelectMap.containsKey(position)) {
                if (!mSelectMap.get(position)) {
                }
            }
            // Stores the new state for the bound position, whether the change came from a tap or
            // from setChecked in getView.
            mSelectMap.put(position, isChecked);
        }
    }

    /**
     * With a null argument, adds the path of every checked row; otherwise adds only the given
     * path. The whole accumulated list is then handed to a new SaveList.
     */
    public void copyApks(String filePath) {
        if (filePath == null) {
            Set<Entry<Integer, Boolean>> entry = mSelectMap.entrySet();
            Iterator<Entry<Integer, Boolean>> it = entry.iterator();
            while (it.hasNext()) {
                Entry<Integer, Boolean> enty = it.next();
                if (enty.getValue()) {
                    FileInfo mfile = fileTypeList.get(enty
                            .getKey());
                    String mfilePath = mfile.filePath;
                    pathlists.add(mfilePath);
                }
            }
        } else {
            pathlists.add(filePath);
        }
        SaveList save = new SaveList();
        save.setCopyList(pathlists);
    }
}
