/*
 * Binds a list of FileInfo items into two kinds of rows: storage-root rows showing used space, and
 * file or folder rows showing name, date, size and icon. getView asks getItemViewType for the row
 * kind, builds and tags a holder the first time a view is made, then lets the holder bind the item
 * and attach click handlers. The setters switch file rows between video, music, search and normal
 * rendering, and choose whether a tap is recorded through the DAO. Multi-select uses the inherited
 * isLongClick flag, selectListener and selectOne/unselectOne: a long press turns it on, and later
 * taps toggle selection instead of opening. The flags are read at bind time, so a change shows
 * only on rows bound afterwards.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.base.BaseRecyclerViewHolder;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.evdatix.filesearch.logic.FileController;
import com.evdatix.filesearch.module.category.interfaces.CommonItemClick;
import com.evdatix.filesearch.module.category.view.CMImageLoader;
import com.evdatix.filesearch.module.common.util.OpenPageHelp;
import com.evdatix.filesearch.module.common.util.SdCardUtil;
import com.evdatix.filesearch.module.common.util.VideoThumbLoader;
import com.evdatix.filesearch.module.local.interfaces.RootItemClick;
import com.framework.common.utils.IDateFormatUtil;
import com.framework.common.utils.FileUtils;
import com.framework.common.utils.StringUtils;
import com.framework.common.utils.ImageLoaderUtil;
import com.framework.library.imageloader.core.download.ImageDownloader;

public class CommonFolderAdapter extends BaseSelectAdapter {


    /**
     * May stay null when the one-argument constructor is used; a tap then only records the file
     * and opens nothing.
     */
    private CommonItemClick onItemClick;

    private boolean isMusicList = false;
    private boolean isVideoList = false;
    private boolean isSearchList = false;

    /**
     * When true, tapping a non-directory file outside multi-select inserts it through the
     * FileInfoDao. Directories are never inserted.
     */
    private boolean needInsertDb = true;//默认插入数据库

    private CMImageLoader mImageLoader = CMImageLoader.getInstance();

    private boolean isMoveToSecret = false;

    /**
     * When null, taps on root rows are ignored.
     */
    private RootItemClick onRootItem;

    public CommonFolderAdapter(Context myContext, CommonItemClick listener) {
        super(myContext);
        onItemClick = listener;
    }

    public CommonFolderAdapter(Context myContext) {
        super(myContext);
    }

    public void setNeedInsertDb(boolean needInsertDb) {
        this.needInsertDb = needInsertDb;
    }

    public void setRootItemClick(RootItemClick listener) {
        this.onRootItem = listener;
    }

    public void setMusicList(boolean isMusicList) {
        this.isMusicList = isMusicList;
    }

    public void setIsVideoList(boolean isVideoList) {
        this.isVideoList = isVideoList;
    }

    public void setSearchList(boolean isSearchList) {
        this.isSearchList = isSearchList;
    }

    /**
     * TYPE_0 is a file or folder row and TYPE_1 a storage-root row. initHolders switches on the
     * literals 0 and 1, so these values must not change.
     */
    static final int TYPE_0 = 0;
    static final int TYPE_1 = 1;

    @Override
    public int getItemViewType(int i) {
        // getItem must return a non-null item for every valid index, or reading isRootFile throws.
        FileInfo bean = getItem(i);
        if (bean.isRootFile) {
            return TYPE_1;
        }else {
            return TYPE_0;
        }
    }

    public void setIsMoveToSecret(boolean isMoveToSecret) {
        this.isMoveToSecret = isMoveToSecret;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), so the list
        // only recycles a view into a row of the same kind.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Log.i("getview", "getview" + position);
        final FileInfo fileInfo = mList.get(position);
        final int type = getItemViewType(position);
        // A recycled convertView already carries a holder of the matching kind, so only a new view
        // needs one.
        if (convertView == null) {
            convertView = initHolders(type, parent);
        }
        // Reads back the holder that initHolders stored as the view's tag.
        BaseRecyclerViewHolder holder = (BaseRecyclerViewHolder) convertView.getTag();
        if (holder instanceof RootHolder) {
            ((RootHolder)holder).bindData(fileInfo, position);
        } else if (holder instanceof Holder) {
            ((Holder)holder).bindData(fileInfo, position);
        }
        return convertView;
    }

    /**
     * Inflates the layout for the given type and tags its root view with the holder. Any type
     * other than 0 or 1 returns null, and getView would then fail on getTag.
     */
    private View initHolders(int type, ViewGroup parent){
        View holderViewRoot = null;
        switch (type) {
            case 0:
                Holder holder = new Holder(mContext, mInflater, parent);
                holderViewRoot = holder.itemView;
                holderViewRoot.setTag(holder);
                break;
            case 1:
                RootHolder holderRoot = new RootHolder(mContext, mInflater, parent);
                holderViewRoot = holderRoot.itemView;
                holderViewRoot.setTag(holderRoot);
                break;
        }
        return holderViewRoot;
    }

    public void setOnItemClick(CommonItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    /**
     * Row for a storage root: name, icon and available and total space of that volume.
     */
    private class RootHolder extends BaseRecyclerViewHolder<FileInfo> {

        private ImageView mImageView;
        private TextView mNameTxt;
        private TextView mAvaibleTxt;
        private TextView mTotalTxt;
        public RootHolder(Context context, LayoutInflater inflater, ViewGroup parent) {
            super(R.layout.root_folder_item, context, inflater, parent);
        }

        @Override
        public void findView() {
            mImageView = (ImageView)itemView.findViewById(R.id.image);
            mNameTxt = (TextView)itemView.findViewById(R.id.file_name);
            mAvaibleTxt = (TextView)itemView.findViewById(R.id.avaible_txt);
            mTotalTxt = (TextView)itemView.findViewById(R.id.total_txt);
        }

        @Override
        public void bindData(final FileInfo bean, final int position) {
            mNameTxt.setText(bean.fileName);
            long total;
            long avaible;
            // rootType 2 is queried as an external card by its own path; any other value uses the
            // internal SD totals.
            if (bean.rootType == 2) {
                total = SdCardUtil.getOutSdTotalSize(bean.filePath);
                avaible = SdCardUtil.getOutSdAvailableSize(bean.filePath);
                mImageView.setImageResource(R.drawable.out_sdcard);
            } else{
                total = SdCardUtil.getSDTotalSize();
                avaible = SdCardUtil.getSDAvailableSize();
                mImageView.setImageResource(R.drawable.second_icon_folder);
            }
            mAvaibleTxt.setText(SdCardUtil.longSizeToString(avaible));
            mTotalTxt.setText(SdCardUtil.longSizeToString(total));

            // The listener is set again on every bind because the captured bean changes when the
            // view is recycled.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastDoubleClick()) {
                        if (onRootItem != null) {
                            // Passes true for an external root (rootType 2) together with its
                            // path.
                            onRootItem.onRootItem(bean.rootType == 2, bean.filePath);
                        }
                    }
                }
            });
        }
    }


    /**
     * Row for a file or folder, including the selection mark and the arrow used in multi-select.
     */
    private class Holder extends BaseRecyclerViewHolder<FileInfo> {

        private TextView mNameTxt;
        private TextView mTimeTxt;
        private TextView mSizeTxt;
        private TextView mDescTxt;
        private ImageView mImageView;
        private ImageView mSelectImage;
        private TextView mDirFileNumTv;
        private FrameLayout mVideoLayout;
        private ImageView mVideoImage;
        private ImageView mArrowImg;

        public Holder(Context context, View itemView) {
            super(context, itemView);
        }

        public Holder(Context context, LayoutInflater inflater, ViewGroup parent) {
            super(R.layout.common_folder_item, context, inflater, parent);
        }

        @Override
        public void findView() {
            mNameTxt = (TextView) itemView.findViewById(R.id.file_name);
            mTimeTxt = (TextView) itemView.findViewById(R.id.file_time);
            mSizeTxt = (TextView) itemView.findViewById(R.id.file_size);
            mDescTxt = (TextView) itemView.findViewById(R.id.file_desc);
            mImageView = (ImageView) itemView.findViewById(R.id.image);
            mSelectImage = (ImageView) itemView.findViewById(R.id.select_img);
            mDirFileNumTv = (TextView) itemView.findViewById(R.id.dir_filenum);
            mVideoLayout = (FrameLayout) itemView.findViewById(R.id.video_image_layout);
            mVideoImage = (ImageView) itemView.findViewById(R.id.video_image);
            mArrowImg = (ImageView) itemView.findViewById(R.id.arrow_right);
        }

        @Override
        public void bindData(final FileInfo fileInfo, final int position) {
            // Only in search mode, and only when searchFileName is non-empty, is the name parsed
            // as HTML. Otherwise the plain fileName is shown.
            if (isSearchList && !TextUtils.isEmpty(fileInfo.searchFileName)) {
                mNameTxt.setText(Html.fromHtml(fileInfo.searchFileName));
            } else {
                mNameTxt.setText(StringUtils.toString(fileInfo.fileName));
            }
            mTimeTxt.setText(IDateFormatUtil.getFileDateFormat(fileInfo.modifiedDate));
            // Set here for every item; for directories the size view is hidden just below and the
            // item count is shown instead.
            mSizeTxt.setText(FileUtils.formatFileSize(fileInfo.fileSize));
            if (fileInfo.isDirectory) {
                if (isMoveToSecret) {
                }
                //显示文件夹文件个数
                mDirFileNumTv.setVisibility(View.VISIBLE);
                mSizeTxt.setVisibility(View.GONE);
                // Fills the item_number format string with the folder's dirFileNum.
                mDirFileNumTv.setText(String.format(getString(R.string.item_number), fileInfo.dirFileNum));
            } else {
                //显示文件大小
                mDirFileNumTv.setVisibility(View.GONE);
                mSizeTxt.setVisibility(View.VISIBLE);
                mSizeTxt.setText(FileUtils.formatFileSize(fileInfo.fileSize));

            }

            // The description is parsed as HTML and hidden entirely when empty, so the row takes
            // no space for it.
            if (TextUtils.isEmpty(fileInfo.fileDesc)) {
                mDescTxt.setVisibility(View.GONE);
            } else {
                mDescTxt.setVisibility(View.VISIBLE);
                mDescTxt.setText(Html.fromHtml(fileInfo.fileDesc));
            }
            if (isVideoList) {
                mVideoLayout.setVisibility(View.VISIBLE);
                mImageView.setVisibility(View.GONE);

                // A thumbnail is extracted from the file on the calling thread and cached under
                // the file path before VideoThumbLoader shows the path in the video image view.
                Bitmap videoImg = CMImageLoader.getVideoThumbnail(fileInfo.filePath);
                mImageLoader.addBitmapToMemoryCache(fileInfo.filePath, videoImg);
                VideoThumbLoader.getInstance().display(fileInfo.filePath, mVideoImage);

            } else {
                mVideoLayout.setVisibility(View.GONE);
                mImageView.setVisibility(View.VISIBLE);
                // Every item in a music list gets the same icon, whatever its extension.
                if (isMusicList) {
                    mImageView.setImageResource(R.drawable.second_icon_mp3);
                } else {
                    String filename = FileUtils.getExtension(fileInfo.filePath);
                    // The stored apkIcon is used only if it exists and the extension, lower-cased,
                    // contains "apk"; for example "App.APK" gives "apk" and matches.
                    if (fileInfo.apkIcon != null && filename.toLowerCase().contains("apk")) {
                        mImageView.setImageDrawable(fileInfo.apkIcon);
                    } else {
                        int res = OpenPageHelp.getBitmapByExt(fileInfo.isDirectory,
                                FileUtils.getExtension(fileInfo.filePath));
                        if (res == R.drawable.second_icon_image) {
                            ImageLoaderUtil.loaderDefaultLocalImage(mImageView, ImageDownloader.Scheme.FILE.wrap(fileInfo.filePath), false);
                        } else if (res == R.drawable.second_icon_movie) {
                            mImageView.setImageResource(res);
                            VideoThumbLoader.getInstance().display(fileInfo.filePath, mImageView);
                        } else {
                            mImageView.setImageResource(res);
                        }
                    }
                }
            }

            //判断是否进入多选模式
            if (isLongClick) {
                // In multi-select mode the arrow is hidden and the check image reflects the item's
                // isSelect flag.
                mArrowImg.setVisibility(View.GONE);
                mSelectImage.setVisibility(View.VISIBLE);
                //判断选中状态对应的图标
                if (fileInfo.isSelect) {
                    mSelectImage.setImageResource(R.drawable.file_select_yes);
                } else {
                    mSelectImage.setImageResource(R.drawable.file_select_no);
                }
            } else {
                // In normal mode no check image is shown, and only directories get the arrow.
                mSelectImage.setVisibility(View.GONE);
                if (fileInfo.isDirectory) {
                    mArrowImg.setVisibility(View.VISIBLE);
                } else {
                    mArrowImg.setVisibility(View.GONE);
                }
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps repeated within 200 ms are ignored.
                    if (!ClickUtils.isFastDoubleClick(v.getId(), 200L)) {
                        // Selection is toggled only when a selectListener exists. With isLongClick
                        // set but no listener, the tap takes the normal open path.
                        if (isLongClick && selectListener != null) {
                            if (fileInfo.isSelect) {
                                unselectOne(position);
                            } else {
                                selectOne(position);
                            }
                        } else {
                            //插dao，文件夹不插dao
                            if (needInsertDb && !fileInfo.isDirectory) {
                                // The insert call reports whether a record was added; only then is
                                // "ACTION_VISIT_ADD_ONE" posted to listeners.
                                boolean isAddOne = false;
                                isAddOne = FileController.getInstance().getDaoManager().getDaoSession().getFileInfoDao()
                                        .insertFileInfo(fileInfo);
                                if (isAddOne) {
                                    FileController.getInstance().getListenerManager().postDataChangeListener("ACTION_VISIT_ADD_ONE", null, null);
                                }
                            }
                            // The open callback runs after the optional DB insert and receives the
                            // position captured at bind time.
                            if (onItemClick != null) {
                                onItemClick.onItemClick(position);
                            }
                        }
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Multi-select is entered only once. Long presses while it is active are
                    // consumed with no effect.
                    if (!isLongClick) {
                        //selectListener不为空时才执行长按事件
                        if (selectListener != null) {
                            // Order matters: the mode flag is set, the listener is told selection
                            // started, and then the pressed row is selected.
                            setLongClick(true);
                            selectListener.startSelect();
                            selectOne(position);
                        }
                    }
                    // Returning true consumes the long press, so no click fires after it.
                    return true;
                }
            });
        }
    }


}
