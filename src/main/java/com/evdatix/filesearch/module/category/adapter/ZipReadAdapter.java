/*
 * Lists a folder hierarchy one level at a time, keeping every shown level in allList so a back
 * action can return to the previous one. Tapping a directory row reads that directory from disk,
 * sorts it by name and pushes it as the new level; tapping a file row passes the position to the
 * CommonItemClick callback. isInZipList picks one of two modes. In one, every entry is listed with
 * type icons only; in the other, hidden files follow the cached display setting, directories show
 * their item count, and images and videos get thumbnails.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.base.BaseRecyclerViewHolder;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.evdatix.filesearch.logic.FileController;
import com.evdatix.filesearch.module.category.interfaces.CommonItemClick;
import com.evdatix.filesearch.module.common.query.HiddenFileFilter;
import com.evdatix.filesearch.module.common.util.CompareHelp;
import com.evdatix.filesearch.module.common.util.OpenPageHelp;
import com.evdatix.filesearch.module.common.util.SortMethod;
import com.evdatix.filesearch.module.common.util.VideoThumbLoader;
import com.framework.common.base.BaseListAdapter;
import com.framework.common.utils.IDateFormatUtil;
import com.framework.common.utils.FileUtils;
import com.framework.common.utils.ImageLoaderUtil;
import com.framework.library.imageloader.core.download.ImageDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ZipReadAdapter extends BaseListAdapter<FileInfo> {

    /**
     * Stack of levels; the last element is the one on screen.
     */
    private ArrayList<List<FileInfo>> allList = new ArrayList<>();
    private boolean isInZipList = true;
    private CommonItemClick onItemClick;

    public ZipReadAdapter(Context context) {
        super(context);
    }

    public ZipReadAdapter(Context context, CommonItemClick itemClick) {
        super(context);
        onItemClick = itemClick;
    }

    /**
     * Pushes a level and shows it; directory clicks call this with the sorted contents of the
     * tapped folder.
     */
    public void addAllList(List<FileInfo> toShowList) {
        allList.add(toShowList);
        setList(toShowList);
        notifyDataSetChanged();
    }


    /**
     * With three levels [root, A, B] it drops B, shows A and returns true; with one level or none
     * it changes nothing and returns false, so the bottom level is never popped and the caller can
     * handle back itself.
     */
    public boolean removeLastList() {
        boolean result = true;
        int toRemovePosition = allList.size();
        if (toRemovePosition > 1) {
            allList.remove(toRemovePosition - 1);
            int toShow = allList.size();
            List<FileInfo> toShowList = allList.get(toShow - 1);
            setList(toShowList);
            notifyDataSetChanged();
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Does not refresh anything; it affects rows bound and folders opened afterwards.
     */
    public void setInZipList(boolean inZipList) {
        isInZipList = inZipList;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        FileInfo fileInfo = mList.get(position);
        Holder holder = null;
        if (view == null) {
            view = mInflater.inflate(R.layout.common_folder_item, null);
            holder = new Holder(SampleApplicationLike.getContext(), view);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }
        holder.bindData(fileInfo, position);
        return view;
    }

    private class Holder extends BaseRecyclerViewHolder<FileInfo> {
        TextView mNameTxt;
        TextView mTimeTxt;
        TextView mSizeTxt;
        TextView mDescTxt;
        ImageView mImageView;
        ImageView mSelectImage;

        private TextView mDirFileNumTv;
        ImageView mArrowImg;

        public Holder(Context context, View itemView) {
            super(context, itemView);
        }

        public Holder(int layoutId, Context context, LayoutInflater inflater, ViewGroup parent) {
            super(layoutId, context, inflater, parent);
        }

        @Override
        public void findView() {
            mNameTxt = itemView.findViewById(R.id.file_name);
            mTimeTxt = itemView.findViewById(R.id.file_time);
            mSizeTxt = itemView.findViewById(R.id.file_size);
            mDescTxt = itemView.findViewById(R.id.file_desc);
            mImageView = itemView.findViewById(R.id.image);
            mSelectImage = itemView.findViewById(R.id.select_img);
            mDirFileNumTv = itemView.findViewById(R.id.dir_filenum);
            mArrowImg = itemView.findViewById(R.id.arrow_right);
        }

        @Override
        public void bindData(FileInfo fileInfo, final int position) {
            mNameTxt.setText(fileInfo.fileName);
            mTimeTxt.setText(IDateFormatUtil.getFileDateFormat(fileInfo.modifiedDate));
            mSizeTxt.setText(FileUtils.formatFileSize(fileInfo.fileSize));
            // Directories hide the size, and their item count is shown only when isInZipList is
            // false.
            if (fileInfo.isDirectory) {
                if (isInZipList) {
                    mDirFileNumTv.setVisibility(View.GONE);
                } else {
                    mDirFileNumTv.setVisibility(View.VISIBLE);
                    mDirFileNumTv.setText(String.format(getString(R.string.item_number), fileInfo.dirFileNum));
                }
                mSizeTxt.setVisibility(View.GONE);
            } else {
                mDirFileNumTv.setVisibility(View.GONE);
                mSizeTxt.setVisibility(View.VISIBLE);
                mSizeTxt.setText(FileUtils.formatFileSize(fileInfo.fileSize));
            }
            // The description view is hidden when the text is null or empty.
            if ("".equals(fileInfo.fileDesc) || TextUtils.isEmpty(fileInfo.fileDesc)) {
                mDescTxt.setVisibility(View.GONE);
            }

            String ext = FileUtils.getExtension(fileInfo.filePath);
            // An APK's own icon wins in both modes when the FileInfo carries one.
            if (fileInfo.apkIcon != null && ext.toLowerCase().contains("apk")) {
                mImageView.setImageDrawable(fileInfo.apkIcon);
            } else {
                if (isInZipList) {
                    mImageView.setImageResource(OpenPageHelp.getBitmapByExt(fileInfo.isDirectory, FileUtils.getExtension(fileInfo.filePath)));
                } else {
                    int resId = OpenPageHelp.getBitmapByExt(fileInfo.isDirectory, FileUtils.getExtension(fileInfo.filePath));
                    // Outside zip mode, the icon resource chosen for the extension also picks the
                    // loading path. The image icon loads the file itself through ImageLoaderUtil
                    // with a file-scheme URI. The movie icon is shown first, then VideoThumbLoader
                    // replaces it.
                    if (resId == R.drawable.second_icon_image) {
                        ImageLoaderUtil.loaderDefaultLocalImage(mImageView, ImageDownloader.Scheme.FILE.wrap(fileInfo.filePath), false);
                    } else if (resId == R.drawable.second_icon_movie) {
                        // 先显示默认图标
                        mImageView.setImageResource(resId);
                        // 再加载视频缩略图
                        VideoThumbLoader.getInstance().display(fileInfo.filePath, mImageView);
                    } else {
                        mImageView.setImageResource(resId);
                    }
                }
            }

            // The selection marker is always hidden here, and the arrow appears only on
            // directories.
            mSelectImage.setVisibility(View.GONE);
            if (fileInfo.isDirectory) {
                mArrowImg.setVisibility(View.VISIBLE);
            } else {
                mArrowImg.setVisibility(View.GONE);
            }

            // A new listener is attached on every bind so it uses this row's current fileInfo and
            // position; taps that ClickUtils.isFastDoubleClick reports as too quick are ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ClickUtils.isFastDoubleClick(v.getId())) {
                        if (fileInfo.isDirectory) {
                            // Reads the directory on the thread handling the click, then sorts by
                            // name and pushes the result as a new level.
                            List<FileInfo> list = getFileListByPath(fileInfo.filePath);
                            Collections.sort(list, CompareHelp.getInstance().getComparator(SortMethod.BY_NAME));// 按名称排序
                            addAllList(list);
                        } else {
                            // With no callback, taps on files do nothing.
                            if (onItemClick != null) {
                                onItemClick.onItemClick(position);
                            }
                        }
                    }
                }
            });
        }
    }


    // -----------------------------------------file list ---------------------------------
    private List<FileInfo> getFileListByPath(String RootPath) {
        // Returns an empty list when the path does not exist or is not a directory listFiles can
        // read, since listFiles then returns null.
        List<FileInfo> fileInfoList = new ArrayList<>();
        File file = new File(RootPath);
        if (file.exists()) {
            // In zip mode every entry, hidden ones included, becomes a FileInfo built straight
            // from its File attributes.
            if (isInZipList) {
                File[] files = file.listFiles();
                for (int i = 0; files != null && i < files.length; ++i) {
                    file = files[i];
                    FileInfo fileInfo = new FileInfo(file.getName(), file.getAbsolutePath(), file.length(),
                            file.canRead(), file.canWrite(), file.isHidden(),
                            file.isDirectory(), file.lastModified());// 生成文件信息
                    fileInfoList.add(fileInfo);
                }
            } else {
                boolean showHiddenFile;
                // showHiddenFile is the negation of getFileDisplayHidden(); when it is false,
                // HiddenFileFilter is passed to listFiles, and otherwise the null filter lists
                // everything.
                if (!FileController.getInstance().getCacheManager().getFileDisplayHidden()) {
                    showHiddenFile = true;
                } else {
                    showHiddenFile = false;
                }
                File[] files = file.listFiles(showHiddenFile ? null : new HiddenFileFilter());
                if (null != files && files.length > 0) {
                    for (int i = 0; i < files.length; ++i) {
                        file = files[i];
                        FileInfo fileInfo = FileInfo.convert(file, false, showHiddenFile);// 生成文件信息
                        fileInfoList.add(fileInfo);
                    }
                }
            }
        }
        return fileInfoList;
    }
}
