/*
 * Builds DisplayImageOptions presets and sends loads through the shared ImageLoader singleton into
 * an ImageView. Most load methods pick an options object (the lazily cached default, one made by a
 * BaseImageLoaderUtil helper, or a freshly built one) and call
 * ImageLoader.getInstance().displayImage; the blur and GIF variants first wrap the view in an
 * ImageViewAware and set a flag on it, so the loader receives the wrapper instead of the bare
 * view. R.drawable.default_img is the placeholder wherever the caller passes none. mDefaultOption
 * is the only state, shared by every method that calls the no-argument createDefaultOption.
 */
package com.framework.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evdatix.filesearch.R;
import com.framework.library.imageloader.BaseImageLoaderUtil;
import com.framework.library.imageloader.core.DisplayImageOptions;
import com.framework.library.imageloader.core.ImageLoader;
import com.framework.library.imageloader.core.display.RoundedBitmapDisplayer;
import com.framework.library.imageloader.core.download.ImageDownloader;
import com.framework.library.imageloader.core.imageaware.ImageViewAware;
import com.framework.library.imageloader.core.listener.ImageLoadingListener;
import com.framework.library.imageloader.utils.ILCommonUtil;

public class ImageLoaderUtil extends BaseImageLoaderUtil {

    /**
     * Filled on the first createDefaultOption() call and reused afterwards; being public and
     * static, replacing it changes what every default load uses.
     */
    public static DisplayImageOptions mDefaultOption;

    /**
     * 创建圆角样式
     */
    public static DisplayImageOptions createRoundedOption(Context mContext,
                                                          int roundedDip) {
        // Delegates with default_img as the placeholder for loading, empty URI and failure.
        return createRoundedOption(mContext, roundedDip,
                R.drawable.default_img);
    }


    /**
     * 创建圆角样式
     */
    public static DisplayImageOptions createRoundedOption(Context mContext,
                                                          int roundedDip, int defaultImg) {
        // Starts from the base class builder so its settings are kept, then sets one placeholder
        // for all three states and a RoundedBitmapDisplayer whose radius is roundedDip converted
        // to pixels for this context's density.
        DisplayImageOptions.Builder builder = getBuilder();
        builder.showImageOnLoading(defaultImg);
        builder.showImageForEmptyUri(defaultImg);
        builder.showImageOnFail(defaultImg);
        RoundedBitmapDisplayer mDisplayer = new RoundedBitmapDisplayer(
                ILCommonUtil.dip2px(mContext, roundedDip));
        builder.displayer(mDisplayer);
        return builder.build();
    }


    public static DisplayImageOptions createGifDisplayImageOptions(int defaultImg) {
        // Starts from a bare Builder rather than getBuilder, keeping decoded images out of the
        // memory cache while still caching on disk; RGB_565 stores two bytes per pixel instead of
        // four.
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(false);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        // Placeholders are applied only for a positive resource id, so passing 0 gives options
        // with no loading, empty or failure image.
        if (defaultImg > 0) {
            builder.showImageOnLoading(defaultImg);
            builder.showImageForEmptyUri(defaultImg);
            builder.showImageOnFail(defaultImg);
        }
        return builder.build();
    }

    /**
     * 创建默认样式
     */
    public static DisplayImageOptions createDefaultOption() {
        // The first call builds the options with default_img; later calls return that same object.
        if (mDefaultOption == null) {
            mDefaultOption = createDefaultOption(R.drawable.default_img);
        }
        return mDefaultOption;
    }

    public static void loaderDrawableImage(ImageView imageView, int drawId) {
        // The resource id is wrapped into a drawable-scheme URI string so the loader resolves it
        // from app resources instead of treating it as a network URL.
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(drawId)), imageView);
    }


    /**
     * 不读取缓存，直接显示image
     */
    public static void loaderNoCacheImage(ImageView imageView, String url) {
        // Same as the listener overload, with no listener.
        loaderNoCacheImage(imageView, url, null);
    }

    /**
     * 不读取缓存，直接显示image
     */
    public static void loaderNoCacheImage(ImageView imageView, String url,
                                          ImageLoadingListener loadingListener) {
        // Options are rebuilt from the no-cache builder on every call, with default_img for all
        // three placeholder states; loadingListener may be null.
        final DisplayImageOptions.Builder builder = getNoCacheBuilder();
        builder.showImageOnLoading(R.drawable.default_img);
        builder.showImageForEmptyUri(R.drawable.default_img);
        builder.showImageOnFail(R.drawable.default_img);
        DisplayImageOptions imageOptions = builder.build();

        ImageLoader.getInstance().displayImage(url, imageView, imageOptions,
                loadingListener);
    }

    /**
     * 获取网络图片
     */
    public static void loaderDefaultImageBlur(ImageView imageView, String url) {
        DisplayImageOptions displayImageOptions = createDefaultOption();
        // Wrapping the view lets the blur flag travel with the load; the two trailing nulls pass
        // no further arguments to the loader.
        ImageViewAware aware = new ImageViewAware(imageView);
        aware.setHasBlur(true);
        ImageLoader.getInstance().displayImage(url, aware, displayImageOptions, null, null);
    }

    /**
     * 获取网络图片
     */
    public static void loaderDefaultImageBlur(ImageView imageView, String url,
                                              int defaultImage) {
        // Same as the two-argument blur load, but with options built around the caller's
        // placeholder instead of the cached default.
        DisplayImageOptions displayImageOptions = createDefaultOption(defaultImage);
        ImageViewAware aware = new ImageViewAware(imageView);
        aware.setHasBlur(true);
        ImageLoader.getInstance().displayImage(url, aware, displayImageOptions, null, null);
    }

    /**
     * 获取网络图片
     */
    public static void loaderDefaultImageBlurNoLoading(ImageView imageView, String url) {
        // Uses the no-loading variant of the default options with default_img, plus the blur flag
        // as above.
        DisplayImageOptions displayImageOptions = createDefaultNoLoadingOption(R.drawable.default_img);
        ImageViewAware aware = new ImageViewAware(imageView);
        aware.setHasBlur(true);
        ImageLoader.getInstance().displayImage(url, aware, displayImageOptions, null, null);
    }

    /**
     * 获取本地图片
     */
    public static void loaderDefaultLocalImage(ImageView imageView, String url, boolean isPlayGif) {
        // Local loads go through the no-cache builder with default_img for all three states;
        // isPlayGif is set on the ImageViewAware handed to the loader.
        final DisplayImageOptions.Builder builder = getNoCacheBuilder();
        builder.showImageOnLoading(R.drawable.default_img);
        builder.showImageForEmptyUri(R.drawable.default_img);
        builder.showImageOnFail(R.drawable.default_img);
        DisplayImageOptions options = builder.build();
        ImageViewAware aware = new ImageViewAware(imageView);
        aware.setShowGif(isPlayGif);
        ImageLoader.getInstance().displayImage(url, aware, options);
    }

    /**
     * 获取网络图片
     */
    public static void loaderDefaultImage(ImageView imageView, String url) {
        DisplayImageOptions displayImageOptions = createDefaultOption();
        ImageLoader.getInstance().displayImage(url, imageView,
                displayImageOptions);
    }

    /**
     * Like the two-argument form, but wraps the view so the isPlayGif flag reaches the loader.
     */
    public static void loaderDefaultImage(ImageView imageView, String url, boolean isPlayGif) {
        DisplayImageOptions displayImageOptions = createDefaultOption();
        ImageViewAware aware = new ImageViewAware(imageView);
        aware.setShowGif(isPlayGif);
        ImageLoader.getInstance().displayImage(url, aware, displayImageOptions);
    }


    /**
     * 获取网络图片
     */
    public static void loaderDefaultImage(ImageView imageView, String url,
                                          int defaultImage) {
        // Builds options from the caller's placeholder on each call instead of using the cached
        // default.
        DisplayImageOptions displayImageOptions = createDefaultOption(defaultImage);
        ImageLoader.getInstance().displayImage(url, imageView,
                displayImageOptions);
    }

    /**
     * 获取网络图片
     */
    public static void loaderDefaultImage(ImageView imageView, String url,
                                          ImageLoadingListener loadingListener) {
        // Cached default options plus a listener for load events.
        DisplayImageOptions displayImageOptions = createDefaultOption();
        ImageLoader.getInstance().displayImage(url, imageView,
                displayImageOptions, loadingListener);
    }

    /**
     * 加载图片，但没有默认图
     */
    public static void loaderImageNoDefaultImage(ImageView imageView,
                                                 String url, ImageLoadingListener mImageLoadingListener) {
        // Uses the base builder as is; no placeholder is set here, so any placeholders come only
        // from what getBuilder itself configures.
        DisplayImageOptions.Builder builder = getBuilder();
        DisplayImageOptions options = builder.build();
        ImageLoader.getInstance().displayImage(url, imageView, options,
                mImageLoadingListener);
    }

    /**
     * 加载图片，但没有默认图
     */
    public static void loaderImageNoDefaultImage(ImageView imageView,
                                                 String url) {
        DisplayImageOptions.Builder builder = getBuilder();
        DisplayImageOptions options = builder.build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }


    /**
     * 无正在加载中的图片
     */
    public static void loaderDefaultNoLoadingImage(ImageView imageView, String url, int drawableResId) {
        // Placeholder handling comes entirely from createDefaultNoLoadingOption with the caller's
        // resource id.
        DisplayImageOptions displayImageOptions = createDefaultNoLoadingOption(drawableResId);
        ImageLoader.getInstance().displayImage(url, imageView, displayImageOptions);
    }

    /**
     * 获取圆角网络图片
     */
    public static void loaderRoundImgage(Context mContext, ImageView imageView, String url, int roundedDip) {
        // Builds fresh rounded options on each call with default_img as placeholder; roundedDip is
        // in dip and converted to pixels inside createRoundedOption.
        DisplayImageOptions displayImageOptions = createRoundedOption(mContext, roundedDip);
        ImageLoader.getInstance().displayImage(url, imageView,
                displayImageOptions);
    }

}
