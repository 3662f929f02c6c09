/*
 * Shows a directory browser as a list adapter that keeps its own stack of folder listings. Tapping
 * a directory row reads that directory from disk through listFiles, sorts it by name and pushes
 * it, so navigation happens inside the adapter. popFolder walks back, and the host hears only
 * about file taps, through ItemClickListener. The unfiltered flag is state shared by listing and
 * binding. When set, rows come from raw File data with static icons. When clear, listings follow
 * the hidden-files setting and FileInfo.convert, and rows show item counts and image or video
 * thumbnails.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.base.BaseViewHolder;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.evdatix.filesearch.module.common.query.HiddenFileFilter;
import com.evdatix.filesearch.module.common.util.CompareHelp;
import com.evdatix.filesearch.module.common.util.OpenPageHelp;
import com.evdatix.filesearch.module.common.util.SortMethod;
import com.evdatix.filesearch.module.common.util.VideoThumbLoader;
import com.framework.common.base.BaseListAdapter;
import com.framework.common.utils.DateUtils;
import com.framework.common.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.callback.ItemClickListener;
import app.core.AppManager;

public class FolderAdapter extends BaseListAdapter<FileInfo> {

    // Each pushed folder listing; the last one is the one shown.
    private ArrayList<List<FileInfo>> folderStack = new ArrayList<>();
    /**
     * Read both when a folder is listed and when a row is bound, so a change through setUnfiltered
     * shows only in listings and rows made after it; nothing here refreshes the view.
     */
    private boolean unfiltered = true;

    /**
     * Null when built with the one-argument constructor; then taps on files do nothing, while taps
     * on directories still navigate.
     */
    private ItemClickListener onItemClick;

    public FolderAdapter(Context context) {
        super(context);
    }

    public FolderAdapter(Context context, ItemClickListener onItemClick) {
        super(context);
        this.onItemClick = onItemClick;
    }

    /**
     * The given listing becomes both the new top of the stack and the visible items; row clicks
     * call this for each opened directory, and the first push becomes the root.
     */
    public void pushFolder(List<FileInfo> folder) {
        folderStack.add(folder);
        setItems(folder);
        notifyDataSetChanged();
    }

    // Goes back to the previous folder; returns false when already at the root.
    public boolean popFolder() {
        boolean flag = false;
        int size = folderStack.size();
        // The bottom listing is the root and is never removed, and going back shows the stored
        // listing without reading the disk again. Example: with [root, A, B], B is dropped, A is
        // shown and true is returned; with only [root], nothing changes and false comes back.
        if (size > 1) {
            folderStack.remove(size - 1);
            size = folderStack.size();
            List<FileInfo> folder = folderStack.get(size - 1);
            setItems(folder);
            notifyDataSetChanged();
            flag = true;
        }
        return flag;
    }

    public void setUnfiltered(boolean unfiltered) {
        this.unfiltered = unfiltered;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder = null;
        final FileInfo info = items.get(position);
        // A row is inflated only when there is nothing to recycle; its holder rides on the view
        // tag so recycled rows skip the view lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(
                    R.layout.common_folder_item, null);
            // The holder is given the application context, not the adapter's.
            holder = new ItemHolder(SampleApplicationLike.getContext(), convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }
        // Binding runs for new and recycled rows alike, so bind has to set every view state on
        // both branches of each choice.
        holder.bind(info, position);
        return convertView;
    }

    /**
     * Reads one directory for a row click. A path that doesn't exist gives an empty list, which is
     * still pushed and shown as an empty folder.
     */
    private List<FileInfo> listFiles(String path) {
        List<FileInfo> files = new ArrayList<>();
        File folder = new File(path);
        if (!folder.exists()) {
            return files;
        }
        if (unfiltered) {
            // File.listFiles returns null when the path isn't a readable directory; the loop guard
            // turns that into an empty listing. In this mode hidden entries are kept.
            File[] fs = folder.listFiles();
            for (int i = 0; fs != null && i < fs.length; i++) {
                File f = fs[i];
                files.add(new FileInfo(f.getName(), f.getAbsolutePath(),
                        f.length(), f.canRead(), f.canWrite(), f.isHidden(),
                        f.isDirectory(), f.lastModified()));
            }
        } else {
            boolean showHidden = false;
            // The hidden-files setting picks the filter: when hidden files are shown the filter is
            // null, which lists every entry; otherwise HiddenFileFilter drops them before
            // conversion.
            showHidden = AppManager.getInstance()
                    .getFileTypeManager().isHiddenFilesDisplayed();

            File[] fs = folder.listFiles(showHidden ? null
                    : new HiddenFileFilter());
            if (fs != null && fs.length > 0) {
                for (int i = 0; i < fs.length; i++) {
                    files.add(FileInfo.convert(fs[i], false, showHidden));
                }
            }
        }
        return files;
    }

    /**
     * Inner holder class, so it reads the adapter's unfiltered flag and calls listFiles and
     * pushFolder directly.
     */
    private class ItemHolder extends BaseViewHolder {

        TextView nameView;
        TextView timeView;
        TextView descView;
        TextView sizeView;
        ImageView iconView, selectImage, arrowView;
        private TextView dirFileNumView;

        @Override
        public void bind(Object object, int position) {
            // Bridge from the untyped holder call; anything but a FileInfo fails the cast.
            bind((FileInfo) object, position);
        }

        public ItemHolder(Context context, View convertView) {
            super(context, convertView);
        }

        public ItemHolder(int layoutId, Context context,
                          LayoutInflater inflater, ViewGroup parentView) {
            super(layoutId, context, inflater, parentView);
        }

        @Override
        public void findView() {
            nameView = (TextView) itemView.findViewById(R.id.file_name);
            timeView = (TextView) itemView.findViewById(R.id.file_time);
            sizeView = (TextView) itemView.findViewById(R.id.file_size);
            descView = (TextView) itemView.findViewById(R.id.file_desc);
            iconView = (ImageView) itemView.findViewById(R.id.image);
            selectImage = (ImageView) itemView.findViewById(R.id.select_img);
            dirFileNumView = (TextView) itemView.findViewById(R.id.dir_filenum);
            arrowView = (ImageView) itemView.findViewById(R.id.arrow_right);
        }

        public void bind(final FileInfo info, final int position) {
            nameView.setText(info.fileName);
            timeView.setText(DateUtils.formatDate(info.modifiedDate));
            // 文件的大小
            sizeView.setText(FileUtils.formatFileSize(info.fileSize));
            // Directory rows hide the size. The item count appears only in filtered mode, with
            // dirFileNum placed into the item_number format string.
            if (info.isDirectory == true) {
                if(FolderAdapter.this.unfiltered){
                    dirFileNumView.setVisibility(View.GONE);
                }else{
                    dirFileNumView.setVisibility(View.VISIBLE);
                    dirFileNumView.setText(String.format(getString(R.string.item_number),info.dirFileNum));
                }
                sizeView.setVisibility(View.GONE);
            } else {
                dirFileNumView.setVisibility(View.GONE);
                sizeView.setVisibility(View.VISIBLE);
                sizeView.setText(FileUtils.formatFileSize(info.fileSize));
            }
            // An empty or null description hides its line, so a recycled row doesn't keep an
            // earlier item's text.
            if (TextUtils.isEmpty(info.fileDesc)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(info.fileDesc);
            }
            String fileExt = FileUtils.getExtension(info.filePath);
            // The stored apk icon is used only if it exists and the extension contains apk in any
            // case, so .apk and .APK both match.
            if(info.apkIcon!=null && fileExt.toLowerCase().contains("apk")){
                iconView.setImageDrawable(info.apkIcon);
            }else{
                // Unfiltered rows always get the static icon chosen from the directory flag and
                // the extension.
                if(FolderAdapter.this.unfiltered){
                    int drId = OpenPageHelp.getBitmapByExt(info.isDirectory, FileUtils.getExtension(info.filePath));
                    iconView.setImageResource(drId);
                }else{
                    int drId = OpenPageHelp.getBitmapByExt(info.isDirectory,FileUtils.getExtension(info.filePath));
                    // In filtered mode the chosen icon also picks the loader. Image files load the
                    // file itself through Glide, center-cropped with a placeholder, and video
                    // files hand their path to VideoThumbLoader.
                    if (drId== R.drawable.second_icon_image) {
                        Glide.with(mContext).load(new File(info.filePath)).placeholder(R.drawable.default_img)
                                .centerCrop().into(iconView);
                    } else if(drId == R.drawable.second_icon_movie){
                        // Setting the movie icon first replaces any image a recycled row still
                        // shows from an earlier item.
                        iconView.setImageResource(drId);
                        VideoThumbLoader.getInstance().display(info.filePath, iconView);
                    }else{
                        iconView.setImageResource(drId);
                    }
                }
            }
            // The selection mark is always hidden in this list, and the arrow marks rows that open
            // as folders.
            selectImage.setVisibility(View.GONE);
            if (info.isDirectory){
                arrowView.setVisibility(View.VISIBLE);
            }else{
                arrowView.setVisibility(View.GONE);
            }

            // A new listener is set on each bind so it captures this row's current item and
            // position, not the ones a recycled view last held.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps that come too close together on the same view id are dropped, so a
                    // double tap can't push the same folder twice.
                    if(!ClickUtils.isFastDoubleClick(v.getId())){
                        if (info.isDirectory) {
                            List<FileInfo> files = listFiles(info.filePath);
                            // New listings are always sorted by name here, before they become the
                            // top of the stack.
                            Collections.sort(files, CompareHelp.getInstance().getComparator(SortMethod.BY_NAME));
                            pushFolder(files);
                        } else {
                            if (onItemClick != null)
                                onItemClick.onItemClick(position);
                        }
                    }

                }
            });
        }

    }

}
