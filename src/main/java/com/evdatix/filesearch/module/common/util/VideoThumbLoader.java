/*
 * Loads and caches one frame per video as a thumbnail for ImageViews. A lazily created single
 * instance keeps a map from video path to soft-referenced Bitmap. display shows a live cached
 * bitmap directly; otherwise it extracts a frame on an AsyncTask, then caches and shows it when
 * the task posts back. The lookup helpers treat an entry whose bitmap was cleared by the collector
 * or recycled as absent, and cleanAll recycles and drops everything.
 */
package com.evdatix.filesearch.module.common.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;

public class VideoThumbLoader {
    private static VideoThumbLoader instance;
    /**
     * Values are soft references, so the collector may clear thumbnails under memory pressure, and
     * every reader re-checks get() for null.
     */
    private HashMap<String, SoftReference<Bitmap>> imageCache = null;
    private static final String TAG = "VideoThumbLoader";

    private VideoThumbLoader() {
        if (imageCache == null) {
            imageCache = new HashMap<>();
        }
    }

    public static VideoThumbLoader getInstance() {
        if (instance == null) {
            instance = new VideoThumbLoader();
        }
        return instance;
    }

    /**
     * Recycles each bitmap still held before clearing the map, so any view still showing one of
     * them is left with a recycled bitmap.
     */
    public void cleanAll() {
        if (imageCache != null) {
            Iterator<String> iter = imageCache.keySet().iterator();
            while (iter.hasNext()) {
                Object key = iter.next();
                SoftReference<Bitmap> bitmap = imageCache.get(key);
                if (bitmap != null) {
                    if (bitmap.get() != null && !bitmap.get().isRecycled()) {
                        bitmap.get().recycle();
                    }
                }
            }

            imageCache.clear();
        }
    }

    public boolean isHasBitmap(String videoPath) {
        if (imageCache.containsKey(videoPath)) {
            SoftReference<Bitmap> softReference = imageCache.get(videoPath);
            Bitmap cache = softReference.get();
            if (cache != null && !cache.isRecycled()) {
                return true;
            }
        }

        return false;
    }

    /**
     * An existing live entry wins: the new bitmap is stored only when the path is absent or its
     * old bitmap was cleared or recycled.
     */
    public void putValue(String videoPath, Bitmap bitmap) {
        if (imageCache.containsKey(videoPath)) {
            SoftReference<Bitmap> softReference = imageCache.get(videoPath);
            Bitmap cache = softReference.get();
            if (cache != null && !cache.isRecycled()) {
                return;
            }
        }
        imageCache.put(videoPath, new SoftReference<>(bitmap));
    }

    public Bitmap getValue(String videoPath) {
        Bitmap cache = null;
        if (imageCache.containsKey(videoPath)) {
            SoftReference<Bitmap> softReference = imageCache.get(videoPath);
            cache = softReference.get();
            if (cache == null || cache.isRecycled()) {
                cache = null;
            }
        }
        return cache;
    }

    public void display(final String videoPath, final ImageView imageView) {
        if (imageCache == null) {
            return;
        }

        //如果已经被置换出来的,则重新加载
        if (imageCache.containsKey(videoPath)) {
            SoftReference<Bitmap> softReference = imageCache.get(videoPath);
            Bitmap cache = softReference.get();
            // A cached bitmap is used only when it is still alive and a view exists; otherwise the
            // frame is extracted again.
            if (imageView != null && cache != null && !cache.isRecycled()) {
                imageView.setImageBitmap(cache);
                return;
            }
        }
        new LoadAsyncTask(new ImageLoadListener() {
            @Override
            public void onLoadComplete(Bitmap bitmap) {
                // Runs from onPostExecute on the main thread. A load whose view is null, or whose
                // frame is null or recycled, is neither cached nor shown.
                if (imageView != null && bitmap != null && !bitmap.isRecycled()) {
                    imageCache.put(videoPath, new SoftReference<>(bitmap));
                    imageView.setImageBitmap(bitmap);
                }
            }
        }).execute(videoPath);
    }


    private interface ImageLoadListener {
        void onLoadComplete(Bitmap bitmap);
    }

    private class LoadAsyncTask extends AsyncTask<String, Void, Bitmap> {
        ImageLoadListener imageLoadListener;
        public LoadAsyncTask(ImageLoadListener imageLoadListener) {
            this.imageLoadListener = imageLoadListener;
        }

        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                String videoPath = params[0];
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                retriever.setDataSource(videoPath);
                // getFrameAtTime() with no argument lets the retriever choose a representative
                // frame, and the retriever is released before the bitmap is returned.
                Bitmap bitmap = retriever.getFrameAtTime();
                retriever.release();
                return bitmap;
            } catch (Throwable thrown) {
                // A video that can't be read or decoded yields no thumbnail.
                thrown.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            if(imageLoadListener != null){
                imageLoadListener.onLoadComplete(bitmap);
            }
        }
    }
}
