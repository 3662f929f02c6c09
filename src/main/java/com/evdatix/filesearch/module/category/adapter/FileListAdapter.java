/*
 * Shows two kinds of rows in one ListView: storage roots with total and free space, and files or
 * folders with name, time, size or item count, description, icon or thumbnail and a selection
 * mark. getItemViewType picks the kind from info.isRootFile. createItemView builds the matching
 * holder once and tags the view with it, and getView rebinds that holder on every call. Flags set
 * through the setters (mp3, video, search highlight, visit recording) change how file rows draw
 * and react to taps. The inherited select mode switches file taps between toggling selection and
 * opening through the ItemClickListener, and root taps go to the StatusCallback.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.base.BaseViewHolder;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.evdatix.filesearch.common.utils.FileCacheUtils;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.module.category.view.ThumbnailCache;
import com.evdatix.filesearch.module.common.util.OpenPageHelp;
import com.evdatix.filesearch.module.common.util.SdCardUtil;
import com.evdatix.filesearch.module.common.util.VideoThumbLoader;
import com.framework.common.utils.DateUtils;
import com.framework.common.utils.FileUtils;
import com.framework.common.utils.StringUtils;

import app.callback.ItemClickListener;
import app.core.AppManager;
import util.callback.StatusCallback;

/**
 * 文件列表Adapter
 *
 */

public class FileListAdapter extends BaseFileSelectAdapter {

    // item view type
    final static int VIEW_TYPE_FOLDER=0;
    /**
     * ListView needs view types in the range 0 to getViewTypeCount()-1, so these two must stay 0
     * and 1.
     */
    final static int VIEW_TYPE_ROOT=1;

    /**
     * Receives root-row taps; while it is null those taps do nothing.
     */
    private StatusCallback rootListener;
    /**
     * When true, every file row outside video mode shows the fixed MP3 icon instead of a
     * per-extension one.
     */
    private boolean mp3Mode=false;
    /**
     * Video mode is checked before mp3Mode in bind, so it wins when both are set.
     */
    private boolean videoMode=false;
    /**
     * When true, a row with a non-empty searchFileName shows that string rendered as HTML instead
     * of the plain file name.
     */
    private boolean highlightSearch=false;
    /**
     * Set by the second constructor or by setOnItemClickListener; the later assignment wins.
     */
    private ItemClickListener onItemClick;

    /**
     * Video mode stores each row's thumbnail here, keyed by file path.
     */
    private ThumbnailCache thumbnailCache= ThumbnailCache.getInstance();

    //  添加访问记录用于排序
    private boolean recordVisit=true;
    /**
     * 默认不可编辑
     */
    private boolean editable=false;

    /**
     * When false, tapping a file no longer inserts it into the visit table or sends the visit
     * event.
     */
    public void setRecordVisit(boolean recordVisit) {
        this.recordVisit = recordVisit;
    }

    public void setRootListener(StatusCallback rootListener) {
        this.rootListener = rootListener;
    }

    public void setMp3Mode(boolean mp3Mode) {
        this.mp3Mode=mp3Mode;
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode=videoMode;
    }

    public FileListAdapter(Context context){
        super(context);
    }

    public void setHighlightSearch(boolean highlightSearch) {
        this.highlightSearch=highlightSearch;
    }

    public FileListAdapter(Context context,ItemClickListener listener){
        super(context);
        this.onItemClick=listener;
    }

    @Override
    public int getItemViewType(int position) {
        // A row counts as a storage root only when isRootFile is true; every other entry uses the
        // file layout.
        FileInfo info=(FileInfo) getItem(position);
        return info.isRootFile?VIEW_TYPE_ROOT:VIEW_TYPE_FOLDER;
    }

    /**
     *
     * @param editable 文件夹是否可编辑
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    //  2种view
    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns, or ListView recycling
        // would hand a row a view of the other layout.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final FileInfo info = items.get(position);
        int type=getItemViewType(position);
        // Only new views are built here. A recycled convertView already carries a holder of the
        // right kind, because ListView passes back only views of the same type.
        if (convertView == null) {
            convertView=createItemView(type,parent);
        }
        BaseViewHolder holder=(BaseViewHolder)convertView.getTag();
        // Dispatches on the holder's class, so the row is bound by the holder that built it; a
        // view with neither holder is returned unbound.
        if(holder instanceof FileListAdapter.RootViewHolder)
            ((FileListAdapter.RootViewHolder) holder).bind(info,position);
        else if(holder instanceof FileListAdapter.FolderViewHolder)
            ((FileListAdapter.FolderViewHolder) holder).bind(info,position);
        return convertView;
    }

    /**
     * The holder's rootView becomes the row and the holder is stored as its tag for reuse by
     * getView. A type outside the two cases leaves v null.
     */
    private View createItemView(int type, ViewGroup parent){
        View v=null;
        switch (type){
            case VIEW_TYPE_ROOT:
                RootViewHolder holderRoot=new RootViewHolder(mContext,mInflater,parent);
                v=holderRoot.rootView;
                v.setTag(holderRoot);
                break;
            case VIEW_TYPE_FOLDER:
                FolderViewHolder holderFolder=new FolderViewHolder(mContext,mInflater,parent);
                v=holderFolder.rootView;
                v.setTag(holderFolder);
                break;
        }
        return v;
    }

    private class FolderViewHolder extends BaseViewHolder{
        // 文件名
        private TextView nameView;
        // 修改时间
        private TextView timeView;
        // 文件大小
        private TextView sizeView;
        // 文件夹项目数
        private TextView dirNumView,descView;
        private ImageView iconView;
        private ImageView selectImage;
        // 视频缩略图
        private ImageView videoImage;
        // 向右箭头，打开目录
        private ImageView arrowImage;
        private FrameLayout videoLayout;

        public FolderViewHolder(Context context, View view) {
            super(context, view);
        }

        public FolderViewHolder(Context context, LayoutInflater inflater,ViewGroup parent) {
            // Hands the common_folder_item layout, inflater and parent to the base holder.
            super(R.layout.common_folder_item,context,inflater,parent);
        }

        /**
         * Looks up every child view that bind writes to.
         */
        @Override
        public void findView() {
            nameView = (TextView) rootView.findViewById(R.id.file_name);
            timeView = (TextView) rootView.findViewById(R.id.file_time);
            sizeView = (TextView) rootView.findViewById(R.id.file_size);
            descView = (TextView) rootView.findViewById(R.id.file_desc);
            iconView = (ImageView) rootView.findViewById(R.id.image);
            selectImage = (ImageView) rootView.findViewById(R.id.select_img);
            dirNumView = (TextView) rootView.findViewById(R.id.dir_filenum);
            videoLayout=(FrameLayout)rootView.findViewById(R.id.video_image_layout);
            videoImage=(ImageView)rootView.findViewById(R.id.video_image);
            arrowImage=(ImageView)rootView.findViewById(R.id.arrow_right);
        }

        @Override
        public void bind(Object item, int position) {
            // Narrows the generic bind to FileInfo; any other item type throws ClassCastException
            // here.
            bind((FileInfo)item,position);
        }

        public void bind(final FileInfo info, final int position) {
            // Only a path equal to SAFE_BOX_PATH plus "/" is skipped, and then the row is only
            // cleared; without the trailing slash the path is bound normally.
            if ((StoragePaths.SAFE_BOX_PATH + "/").equals(info.filePath)) {
                nameView.setText("");
                timeView.setText("");
                sizeView.setText("");
                dirNumView.setText("");
                descView.setText("");
                iconView.setImageDrawable(null);
                videoImage.setImageDrawable(null);
                rootView.setOnClickListener(null);
                rootView.setOnLongClickListener(null);
                // The early return also skips the select mark and arrow updates, so those keep
                // whatever state the reused row last had.
                return;
            }

            // A searchFileName containing bold tags, for example, shows the matched part in bold.
            if (highlightSearch&&!TextUtils.isEmpty(info.searchFileName)){
                nameView.setText(Html.fromHtml(info.searchFileName));
            }else
                nameView.setText(StringUtils.toString(info.fileName));
            timeView.setText(DateUtils.formatTime(info.modifiedDate));
            sizeView.setText(FileUtils.formatFileSize(info.fileSize));

            // 文件夹显示项目数
            if (info.isDirectory) {
                dirNumView.setVisibility(View.VISIBLE);
                sizeView.setVisibility(View.GONE);
                // The item_number format receives dirFileNum, so a folder with 12 entries shows
                // that count where a file shows its byte size.
                String numTxt = String.format(getString(R.string.item_number),
                        info.dirFileNum);
                dirNumView.setText(numTxt);
            } else {
                dirNumView.setVisibility(View.GONE);
                sizeView.setVisibility(View.VISIBLE);
                sizeView.setText(FileUtils.formatFileSize(info.fileSize));
            }

            // TextUtils.isEmpty treats null as empty, so a missing description hides the line. A
            // present one may carry HTML markup.
            if(TextUtils.isEmpty(info.fileDesc))
                descView.setVisibility(View.GONE);
            else{
                descView.setVisibility(View.VISIBLE);
                descView.setText(Html.fromHtml(info.fileDesc));
            }

            // Video mode overrides both the mp3 icon and the per-extension icons: the plain icon
            // is hidden and the framed thumbnail view shown.
            if(videoMode){
                videoLayout.setVisibility(View.VISIBLE);
                iconView.setVisibility(View.GONE);
                // The thumbnail bitmap is obtained during bind and cached under the file path
                // before the loader displays it into videoImage.
                Bitmap map=ThumbnailCache.getVideoThumbnail(info.filePath);
                thumbnailCache.putBitmap(info.filePath,map);
                VideoThumbLoader.getInstance().display(info.filePath,videoImage);
            }else {
                videoLayout.setVisibility(View.GONE);
                iconView.setVisibility(View.VISIBLE);
                // 获取文件图标
                if (mp3Mode) {
                    iconView.setImageResource(R.drawable.second_icon_mp3);
                } else {
                    String ext = FileUtils.getExtension(info.filePath);
                    // The APK icon is used only when one was loaded and the lower-cased extension
                    // contains "apk"; otherwise the icon comes from the extension.
                    if (info.apkIcon != null&&ext.toLowerCase().contains("apk")) {
                        iconView.setImageDrawable(info.apkIcon);
                    } else {
                        // OpenPageHelp maps the directory flag and extension to a drawable, and
                        // the branches below compare against that drawable id.
                        int iconId = OpenPageHelp.getBitmapByExt(info.isDirectory, FileUtils.getExtension(info.filePath));
                        // Only image and movie icons get extra handling: a picture shows itself, and
                        // for movies the type icon is set first, then the thumbnail loader targets
                        // the same view.
                        if(iconId==R.drawable.second_icon_image){
                            // Glide loads the picture from its own file, with the placeholder
                            // showing until it is decoded.
                            com.bumptech.glide.Glide.with(mContext)
                                    .load(new java.io.File(info.filePath))
                                    .placeholder(R.drawable.default_img)
                                    .centerCrop()
                                    .into(iconView);
                        }else if(iconId==R.drawable.second_icon_movie){
                            iconView.setImageResource(iconId);
                            VideoThumbLoader.getInstance().display(info.filePath,iconView);
                        }else
                            iconView.setImageResource(iconId);
                    }
                }
            }

            // 选择模式
            if (selectMode) {
                // In select mode the arrow gives way to the mark, which reflects info.isSelect.
                arrowImage.setVisibility(View.GONE);
                selectImage.setVisibility(View.VISIBLE);
                if (info.isSelect) {
                    selectImage.setImageResource(R.drawable.file_select_yes);
                } else {
                    selectImage.setImageResource(R.drawable.file_select_no);
                }
            } else {
                selectImage.setVisibility(View.GONE);
                // 文件夹设置右箭头的显示
                if (info.isDirectory) {
                   arrowImage.setVisibility(View.VISIBLE);
                } else {
                    arrowImage.setVisibility(View.GONE);
                }
            }

            /**
             * 点击事件
             */
            rootView.setOnClickListener(new View.OnClickListener() {
                // ClickUtils decides whether this tap repeats an earlier one on the same view id
                // within 200 ms; a repeat is dropped.
                @Override
                public void onClick(View v) {
                    // 判断双击
                    if (ClickUtils.isFastDoubleClick(v.getId(), 200L)) {
                        return;
                    }
                    // Toggling needs a selection listener. In select mode without one, the tap
                    // falls through to recording and opening the file.
                    if (selectMode && selectionListener != null) {
                        if (info.isSelect) {
                            deselectItem(position);
                        } else {
                            selectItem(position);
                        }
                    } else {

                        // 添加访问记录
                        if (recordVisit&&!info.isDirectory){
                            // Folders are never recorded. insertIfAbsent reports whether a new row
                            // was added, and the event below goes out only then, so opening the
                            // same file again sends nothing.
                            boolean isAdd=AppManager.getInstance().getSortManager().getDaoSession().getFileInfoDao().insertIfAbsent(info);
                            if (isAdd){
                                AppManager.getInstance().getRecorder().notifyDataChange("ACTION_VISIT_ADD_ONE"
                                        ,null,null);
                            }
                        }

                        // 打开文件
                        if(onItemClick!=null)
                            onItemClick.onItemClick(position);
                    }
                }
            });
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Outside select mode with a listener, a long press turns select mode on,
                    // tells the listener, then selects the pressed row, in that order. Otherwise
                    // it does nothing.
                    if (!selectMode && selectionListener != null) {
                        setSelectMode(true);
                        selectionListener.onEnterSelectMode();
                        selectItem(position);
                    }
                    // Returning true consumes the long press, so the click listener does not also
                    // fire for it.
                    return true;
                }
            });
        }
    }

    /**
     * Root row: device name, storage icon, and total and available space.
     */
    private class RootViewHolder extends BaseViewHolder{
        // 设备名
        private TextView nameView;
        // 设备大小，可用空间
        private TextView totalView, availableView;
        private ImageView iconView;

        public RootViewHolder(Context context, LayoutInflater inflater,ViewGroup parent) {
            super(R.layout.root_folder_item,context,inflater,parent);
        }

        @Override
        public void findView() {
            iconView = (ImageView) rootView.findViewById(R.id.image);
            nameView = (TextView) rootView.findViewById(R.id.file_name);
            availableView = (TextView) rootView.findViewById(R.id.avaible_txt);
            totalView = (TextView) rootView.findViewById(R.id.total_txt);
        }

        @Override
        public void bind(Object item, int position) {
            bind((FileInfo)item,position);
        }

        public void bind(final FileInfo info, int position) {
            // 更新控件状态
            nameView.setText(info.fileName);
            long total = 0, available = 0;
            // rootType 2 marks an external card: its sizes are read for its own path and it gets
            // the out_sdcard icon. Any other value uses the primary storage sizes and the folder
            // icon.
            if (info.rootType == 2) {
                total = SdCardUtil.getOutSdTotalSize(info.filePath);
                available = SdCardUtil.getOutSdAvailableSize(info.filePath);
                iconView.setImageResource(R.drawable.out_sdcard);
            } else {
                total = SdCardUtil.getSDTotalSize();
                available = SdCardUtil.getSDAvailableSize();
                iconView.setImageResource(R.drawable.second_icon_folder);
            }
            availableView.setText(SdCardUtil.longSizeToString(available));
            totalView.setText(SdCardUtil.longSizeToString(total));

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // 防止双击
                    if (FileCacheUtils.isDebounced()) {
                        return;
                    }
                    // Reports whether the root is external (rootType 2) together with its path.
                    if (rootListener!=null)
                        rootListener.onStatus(info.rootType == 2, info.filePath);
                }
            });
        }

    }

    /**
     * Replaces any listener passed to the constructor.
     */
    public void setOnItemClickListener(ItemClickListener listener){
        this.onItemClick=listener;
    }

}
