/*
 * Fills a four-cell grid with an icon, a localized title and a file count for the image, audio,
 * video and document lists given to the constructor. The constructor runs updateCounts, which
 * writes each list size into the shared LruStringCache under the cell index as its key and also
 * posts it to mHandler. getView reads the count back from the cache and tags the count TextView
 * with its position. That tag lets the handler find the view with findViewWithTag and rewrite its
 * text. List sizes are read only during construction.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.utils.LruStringCache;
import com.framework.db.bean.SafeBoxFileInfo;

import java.util.List;

public class CategoryGridAdapter extends BaseAdapter {
    /**
     * Order sets the cell order: index 0 to 3 also selects the title and the switch case in
     * updateCounts, and the array length is the cell count.
     */
    public int[] iconResIds = { R.drawable.icon_image, R.drawable.icon_audio,
            R.drawable.icon_video, R.drawable.icon_text };
    private Context mContext;
    private String[] titles;
    private List<SafeBoxFileInfo> imageFiles;
    private List<SafeBoxFileInfo> audioFiles;
    private List<SafeBoxFileInfo> videoFiles;
    private List<SafeBoxFileInfo> documentFiles;
    private GridView gridView;
    /**
     * Shared singleton cache keyed by the cell index as a string; for example, key "2" holds the
     * video count as text.
     */
    LruStringCache store;
    public CategoryGridAdapter(Context mContext, GridView gridView, List<SafeBoxFileInfo> imageFiles, List<SafeBoxFileInfo> audioFiles, List<SafeBoxFileInfo> videoFiles, List<SafeBoxFileInfo> documentFiles) {
        this.gridView = gridView;

        this.mContext = mContext;
        this.imageFiles = imageFiles;
        this.audioFiles = audioFiles;
        this.videoFiles = videoFiles;
        this.documentFiles = documentFiles;
        Log.e("pictures", imageFiles.toString());
        Log.e("musics", audioFiles.toString());
        Log.e("videos", videoFiles.toString());
        Log.e("documents", documentFiles.toString());
        // Must match iconResIds in length and order, since getView indexes both arrays with the
        // same position.
        this.titles = new String[]{
                (mContext.getString(R.string.category_picture)),
                (mContext.getString(R.string.category_music)),
                (mContext.getString(R.string.category_video)),
                (mContext.getString(R.string.file))};
        // Assigned before updateCounts, which writes into it.
        this.store = LruStringCache.getInstance();
        updateCounts();
    }
    /**
     * A field initializer runs before the constructor body, so this handler exists when
     * updateCounts posts to it; created without a Looper, it uses the looper of the constructing
     * thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new  Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {

            if ( msg.what == 11) {
                CountMessage msg1 =  (CountMessage)msg.obj;
                int count = msg1.size;
                int pos = msg1.index;
                // The Integer tag matches the one set in getView through equals; if that cell is
                // not bound yet the lookup is null and the message is dropped, and getView shows
                // the cached count instead.
                TextView tv = (TextView) gridView.findViewWithTag(msg1.index);
                if ( tv != null ) {
                    try {
                        tv.setText("( " + count + " )");
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }

                }
            }

        }
    };
    @Override
    public int getCount() {
        return iconResIds == null ? 0 : iconResIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position itself, not a file list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ( convertView == null ) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.grid_item, parent, false);
        }
        TextView tv_item = ViewHolderHelper.findCachedView(convertView, R.id.tv_item);
        ImageView iv_item = ViewHolderHelper.findCachedView(convertView, R.id.iv_item);
        TextView tvCount = ViewHolderHelper.findCachedView(convertView, R.id.tv_count);
        iv_item.setImageResource(iconResIds[position]);
        tv_item.setText(titles[position]);
        // For example, position 1 gives key "1" and the audio count; a null from an evicted or
        // never-stored key leaves the count blank.
        String count = store.get(position + "");
        if ( count == null ) {
            tvCount.setText("");
        } else {
            tvCount.setText("( " + count + " )");
        }
        // Set on every bind so a recycled view carries its current position for the handler's tag
        // lookup.
        tvCount.setTag(position);
        return convertView;
    }


    /**
     * For each cell, posts the count and caches it as text; for example, 5 images store "5" under
     * "0" and the cell shows "( 5 )".
     */
    private void updateCounts() {

        for ( int i = 0; i < iconResIds.length; i++ ) {

            // A fresh Message each pass, because one Message object can be queued only once.
            Message msg = new Message();
            msg.what = 11;
            switch ( i ) {
                case 0:
                    int size = imageFiles.size();
                    msg.obj =  new CountMessage(imageFiles.size(), i);
                    mHandler.sendMessage(msg);
                    store.put(i+"", size+"");
                    break;
                case 1:
                    int size2 = audioFiles.size();
                    msg.obj = new CountMessage(size2, i);
                    mHandler.sendMessage(msg);
                    store.put(i+"", size2+"");
                    break;
                case 2:
                    int size3 = videoFiles.size();
                    msg.obj = new CountMessage(size3, i);
                    mHandler.sendMessage(msg);
                    store.put(i+"", size3+"");
                    break;
                case 3:
                    int size4 = documentFiles.size();
                    msg.obj = new CountMessage(size4, i);
                    mHandler.sendMessage(msg);
                    store.put(i+"", size4+"");
                    break;
            }
        }
    }

    /**
     * Carries the count and cell index in msg.obj for the handler.
     */
    class CountMessage {
        public CountMessage(int size, int i) {
            this.size = size;
            index = i;
        }
        int size;
        int index;
    }

}
