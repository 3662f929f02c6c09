/*
 * Shows a four-cell grid of hidden-file categories (pictures, music, video and other files), each
 * with a count. The constructor starts a background thread that reads every record through
 * PrivateChestDataBaseUtil and sorts the records by path type. For each cell it posts the count
 * through mHandler and stores it in the CatchPrivateBoxDatas memory cache under the cell position.
 * The handler writes the count into the view tagged with that position. getView shows the cached
 * count when one exists, so cells bound before or after the thread finishes both end up with the
 * number.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.utils.CatchPrivateBoxDatas;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.module.category.helper.FileMimeTypeUtils;

import java.util.ArrayList;
import java.util.List;

public class SecretChestAdapter extends BaseAdapter {
    /**
     * Icons in cell order; this order must match ImgText, the cases in initMessage and the cache
     * keys "0" to "3".
     */
    public int imgs[] = {R.drawable.icon_image, R.drawable.icon_audio,
            R.drawable.icon_video, R.drawable.icon_text};

    private Context mContext;
    private CatchPrivateBoxDatas mCatchCategoryDatas;
    private String[] ImgText;
    private GridView grid;
    private SecretChestThread mThread;
    /**
     * These lists are filled only by the background thread, and each adapter starts with new
     * lists, so counts do not add up across instances.
     */
    private List<FileInfo> pictures = new ArrayList<FileInfo>();
    private List<FileInfo> musics = new ArrayList<FileInfo>();
    private List<FileInfo> videos = new ArrayList<FileInfo>();
    private List<FileInfo> documents = new ArrayList<FileInfo>();

    public SecretChestAdapter(Context context, GridView grid) {
        this.grid = grid;
        this.mContext = context;
        ImgText = new String[]{mContext.getString(R.string.category_picture),
                mContext.getString(R.string.category_music),
                mContext.getString(R.string.category_video),
                mContext.getString(R.string.file)};
        // mHandler is a field initializer, so it already exists when the thread below starts and
        // posts counts.
        mCatchCategoryDatas = CatchPrivateBoxDatas.getInstance();
        mThread = new SecretChestThread();
        mThread.start();

    }

    @Override
    public int getCount() {
        // One cell per icon.
        return imgs == null ? 0 : imgs.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                Holder holder = (Holder) msg.obj;
                int size = holder.size;
                int index = holder.index;

                // Finds the count TextView by the Integer tag set in getView; if the cell is not
                // bound yet, the null result is skipped and getView later reads the cached value
                // instead.
                TextView tvCounts = (TextView) grid.findViewWithTag(holder.index);
                if (tvCounts != null) {
                    try {
                        tvCounts.setText("( " + size + " )");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }

    };

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.grid_item, parent, false);
        }
        TextView tv = BaseViewHolder.get(convertView, R.id.tv_item);
        ImageView iv = BaseViewHolder.get(convertView, R.id.iv_item);
        TextView count = BaseViewHolder.get(convertView, R.id.tv_count);

        iv.setImageResource(imgs[position]);
        tv.setText(ImgText[position]);

        // Cache keys are the position as a string, matching what initMessage stores.
        String numbersFromMemoryCache = mCatchCategoryDatas.getNumbersFromMemoryCache(""
                + position);
        if (numbersFromMemoryCache == null) {
            count.setText("");
        } else {
            count.setText("( " + numbersFromMemoryCache + " )");
        }
        // The tag lets mHandler find this view by position; a recycled view gets its new position
        // here.
        count.setTag(position);

        return convertView;
    }

    class SecretChestThread extends Thread {
        @Override
        public void run() {
            initMessage();
        }

    }

    /**
     * Classifies each record by the first test that matches, image before audio before video, so a
     * path matching none is counted as a document. Example: three image paths and one unmatched
     * path post counts 3, 0, 0 and 1.
     */
    private void initMessage() {
        List<FileInfo> allSafetuBoxPath = PrivateChestDataBaseUtil.getAllSafetuBoxPath(mContext);
        for (FileInfo fileInfo : allSafetuBoxPath) {

            if (FileMimeTypeUtils.isImageTypeFromPath(fileInfo.filePath)) {
                pictures.add(fileInfo);
            } else if (FileMimeTypeUtils.isAudioTypeFromPath(fileInfo.filePath)) {
                musics.add(fileInfo);
            } else if (FileMimeTypeUtils.isVideoTypeFromPath(fileInfo.filePath)) {
                videos.add(fileInfo);
            } else {
                documents.add(fileInfo);
            }

        }

        // Message code 11 is the only one mHandler acts on; each count is posted and also cached,
        // so the cell gets it whether or not it is bound yet.
        for (int i = 0; i < imgs.length; i++) {
            Message msg = new Message();
            msg.what = 11;
            switch (i) {
                case 0:
                    int size = pictures.size();
                    msg.obj = new Holder(pictures.size(), i);
                    mHandler.sendMessage(msg);

                    mCatchCategoryDatas.addNumbersToMemoryCache("" + i, "" + size);
                    break;
                case 1:
                    int size1 = musics.size();
                    msg.obj = new Holder(size1, i);
                    mHandler.sendMessage(msg);
                    mCatchCategoryDatas.addNumbersToMemoryCache("" + i, "" + size1);
                    break;
                case 2:
                    int size2 = videos.size();
                    msg.obj = new Holder(size2, i);
                    mHandler.sendMessage(msg);
                    mCatchCategoryDatas.addNumbersToMemoryCache("" + i, "" + size2);
                    break;
                case 3:
                    int size3 = documents.size();
                    msg.obj = new Holder(size3, i);
                    mHandler.sendMessage(msg);
                    mCatchCategoryDatas.addNumbersToMemoryCache("" + i, "" + size3);
                    break;
            }
        }

    }

    /**
     * Carries a count and its cell position to the handler thread in Message.obj.
     */
    class Holder {
        int size;
        int index;

        public Holder(int size, int index) {
            this.size = size;
            this.index = index;
        }
    }

}
