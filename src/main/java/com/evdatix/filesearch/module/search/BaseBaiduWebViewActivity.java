/*
 * Runs a Tencent X5 WebView that a subclass puts in mWebView before calling setWebView. setWebView
 * applies the settings and installs chrome, view and download listeners, and each callback
 * forwards to an empty protected onWeb* hook for subclasses to override. During full-screen video
 * the web view is hidden, the video view goes into mVideoFullLayout and the screen turns
 * landscape; onHideCustomView or a back press reverses this. The activity lifecycle pauses,
 * resumes and finally destroys the view. A JavaScript object named "history" lets page scripts
 * move back and forward, posted to the view's thread.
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

import java.util.ArrayList;

/**
 * 简单封装一个webview，在此基础上优化
 */
public abstract class BaseBaiduWebViewActivity extends BaseActivity {
    /**
     * Each URL that reaches the default onWebshouldOverrideUrlLoading is appended here, repeats
     * included; nothing in this class removes entries.
     */
    public ArrayList<String> loadHistoryUrls = new ArrayList<String>();
    /** 全屏视频容器 */
    protected FrameLayout mVideoFullLayout;
    protected BaiduWebView mWebView;
    /**
     * Set only when a custom view is shown while both mWebView and mVideoFullLayout exist, and
     * called back in hideFullScreenVideo.
     */
    protected IX5WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Appended to the app's files directory by getAppCacaheDirname.
     */
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    private int androidVersion;
    private int historyPostion;
    private int listSize;
    /**
     * Must be set before setWebView, which reads it to choose the cache mode; onDestroy reads it
     * again to decide whether to clear the cache.
     */
    protected boolean hasCache = false;
    /**
     * False from onPageStarted until onPageFinished, so it reports whether the current load has
     * completed.
     */
    protected boolean isPageFinished = false;
    /**
     * Set to true by loadErrorPage on any load error; nothing in this class sets it back to false.
     */
    protected boolean isReceivedError = false;

    protected Ad mAd;

    /**
     * Precondition: mWebView is already assigned, otherwise the whole method does nothing.
     * hasCache must also be final by this point.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void setWebView() {
        if (mWebView != null) {
            mWebView.setScrollbarFadingEnabled(true);
            mWebView.setDownloadListener(new ViewDownloadListener());
            WebSettings settings = this.mWebView.getSettings();// WebSetting调整
            settings.setBuiltInZoomControls(false);// 设置缩放按钮
            settings.setSupportZoom(false);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(false);
            // A NullPointerException here is printed and the remaining settings are still applied.
            try {
                settings.setJavaScriptEnabled(true);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            settings.setAllowFileAccess(true);// 可以读取文件缓存
            // Network images are blocked on every API level except KitKat (19) and unblocked in
            // onPageFinished. For example, on API 21 the text renders first and the images follow
            // once the page has finished; on API 19 images load at once.
            settings.setBlockNetworkImage(Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT);// 设置不加载网络图片
            if (hasCache) {
                // 启用缓存
                settings.setCacheMode(WebSettings.LOAD_DEFAULT);
                settings.setDatabaseEnabled(true);
                settings.setAppCacheEnabled(true);
                settings.setDomStorageEnabled(true);
                // 10 * 1024 * 1024 = 10,485,760 bytes.
                settings.setAppCacheMaxSize(10 * 1024 * 1024);// 缓存大小最大为10M
                settings.setAppCachePath(getAppCacaheDirname(this));
            } else {
                // 不使用缓存：
                settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            }

            this.mWebView.setWebChromeClient(new WebChromeClient() {
                public void onReceivedTitle(WebView view, String title) {
                    // While the activity is finishing, neither the hook nor super runs.
                    if (!isFinishing()) {
                        onWebReceivedTitle(view, title);
                        super.onReceivedTitle(view, title);
                    }
                }

                public void onProgressChanged(WebView view, int newProgress) {
                    if (!isFinishing()) {
                        onWebProgressChanged(view, newProgress);
                        super.onProgressChanged(view, newProgress);
                    }
                }

                // Unlike the title and progress callbacks, console messages reach the hook even
                // while finishing.
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    onWebConsoleMessage(consoleMessage);
                    return super.onConsoleMessage(consoleMessage);
                }

                @Override
                public void onShowCustomView(View view,
                                             IX5WebChromeClient.CustomViewCallback customViewCallback) {
                    // Full screen is entered only if both mWebView and mVideoFullLayout are
                    // non-null; super is still called when either is missing.
                    if (!isFinishing()) {
                        if (mWebView != null) {
                            if (null != mVideoFullLayout) {
                                BaseBaiduWebViewActivity.this.customViewCallback = customViewCallback;
                                mWebView.setVisibility(View.GONE);
                                mVideoFullLayout.setVisibility(View.VISIBLE);
                                // The video view is added to the container, then the window flag
                                // and landscape orientation are applied. hideFullScreenVideo
                                // undoes each step.
                                mVideoFullLayout.addView(view);
                                setFullScreen();
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        }

                        super.onShowCustomView(view, customViewCallback);
                    }
                }

                @Override
                public void onHideCustomView() {
                    if (!isFinishing()) {
                        Log.i(TAG, "---onHideCustomView");
                        hideFullScreenVideo();
                        super.onHideCustomView();
                    }
                }
            });

            this.mWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // The hooks decide; by default false lets the WebView load the URL itself.
                    shouldWebOverrideUrlLoading(view, url);
                    // shouldWebOverrideUrlLoading runs first, for side effects only. Only the
                    // boolean from onWebshouldOverrideUrlLoading reaches the WebView.
                    return onWebshouldOverrideUrlLoading(view, url);
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Reset before the hook runs, so a subclass sees false inside
                    // onWebPageStarted.
                    isPageFinished = false;
                    onWebPageStarted(view, url, favicon);
                }

                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    onWebshouldInterceptRequest(view, url);
                    // The hook only observes. Returning null lets the WebView fetch the resource
                    // itself.
                    return null;
                }

                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Set before the hook, so onWebPageFinished sees true. The image block
                    // captured from setWebView's settings is lifted after the first finished page
                    // and stays off.
                    isPageFinished = true;
                    onWebPageFinished(view, url);
                    if (settings.getBlockNetworkImage()) {
                        settings.setBlockNetworkImage(false);
                    }
                }

                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    if (!isFinishing()) {
                        // Loading stops on the activity's mWebView, not the callback's view.
                        // loadErrorPage runs before onWebReceivedError, so with the default
                        // loadErrorPage the hook already sees isReceivedError as true.
                        mWebView.stopLoading();
                        Log.i(TAG, "---onReceivedError");
                        loadErrorPage();
                        onWebReceivedError(view, errorCode, description, failingUrl);
                    }
                }
            });
            // With saving disabled, the framework does not keep this view's state in the
            // activity's saved instance state.
            this.mWebView.setSaveEnabled(false);

            // 调用js
            mWebView.addJavascriptInterface(new JsHistoryBridge(mWebView), "history");
        }

    }

    protected abstract void onOverrideLoading();

    /**
     * Hands a download URL to any app that handles ACTION_VIEW, started as a new task. A null URL
     * is ignored, and failures such as no matching app are caught and printed.
     */
    private class ViewDownloadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url,
                                    String userAgent,
                                    String contentDisposition,
                                    String mimetype,
                                    long contentLength) {
            if (url != null) {
                Log.e("webview", "download url = " + url + ", mimetype = " + mimetype + ", contentLength = " + contentLength + ", userAgent = " + userAgent + ", contentDisposition = " + contentDisposition);
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * 加载错误页面
     */
    protected void loadErrorPage() {
        // The default only records the error in isReceivedError; subclasses may override it to
        // show something.
        isReceivedError = true;
    }

    /**
     * 隐藏视频
     */
    private void hideFullScreenVideo() {
        // Hide the full screen container and remove the Web UI.
        if (null != customViewCallback) {
            // Tells the WebView that the full-screen view has been dismissed.
            customViewCallback.onCustomViewHidden();
        }
        if (null != mVideoFullLayout) {
            mVideoFullLayout.setVisibility(View.GONE);
            // Removing the children detaches the video view added in onShowCustomView, so the next
            // show starts with an empty container.
            mVideoFullLayout.removeAllViews();
        }
        if (mWebView != null) {
            // Portrait orientation and leaving full screen happen only when mWebView still exists,
            // for example not after onDestroy has cleared it.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            quitFullScreen();
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Web页面回调监听
     */

    protected void onWebshouldInterceptRequest(WebView view, String url) {
    }

    protected void onWebReceivedError(WebView view, int errorCode, String description,
                                      String failingUrl) {
    }

    protected void onWebProgressChanged(WebView view, int newProgress) {
    }

    /**
     * 系统日志，可以进行日志的监控
     */
    protected void onWebConsoleMessage(ConsoleMessage consoleMessage) {
    }

    protected void onWebReceivedTitle(WebView view, String title) {
    }

    /**
     * 页面加载完成，用于可以用隐藏进度球
     */
    protected void onWebPageFinished(WebView view, String url) {
    }

    /**
     * 网页开始加载，可以显示进度球
     */
    protected void onWebPageStarted(WebView view, String url, Bitmap favicon) {
    }

    /**
     * 有新活动需要加载的时候进行的操作，例如新Activity跳转
     */
    protected void shouldWebOverrideUrlLoading(WebView view, String url) {
    }

    /**
     * 加载历史记录
     */
    protected boolean onWebshouldOverrideUrlLoading(WebView view, String url) {
        // Records the URL, repeats included, and returns false so the WebView loads it itself.
        loadHistoryUrls.add(url);
        Log.i("214",loadHistoryUrls.size() + " : " + loadHistoryUrls.toString());
        return false;
    }


    /**
     * 设置全屏幕显示
     */
    private void setFullScreen() {
        // Hides the status bar; quitFullScreen clears this same flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 设置竖屏幕显示 Activity
     */
    private void quitFullScreen() {
        // 声明当前屏幕
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // 设置非全屏
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // FLAG_FULLSCREEN is removed through the attributes and then FLAG_LAYOUT_NO_LIMITS is
        // cleared. This returns the window to normal layout whether or not either flag was set.
        getWindow().setAttributes(attrs);
        // 清除全屏flag
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 左键返回，网页后退
     */
    @Override
    public void onBackPressed() {
        Log.i("BaseAppWebViewActivity", "---onBackPressed");
        // A visible video container takes priority: back leaves full screen first. Otherwise
        // onWebBack runs, which is empty by default, and super.onBackPressed is never called, so
        // back does nothing unless a subclass overrides onWebBack.
        if (null != mVideoFullLayout && mVideoFullLayout.getVisibility() == View.VISIBLE) {
            hideFullScreenVideo();
        } else {
            onWebBack();
        }
    }

    /** Leaves the screen when the page has nothing left to go back to. */
    public abstract void onBack();

    protected void onWebBack() {
    }

    /**
     * 避免webview存在内存泄露，在销毁的时候进行内存删除
     */
    @Override
    protected void onDestroy() {
        // Teardown order: stop loading, disable JavaScript, detach from the parent, clear, drop
        // the clients, then destroy. Any exception is printed and super.onDestroy still runs.
        try {
            if (null != mWebView) {
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                // The parent's removeAllViews removes every child of that parent, not only the web
                // view.
                ViewGroup parent = (ViewGroup) mWebView.getParent();// 先从layout中移除
                if (parent != null) {
                    parent.removeAllViews();
                }
                mWebView.clearView();
                mWebView.removeAllViews();
                // The cache is cleared only when caching was not enabled in setWebView.
                if (!hasCache) {// 退出时清楚cache
                    mWebView.clearCache(true);
                }
                mWebView.clearHistory();
                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.setVisibility(View.GONE);
                mWebView.destroy();
                // Nulling the field makes later onPause, onResume and full-screen code skip the
                // web view through their null checks.
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }


    /**
     * 进入后台暂停监听并且暂停线程
     */
    @Override
    public void onPause() {
        super.onPause();
        if (null != mWebView) {
            try {
                // Timers are paused first, then onPause is called directly. After that a public
                // onPause is looked up by name and invoked through reflection; a missing method or
                // a failed call is caught and printed.
                mWebView.pauseTimers();
                mWebView.onPause();
                mWebView.getClass().getMethod("onPause").invoke(mWebView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 进入应用后回复监听并且重启线程
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != mWebView) {
            try {
                // Mirrors onPause: timers resume, then onResume is called directly and again
                // through reflection, with failures printed.
                mWebView.resumeTimers();
                mWebView.onResume();
                mWebView.getClass().getMethod("onResume").invoke(mWebView, (Object[]) null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For example, if getFilesDir() is "/x/files", this returns "/x/files/webcache".
     */
    public static String getAppCacaheDirname(Context context) {
        String packagedir = context.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        return packagedir;
    }
    /**
     * Registered for page scripts under the name "history". Its methods are called from JavaScript
     * rather than the UI thread, so every navigation is posted to the web view.
     */
    private class JsHistoryBridge {

        private static final String TAG = "JsObject";
        private WebView webView;

        /**
         * Holds the same mWebView that setWebView passes in.
         */
        public JsHistoryBridge(WebView webView) {
            this.webView = webView;
        }

        /**
         * Posts goBack; the WebView does nothing if it has no earlier history entry.
         */
        @JavascriptInterface
        public void back() {
            //异步
            webView.post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "goBack:");
                    webView.goBack();// 后退
                }
            });
        }


        @JavascriptInterface
        public void forward() {
            // Logs on the calling thread before posting, while back logs inside the runnable.
            Log.i(TAG, "forward:");
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.goForward();// 前进
                }
            });
        }

        /**
         * The index is parsed inside the runnable, so a bad value is logged on the view's thread.
         * A null index also throws NumberFormatException there and is logged.
         */
        @JavascriptInterface
        public void go(final String index) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // index must be a decimal integer string. For example, "-2" goes back two
                    // entries; a non-numeric value is logged and ignored.
                    try {
                        webView.goBackOrForward(Integer.parseInt(index));// index参数整型
                    } catch (NumberFormatException e) {
                        Log.i(TAG, "go: invalid index " + index);
                    }
                }
            });
        }
    }
}
