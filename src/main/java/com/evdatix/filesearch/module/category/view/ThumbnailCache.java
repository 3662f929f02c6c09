/*
 * Keeps decoded thumbnails in a single LruCache sized to a fifth of the heap, and provides static
 * helpers that decode video frames and downsampled images. The cache is measured in bytes, since
 * sizeOf returns each bitmap's byte count. Eviction of the least recently used entries starts once
 * the stored pixel data passes the limit. The decode helpers never touch the cache: callers decode
 * with loadThumbnail and store the result with putBitmap under a key they choose.
 */
package com.evdatix.filesearch.module.category.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.util.LruCache;

import com.evdatix.filesearch.module.category.helper.FileTypeChecker;

public class ThumbnailCache{

    //LruCache通过HashMap实现了从key到值的强引用。内联添加(put)或者获取最近被访问的值。
//当缓存满时，它会尽可能使没有使用过的内容废弃掉。LruCache要求最小的容量。
//这个解决了我们必须要手动缩放到内存的情况，从强迫我们跟踪key到我们Value中。
    private static LruCache<String, Bitmap> cache;
    /**
     * The cache field is static but built in the private constructor, so getInstance must run
     * before putBitmap, getBitmap or getSize.
     */
    private static ThumbnailCache instance;

    /**
     * Constructor builds the LRUCache
     * 采用单例模式，保证程序运行期间只存在一份LRUCache对象
     */
    private ThumbnailCache() {
        // setup LRUCache
        final int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // For example, a 256 MB heap limit gives about 51.2 MB of cached pixel data.
        final int cacheSize = maxMemory / 5; // 20%
        cache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmapSize(key, bitmap);
            }

            protected int bitmapSize(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    /**
     * synchronized中文意思是同步，可以在类的方法，变量，和代码块中使用，当有线程访问synchronized标记的方法、变量、代码块时，
     * 其他线程对synchronized中的所有方法，变量，代码块的访问将被阻塞。这样就保证了保证了同一时间只有一个线程访问到对象的同步方法。
     */
    public static synchronized ThumbnailCache getInstance() {
        if (instance == null) {
            synchronized (ThumbnailCache.class){
                instance = new ThumbnailCache();
            }
        }
        return instance;
    }

    public void putBitmap(String key, Bitmap bitmap) {
        // An existing entry is kept: putting the same key again does not replace the stored
        // bitmap, though the lookup marks it as recently used.
        if (getBitmap(key) == null) {
            synchronized (cache) {
                if (key != null && bitmap != null) {
                    cache.put(key, bitmap);
                }
            }
        }
    }

    public int  getSize() {
        // putCount counts put calls over the cache's life, not the current entries or bytes.
        return cache.putCount();
    }

    /**
     * 创建视频缩略图
     * @param path
     * @return Bitmap
     */
    public static Bitmap getVideoThumbnail(String path) {
        Bitmap bitmap = null;
        // 获取视频的缩略图
        bitmap = ThumbnailUtils.createVideoThumbnail(path, Thumbnails.MINI_KIND);
        // The frame is cropped and scaled to exactly 80 by 50, and OPTIONS_RECYCLE_INPUT frees the
        // full-size frame.
        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 80, 50,
                ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        return bitmap;
    }

    public Bitmap getBitmap(String key) {
        return cache.get(key);
    }


    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth) {
        // Raw width of image
        final int width = options.outWidth;
        int inSampleSize = 1;

        // The ratio is rounded, not floored: width 4000 with reqWidth 1000 gives 4, width 1500
        // gives round(1.5) = 2, and any width at or below reqWidth keeps 1.
        if (width > reqWidth) {

            // Calculate ratio of width
            final int widthRatio = Math.round((float) width/ (float) reqWidth);

            inSampleSize = widthRatio;
        }

        return inSampleSize;
    }

    public static Bitmap loadThumbnail(String path, int targetWidth) {

        Bitmap priceThumb = null;

        // Videos always get the fixed 80 by 50 frame and ignore targetWidth.
        if (FileTypeChecker.isVideo(path)) {
            priceThumb = getVideoThumbnail(path);
        } else {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // The first decode only reads the dimensions into options without allocating pixels,
            // so the sample size can be chosen before the real decode.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);

            options.inSampleSize = calculateInSampleSize(options, targetWidth);//计算图片的压缩比
            options.inJustDecodeBounds = false;

            priceThumb = BitmapFactory.decodeFile(path, options);
        }
        return priceThumb;
    }
}
