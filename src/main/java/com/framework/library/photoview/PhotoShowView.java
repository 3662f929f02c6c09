/*
 * Shows an image that loads in two stages: an optional thumbnail, then the main image in a
 * zoomable PhotoView or, for GIFs, a GifImagePhotoView. The thumbnail stage runs only if
 * setThumbImgUrl was called before setImage. Once the thumbnail load fails, completes or is
 * cancelled, its callback starts the main load. The view is its own ImageLoadingListener for the
 * main load, and those callbacks toggle the progress bar and error text, leaving a loaded
 * thumbnail on screen as fallback. Taps and clicks on the child views go to one
 * OnViewClickListener.
 */
package com.framework.library.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.framework.common.utils.DisplayUtils;
import com.framework.common.utils.IImageUtil;
import com.framework.common.utils.ImageLoaderUtil;
import com.framework.library.gif.GifImagePhotoView;
import com.framework.library.imageloader.core.DisplayImageOptions;
import com.framework.library.imageloader.core.ImageLoader;
import com.framework.library.imageloader.core.assist.FailReason;
import com.framework.library.imageloader.core.download.ImageDownloader;
import com.framework.library.imageloader.core.imageaware.ImageViewAware;
import com.framework.library.imageloader.core.listener.ImageLoadingListener;

public class PhotoShowView extends RelativeLayout implements View.OnClickListener, ImageLoadingListener {

	private PhotoView mPhotoView;
	private GifImagePhotoView mGifImageView;
	private ImageView mThumbImage;
	private ProgressBar mProgressBar;
	private TextView mErrorTxt;
	private View mMainLayout;
	/**
	 * When false, onLoadingStarted hides the progress bar instead of showing it.
	 */
	private boolean isShowLoading = true;
	private OnViewClickListener listener;
	/**
	 * Main image URL after any file-scheme wrapping in loadImage; it is set only for non-empty
	 * URLs.
	 */
	private String imgUrl;
	private String thumbImgUrl;	
	/**
	 * Used to scale the thumbnail's height so it fills the screen width.
	 */
	private int screenWidth;
	private Context mContext;
	/**
	 * Inflates photo_show_view into this layout, looks up the child views and centres the main
	 * layout in this parent. It also routes taps on both image views, and clicks on the GIF view,
	 * thumbnail and main layout, to the single OnViewClickListener.
	 */
	public PhotoShowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		inflate(context, R.layout.photo_show_view, this);
		mPhotoView = (PhotoView) findViewById(R.id.photoview);		
		mGifImageView = (GifImagePhotoView) findViewById(R.id.gif_img);
		mThumbImage = (ImageView) findViewById(R.id.thumb_image);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mMainLayout = findViewById(R.id.main_layout);
		mErrorTxt = (TextView)findViewById(R.id.error_txt);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMainLayout.getLayoutParams();
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		mMainLayout.setLayoutParams(layoutParams);
		// The PhotoView gets only a tap listener here, not a click listener. The null check lets
		// taps arrive before setOnViewClickListener is called.
		mPhotoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				if(listener != null){
					listener.onViewClick(view);
				}
			}
		});	
	
		mGifImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				if(listener != null){
					listener.onViewClick(view);
				}
			}
		});	
		mGifImageView.setOnClickListener(this);
		mThumbImage.setOnClickListener(this);
		mMainLayout.setOnClickListener(this);
		screenWidth = DisplayUtils.getScreenWidth(mContext);
	}

	public PhotoShowView(Context context) {
		this(context, null);
		mContext = context;
	}

	public PhotoShowView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}
	

	/**
	 * Any exception from the inherited touch handling is swallowed and the event is reported as
	 * unhandled. The same guard wraps interception and dispatch below.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean b = false;
		try {
			b = super.onTouchEvent(event);
		} catch (Exception e) {
			b = false;
		}		
		return b;
	}

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	boolean b = false;
	try {
	    b = super.onInterceptTouchEvent(ev);
	} catch (Exception e) {
	    b = false;
	}
	
	return b;
    }
    
    @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
	boolean b = false;
	try {
	    b = super.dispatchTouchEvent(ev);
	} catch (Exception e) {
	    b = false;
	}
	return b;
    }
	
	public String getImgUrl() {
		return imgUrl;
	}	
	
	public String getThumbImgUrl() {
		return thumbImgUrl;
	}

	public void setThumbImgUrl(String thumbImgUrl) {
		this.thumbImgUrl = thumbImgUrl;
	}

	/**
	 * Loads with 0 passed as the default image.
	 */
	public void setImage(String url) {
		setImage(url,0);
	}
	
	public void setImage(final String url,final int defaultImage) {
		if(!TextUtils.isEmpty(thumbImgUrl)){
			// The thumbnail stays hidden until it loads. This lets the main load's failure and
			// cancel callbacks use its visibility to tell whether a fallback is on screen.
			mThumbImage.setVisibility(View.GONE);
			ImageLoaderUtil.loaderImageNoDefaultImage(mThumbImage, thumbImgUrl, new ImageLoadingListener() {				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
					PhotoShowView.this.onLoadingStarted(imageUri, view);
				}				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// A failed thumbnail still goes on to load the main image.
					loadImage(url,defaultImage);									
				}				
				@Override
				public void onLoadingComplete(String imageUri, View view, Object loadedImage) {
					if(loadedImage != null && loadedImage instanceof Bitmap){
						Bitmap bmp = (Bitmap)loadedImage;
						// Keeps the bitmap's aspect ratio at screen width. For example,
						// screenWidth 1080 and a 400x300 bitmap give 1080*300/400 = 810.
						// Multiplying before dividing keeps integer maths from truncating the
						// ratio to zero.
						int height = screenWidth * bmp.getHeight()/bmp.getWidth();
						view.getLayoutParams().width = LayoutParams.MATCH_PARENT;
						view.getLayoutParams().height = height;
					}
					mThumbImage.setVisibility(View.VISIBLE);
					mErrorTxt.setVisibility(View.GONE);
					// The main load starts only after the thumbnail is visible and the error text
					// is cleared.
					loadImage(url,defaultImage);
				}				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					loadImage(url,defaultImage);	
				}
			});
		}else{
			loadImage(url,defaultImage);	
		}
	}
	
	private void loadImage(String url,int defaultImage){
		//处理本地的路径
		if (!TextUtils.isEmpty(url) && ImageDownloader.Scheme.UNKNOWN == ImageDownloader.Scheme.ofUri(url)){
			url = ImageDownloader.Scheme.FILE.wrap(url);
		}
		if(!TextUtils.isEmpty(url)){
			imgUrl = url;
			// GIFs go to the GIF view with GIF display options, and other images go to the
			// PhotoView. The unused view is hidden so only one shows at a time.
			if(IImageUtil.isGif(url)){
				mPhotoView.setVisibility(View.GONE);
				mGifImageView.setVisibility(View.VISIBLE);
				DisplayImageOptions displayImageOptions = ImageLoaderUtil.createGifDisplayImageOptions(defaultImage);
				ImageLoader.getInstance().displayImage(url, mGifImageView, displayImageOptions, this);
			}else{				
				mPhotoView.setVisibility(View.VISIBLE);
				mGifImageView.setVisibility(View.GONE);
				
				DisplayImageOptions displayImageOptions = ImageLoaderUtil.createDefaultOption(defaultImage);
				// The PhotoView is wrapped in an ImageViewAware with
				// setNoUseImageViewScaleType(true), while the GIF view is passed to displayImage
				// directly.
				ImageViewAware imageViewAware = new ImageViewAware(mPhotoView);
				imageViewAware.setNoUseImageViewScaleType(true);
				ImageLoader.getInstance().displayImage(url, imageViewAware, displayImageOptions, this);	
			}
		}else{
			// An empty URL starts no load and fires no callbacks, and imgUrl keeps its previous
			// value.
			mPhotoView.setVisibility(View.GONE);
			mGifImageView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		if(listener != null){
			listener.onViewClick(v);
		}
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// The thumbnail stage forwards its start here too, so the progress bar covers both loads.
		if(isShowLoading){
			mProgressBar.setVisibility(View.VISIBLE);
		}else{
			mProgressBar.setVisibility(View.GONE);
		}
		mErrorTxt.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		mProgressBar.setVisibility(View.GONE);		
		// The error text appears only when no thumbnail is showing, so a loaded thumbnail stays as
		// the visible fallback.
		if(mThumbImage.getVisibility() == View.GONE){
			mErrorTxt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Object loadedImage) {
		mProgressBar.setVisibility(View.GONE);
		mErrorTxt.setVisibility(View.GONE);
		// The main image has arrived, so the thumbnail placeholder is removed.
		mThumbImage.setVisibility(View.GONE);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		mProgressBar.setVisibility(View.GONE);
		if(mThumbImage.getVisibility() == View.GONE){
			mErrorTxt.setVisibility(View.VISIBLE);
		}
	}

	public interface OnViewClickListener{
		public void onViewClick(View view);
	}
	
	public void setOnViewClickListener(OnViewClickListener listener){
		this.listener = listener;
	}
	
	/**
	 * Applies to both image views, so the setting holds whichever one loadImage makes visible.
	 */
	public void setZoomable(boolean zoomable) {
		mPhotoView.setZoomable(zoomable);
		mGifImageView.setZoomable(zoomable);
	}
	
	public void setMaxHeight(int maxHeight){
		mPhotoView.setMaxHeight(maxHeight);
		mGifImageView.setMaxHeight(maxHeight);
	}
	
	/**
	 * Writes the same size into both image views' existing layout params, so the hidden view
	 * matches once it is shown.
	 */
	public void setSize(int width,int height){
		mPhotoView.getLayoutParams().width = width;
		mPhotoView.getLayoutParams().height = height;
		mGifImageView.getLayoutParams().width = width;
		mGifImageView.getLayoutParams().height = height;
	}
	
	public void setShowLoading(boolean isShowLoading){
		// Read in onLoadingStarted, so it affects only loads that start after this call.
		this.isShowLoading = isShowLoading;
	}
	
	public void setScaleType(ImageView.ScaleType scaleType){
		mPhotoView.setScaleType(scaleType);
		mGifImageView.setScaleType(scaleType);
	}
}
