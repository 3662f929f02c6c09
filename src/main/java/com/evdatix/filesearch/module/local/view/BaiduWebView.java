/*
 * Tencent X5 web view that caches one bundled HTML page as a string, renders it on request, hands
 * only single-pointer touches to the base view and reports scrolling as deltas. All three
 * constructors call init, which reads assets/native.html once, so loadNativeHtml never rereads the
 * asset.
 */
package com.evdatix.filesearch.module.local.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.tencent.smtt.sdk.WebView;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class BaiduWebView extends WebView {

    public static final String TAG = BaiduWebView.class.getSimpleName();

    // 滑动到顶部的监听
    private ScrollTopListener scrollTopListener;


    public BaiduWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public BaiduWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaiduWebView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs on the constructing thread for every instance; because readAssetText falls back to "",
     * nativeHtml is never null afterwards.
     */
    private void init() {
        Log.e(TAG, "init: =initinitinitinit");
        nativeHtml = readAssetText("native.html");
    }

    public void loadNativeHtml() {
        // Null base and history URLs; if the asset could not be read this shows an empty page.
        loadDataWithBaseURL(null, nativeHtml, "text/html", "utf-8", null);
    }

    private String nativeHtml;

    /**
     * 读取assets中的文本文件（不保留换行），出错时返回空字符串
     */
    private String readAssetText(String fileName) {
        // Lines are joined with no separator, so "<p>a" and "b</p>" become "<p>ab</p>".
        String rv = "";
        BufferedReader reader = null;
        try {
            InputStreamReader isr = new InputStreamReader(getResources().getAssets().open(fileName));
            reader = new BufferedReader(isr);
            String t = "";
            while((t = reader.readLine()) != null) {
                rv += t;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Drops any partially read text so callers get either the whole file or nothing.
            rv = "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rv;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Events with two or more pointers, such as a pinch, return false without reaching the
        // base view.
        if (event.getPointerCount() == 1) {
            return super.onTouchEvent(event);
        }
        return false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollChangedCallback != null) {
            // Reports movement, not position: scrolling from t=100 to t=140 gives dt=40, and
            // scrolling back gives a negative value.
            scrollChangedCallback.onScrolled(l - oldl, t - oldt);
        }
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
    }

    public void setOnScrollTopListener(ScrollTopListener l) {
        this.scrollTopListener = l;
    }

    private ScrollChangedCallback scrollChangedCallback;

    public ScrollChangedCallback getOnScrollChangedCallback() {
        return scrollChangedCallback;
    }

    public void setOnScrollChangedCallback(ScrollChangedCallback onScrollChangedCallback) {
        this.scrollChangedCallback = onScrollChangedCallback;
    }

    public interface ScrollChangedCallback{
        public void onScrolled(int dl, int dt);
    }

    public interface ScrollTopListener {
        void onScrollTop();
    }

    public void setOnScrollTouchCallback(ScrollTouchListener l) {
        this.scrollTouchListener = l;
    }

    public ScrollTouchListener scrollTouchListener;

    public interface ScrollTouchListener {
        public void onTouchScrolled(int dl, int dt);
    }

    @Override
    public void goForward() {
        Log.e("bbb", "go forward");
        super.goForward();
    }

}
