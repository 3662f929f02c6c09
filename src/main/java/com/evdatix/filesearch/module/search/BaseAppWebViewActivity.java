/*
 * Abstract activity base that configures the BaiduWebView in mWebView and turns its events into
 * overridable hooks. A subclass assigns mWebView, and optionally hasCache and mVideoFullLayout,
 * before calling setWebView, which applies settings and installs the chrome client, page client,
 * download handler and a script bridge. Page callbacks keep isPageFinished and isReceivedError
 * current for subclasses, full-screen video swaps the web view for mVideoFullLayout until back is
 * pressed or the page hides it, and the lifecycle methods pause, resume and finally tear down the
 * view.
 */
package com.evdatix.filesearch.module.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import com.evdatix.filesearch.common.base.BaseActivity;
import com.evdatix.filesearch.module.local.view.BaiduWebView;
import com.torvilia.sdk.common.bean.Ad;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * <p/>
 * Description:webViewActivity抽象类
 *
 */
public abstract class BaseAppWebViewActivity extends BaseActivity {

    protected BaiduWebView mWebView;
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    protected Ad mAd;
    /**
     * Read by setWebView and onDestroy, so set it before setWebView runs; when false the cache is
     * also cleared on destroy.
     */
    protected boolean hasCache = false;
    private int historyPostion;
    private int listSize;
    //true表示网页已经完全加载完，false表示没有完成
    protected boolean isPageFinished = false;
    protected boolean isReceivedError = false;

    /**
     * Call after mWebView, hasCache and mVideoFullLayout are set; the settings read hasCache
     * immediately.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void setWebView() {
        if(mWebView != null) {

            mWebView.setScrollbarFadingEnabled(true);
            mWebView.setDownloadListener(new DownloadHandler());

            WebSettings mSettings = mWebView.getSettings();
            mSettings.setBuiltInZoomControls(false);
            mSettings.setSupportZoom(false);
            mSettings.setDomStorageEnabled(true);
            mSettings.setUseWideViewPort(false);
            // A NullPointerException from enabling JavaScript is caught and printed, leaving the
            // rest of the setup to run.
            try {
                mSettings.setJavaScriptEnabled(true);
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
            mSettings.setAllowFileAccess(true);

            // 非KITKAT先阻止网络图片，页面加载完成后再放开
            boolean loadImg = Build.VERSION.SDK_INT != 19;
            // loadImg is true on every API level except 19 and is used as the block flag, so
            // network images are held back until onPageFinished lifts the block; on API 19 they
            // load from the start.
            mSettings.setBlockNetworkImage(loadImg);
            if(hasCache) {
                // 开启缓存
                mSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
                mSettings.setDatabaseEnabled(true);
                mSettings.setAppCacheEnabled(true);
                mSettings.setDomStorageEnabled(true);
                // 10 * 1024 * 1024 = 10485760 bytes; the cache lives in the files directory under
                // /webcache, via getAppCacaheDirname.
                mSettings.setAppCacheMaxSize(10 * 1024 * 1024);//设置缓存大小，10M
                mSettings.setAppCachePath(BaseAppWebViewActivity.getAppCacaheDirname(this));
            } else {
                mSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }

            mWebView.setWebChromeClient(new WebChromeClient() {

                @Override
                public void onReceivedTitle(WebView arg0, String arg1) {
                    // Hooks are skipped once the activity is finishing; onConsoleMessage has no
                    // such guard.
                    if(!isFinishing()) {
                        onWebReceivedTitle(arg0, arg1);
                        super.onReceivedTitle(arg0, arg1);
                    }
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    if(!isFinishing()) {
                        onWebProgressChanged(view, newProgress);
                        super.onProgressChanged(view, newProgress);
                    }
                }

                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    onWebConsoleMessage(consoleMessage);
                    return super.onConsoleMessage(consoleMessage);
                }

                @Override
                public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
                    if(!isFinishing()) {
                        if(mWebView != null && mVideoFullLayout != null) {
                            // Stored so hideFullScreenVideo can tell the page the custom view was
                            // dismissed. The swap only happens when both views exist, but the base
                            // client is called either way.
                            customViewCallback = callback;
                            mWebView.setVisibility(View.GONE);
                            mVideoFullLayout.setVisibility(View.VISIBLE);
                            mVideoFullLayout.addView(view);
                            setFullScreen();
                            setRequestedOrientation(
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }

                        super.onShowCustomView(view, callback);
                    }
                }

                @Override
                public void onHideCustomView() {
                    if(!isFinishing()) {
                        Log.i(TAG, "---onHideCustomView");
                        hideFullScreenVideo();
                        super.onHideCustomView();
                    }
                }

            });
            mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                    // false lets the web view load every link itself, inside this activity.
                    return false;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    isPageFinished = false;
                    onWebPageStarted(view, url, favicon);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                    onWebshouldInterceptRequest(view, url);

                    // null lets the request proceed normally; the hook only observes the URL.
                    return null;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);

                    isPageFinished = true;
                    onWebPageFinished(view, url);
                    // mSettings is the local captured from setWebView; the image block set earlier
                    // is cleared once the first page finishes and stays off for later pages.
                    if(mSettings.getBlockNetworkImage()) {
                        mSettings.setBlockNetworkImage(false);
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                                            String description, String failingUrl) {

                    super.onReceivedError(view, errorCode, description, failingUrl);
                    if(!isFinishing()) {
                        // Stops the failing load first, then marks the error through loadErrorPage
                        // before the subclass hook sees it.
                        mWebView.stopLoading();
                        Log.i(TAG, "---onReceivedError");
                        loadErrorPage();
                        onWebReceivedError(view, errorCode, description, failingUrl);
                    }

                }
            });
            mWebView.setSaveEnabled(false);
        }

        // 注册名为history的JS接口
        mWebView.addJavascriptInterface(new JsHistoryBridge(mWebView), "history");
    }

    /**
     * 隐藏全屏视频
     */
    private void hideFullScreenVideo() {
        // Order: release the page's custom view, empty and hide the container, then restore
        // portrait, leave full screen and show the web view again. Orientation always returns to
        // portrait, whatever it was before.
        if(customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }

        if(mVideoFullLayout != null) {
            mVideoFullLayout.setVisibility(View.GONE);
            mVideoFullLayout.removeAllViews();
        }

        if(mWebView != null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            quitFullScreen();

            mWebView.setVisibility(View.VISIBLE);


        }
    }

    //设置全屏
    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit from the current flags, leaving the others as they are.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    protected FrameLayout mVideoFullLayout;
    private int androidVersion;
    protected IX5WebChromeClient.CustomViewCallback customViewCallback;

    protected void loadErrorPage() {
        isReceivedError = true;
    }


    protected void onWebReceivedError(WebView view, int errorCode,
                                      String description, String failingUrl) {
    }

    protected void onWebProgressChanged(WebView view, int newProgress) {
    }

    protected void onWebshouldInterceptRequest(WebView view, String url) {
    }

    protected void onWebConsoleMessage(ConsoleMessage consoleMessage) {
    }

    protected void onWebReceivedTitle(WebView arg0, String arg1) {

    }

    protected void onWebPageFinished(WebView view, String url) {
    }

    protected void onWebPageStarted(WebView view, String url, Bitmap favicon) {
    }

    protected void shouldWebOverrideUrlLoading(WebView webview, String url) {
    }

    /**
     * Appends every URL it receives, duplicates included, and returns false so loading continues.
     */
    protected boolean onWebshouldOverrideUrlLoading(WebView webview, String url) {
        loadHistoryUrls.add(url);
        Log.i("214", loadHistoryUrls.size() + " : " + loadHistoryUrls.toString());
        return false;
    }

    public ArrayList<String> loadHistoryUrls = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        if(mWebView != null) {
            try {
                // Any exception, including one from the reflective lookup, is caught and printed
                // so the lifecycle call still completes.
                mWebView.resumeTimers();
                mWebView.onResume();
                Method method = mWebView.getClass().getMethod("onResume");
                method.invoke(mWebView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(mWebView != null) {
            try {
                mWebView.pauseTimers();
                mWebView.onPause();
                Method method = mWebView.getClass().getMethod("onPause");
                method.invoke(mWebView);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        Log.i("BaseAppWebViewActivity", "---onBackPressed");
        // super is not called, so back never finishes the activity here; with the default empty
        // onWebBack it does nothing unless video is full screen.
        if(mVideoFullLayout != null
                && mVideoFullLayout.getVisibility() == View.VISIBLE) {
            hideFullScreenVideo();
        } else {
            onWebBack();
        }
    }

    /** Leaves the screen when the page has nothing left to go back to. */
    public abstract void onBack();

    protected void onWebBack() {
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop loading and disable script, detach from the parent (removeAllViews
        // drops every child of that parent, not just the web view), clear content, history and
        // clients so no callback reaches the finishing activity, then destroy and drop the
        // reference. super.onDestroy runs even if a step throws.
        try {
            if(mWebView != null) {
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                ViewGroup parent = (ViewGroup) mWebView.getParent();
                if(parent != null) {
                    parent.removeAllViews();
                }

                mWebView.clearView();
                mWebView.removeAllViews();
                // With caching on, the cache is kept for the next visit.
                if(!hasCache) {
                    mWebView.clearCache(true);
                }
                mWebView.clearHistory();
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.setVisibility(View.GONE);
                mWebView.destroy();
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    public static String getAppCacaheDirname(Context context) {
        return context.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
    }

    /**
     * Downloads are not saved here; the URL is handed to whatever app handles ACTION_VIEW, in a
     * new task. A failure such as no matching app is printed and ignored, and a null URL is
     * ignored.
     */
    private class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
            if(url != null) {
                Log.e("webview", "download url = " + url
                        + ", mimetype = " + mimetype
                        + ", contentLength = "
                        + contentLength + ", userAgent = "
                        + userAgent + ", contentDisposition = "
                        + contentDisposition);
                Uri uri = null;
                try {
                    uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Each call is posted to the web view so navigation runs on its UI thread, not on the thread
     * that delivered the script call.
     */
    private class JsHistoryBridge {

        private static final String TAG = "JsObject";
        private WebView webView;

        public JsHistoryBridge(WebView webView) {
            this.webView = webView;
        }

        @JavascriptInterface
        public void back() {
            webView.post(new Runnable() {

                public void run() {
                    Log.i(TAG, "goBack:");
                    webView.goBack();
                }
            });
        }

        @JavascriptInterface
        public void forward() {
            Log.i(TAG, "forward:");

            webView.post(new Runnable() {

                public void run() {
                    webView.goForward();
                }
            });
        }

        @JavascriptInterface
        public void go(final String step) {
            webView.post(new Runnable() {

                public void run() {
                    try {
                        // step is a signed entry count: "-2" goes back two entries, "1" forward
                        // one; text that is not an integer, or null, raises NumberFormatException
                        // and is only logged.
                        webView.goBackOrForward(Integer.parseInt(step));
                    } catch (NumberFormatException e) {
                        Log.w(TAG, "go: invalid step " + step);
                    }
                }
            });
        }
    }

    protected abstract void onOverrideLoading();
}
