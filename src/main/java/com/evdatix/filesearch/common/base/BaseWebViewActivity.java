/*
 * Base activity that configures a WebView and turns its callbacks into overridable hooks for
 * subclasses. Subclasses assign mWebView, and optionally mVideoFullLayout, mAd and hasCache,
 * before calling setWebView, which applies settings, a download listener, a chrome client for
 * titles, progress, console and full-screen video, and a view client for link routing, page start
 * and finish, and errors. Page state is kept in isPageFinished and isReceivedError. Lifecycle
 * overrides pause, resume and tear down the WebView, and back presses leave full-screen video
 * first, then go to onWebBack.
 */
package com.evdatix.filesearch.common.base;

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
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.torvilia.sdk.common.bean.Ad;
import com.torvilia.sdk.common.bean.ApkInfo;

import java.lang.reflect.Method;

public abstract class BaseWebViewActivity extends BaseActivity {

    private static final String TAG = "BaseWebViewActivity";
    //webview缓存的目录
    private static final String APP_CACAHE_DIRNAME = "/webcache";
    protected WebView mWebView;
    /**
     * When non-null, Play store links opened from the page have their package name copied into
     * this ad's ApkInfo, which is then passed to canInstallApk.
     */
    protected Ad mAd = null;


    /**
     * Holder for full-screen video; while null, full-screen requests leave the WebView in place.
     */
    protected FrameLayout mVideoFullLayout;
    /**
     * Kept so hideFullScreenVideo can tell the WebView its custom view has been hidden.
     */
    protected WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Read by setWebView and onDestroy, so it must be set before setWebView; when false, caching
     * is off and the cache is cleared on destroy.
     */
    protected boolean hasCache = false;
    /**
     * Set true in onPageFinished and back to false in onPageStarted.
     */
    protected boolean isPageFinished = false;//用于标识页面是否加载完毕
    protected boolean isReceivedError = false;//用于标识页面是否加载失败




    @SuppressLint("SetJavaScriptEnabled")
    protected void setWebView() {
        // Does nothing until a subclass has assigned mWebView.
        if (mWebView == null) {
            return;
        }
        mWebView.setScrollbarFadingEnabled(true);
        // Downloads are not handled in the page; FileDownloadListener hands each URL to another
        // app.
        mWebView.setDownloadListener(new FileDownloadListener());

        WebSettings settings = mWebView.getSettings();
        settings.setBuiltInZoomControls(false);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(false);

        settings.setSupportZoom(false);


        // A NullPointerException from this call is printed and setup goes on.
        try {
            settings.setJavaScriptEnabled(true);
        }catch (NullPointerException e){
            e.printStackTrace();
        }
        settings.setAllowFileAccess(true);
        // Network images are held back during loading on every release except KitKat;
        // onPageFinished lifts the block once the page is done.
        settings.setBlockNetworkImage(android.os.Build.VERSION.SDK_INT != android.os.Build.VERSION_CODES.KITKAT);
        if (hasCache) {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDatabaseEnabled(true);//启用数据库
            settings.setAppCacheEnabled(true);//启用缓存
            settings.setAppCacheMaxSize(1024 * 1024 * 10);//设置缓存大小为10M
            settings.setAppCachePath(getAppCacaheDirname(BaseWebViewActivity.this));//获取缓存路径
        } else {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Skipped once the activity is finishing, so subclasses get no title calls during
                // teardown.
                if (!isFinishing()) {
                    onWebReceivedTitle(view, title);
                    super.onReceivedTitle(view, title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (!isFinishing()) {
                    onWebProgressChanged(view, newProgress);
                }
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Logged for every console message, whatever its level, before the hook runs.
                Log.i(TAG,"----js调用异常");
                onWebConsoleMessage(consoleMessage);
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Log.i(TAG,"---onShowCustomView");
                if (isFinishing()) {
                    return;
                }
                // Full screen needs both the WebView and the container; otherwise only the default
                // handling runs.
                if (mWebView != null && mVideoFullLayout != null) {
                    customViewCallback = callback;
                    mWebView.setVisibility(View.GONE);
                    mVideoFullLayout.setVisibility(View.VISIBLE);
                    mVideoFullLayout.addView(view);
                    setFullScreen();
                    // 横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                if (isFinishing()) {
                    return;
                }
                Log.i(TAG,"---onHideCustomView");
                hideFullScreenVideo();
                super.onHideCustomView();
            }
        });


        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String linkUrl) {
                Log.i(TAG,"---shouldOverrideUrlLoading + linkUrl : "+linkUrl);
                boolean bcatch = true;
                try {
                    if (linkUrl.startsWith("http:") || linkUrl.startsWith("https:")) {
                        view.loadUrl(linkUrl);

                        if (mAd != null && linkUrl.startsWith("https://play.google.com/store/apps/details?id=")) {
                            // The package name runs from after the id= prefix to the first &, or
                            // to the end: a link ending id=a.b.c&hl=en gives a.b.c, and one ending
                            // id=a.b.c gives a.b.c too.
                            int imodIndex = linkUrl.indexOf("&");
                            int endIndex = imodIndex > 0 ? imodIndex : linkUrl.length();
                            String mPackageName = linkUrl.substring("https://play.google.com/store/apps/details?id=".length(), endIndex);
                            ApkInfo apkInfo = mAd.getApkInfo(true);
                            apkInfo.packageName = mPackageName;
                            com.torvilia.sdk.AdSdkManager.canInstallApk(apkInfo);
                        }
                    } else {
                        view.stopLoading();
                        // Component and selector are cleared so the intent resolves only by
                        // action, data and the BROWSABLE category.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);

                        if (mAd != null && linkUrl.startsWith("market://details?id=")) {
                            int imodIndex = linkUrl.indexOf("&");
                            // Like the https case, the package name runs up to the first "&", or
                            // to the end when there is no "&".
                            int endIndex = imodIndex > 0 ? imodIndex : linkUrl.length();
                            String mPackageName = linkUrl.substring("market://details?id=".length(), endIndex);
                            ApkInfo apkInfo = mAd.getApkInfo(true);
                            apkInfo.packageName = mPackageName;
                            com.torvilia.sdk.AdSdkManager.canInstallApk(apkInfo);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    bcatch = super.shouldOverrideUrlLoading(view, linkUrl);
                }
                return bcatch;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.i(TAG,"---onPageFinished");
                // Set before the hook so the subclass sees the page as finished.
                isPageFinished = true;
                onWebPageFinished(view, url);
                // Releases the image block set in setWebView; on KitKat the block was never on.
                if (settings.getBlockNetworkImage()) {
                    settings.setBlockNetworkImage(false);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Reset before the hook, so a new load reads as unfinished even if an earlier one
                // finished.
                isPageFinished = false;
                onWebPageStarted(view, url, favicon);
                Log.i(TAG,"---onPageStarted");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Skipped while finishing; otherwise loading stops, loadErrorPage sets
                // isReceivedError, and the subclass hook runs last.
                if (!isFinishing()) {
                    mWebView.stopLoading();
                    Log.i(TAG,"---onReceivedError");
                    loadErrorPage();
                    onWebReceivedError(view, errorCode, description, failingUrl);
                }
            }

        });
        // The WebView is left out of the activity's saved instance state.
        mWebView.setSaveEnabled(false);

    }



    /**
     * Leaves full screen in reverse order of entry: notify the WebView, hide and empty the
     * container, return to portrait, drop the full-screen window flag, then show the WebView
     * again.
     */
    private void hideFullScreenVideo() {
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }
        if (mVideoFullLayout != null) {
            mVideoFullLayout.setVisibility(View.GONE);
            mVideoFullLayout.removeAllViews();
        }
        if (mWebView != null) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            quitFullScreen();
            mWebView.setVisibility(View.VISIBLE);
        }
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void quitFullScreen() {
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the FLAG_FULLSCREEN bit and keeps the other window flags.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 加载错误页面
     */
    protected void loadErrorPage() {
        // A subclass that overrides loadErrorPage keeps this flag set only by calling super.
        isReceivedError = true;
    }

    /**
     * Opens any download URL with ACTION_VIEW in a new task; a null URL is ignored and a failure
     * to start an activity is only printed.
     */
    private class FileDownloadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            if (url != null) {
                Log.e("webview", "download url = " + url + ", mimetype = " + mimetype + ", contentLength = " + contentLength + ", userAgent = " + userAgent + ", contentDisposition = " + contentDisposition);
                try {
                    Uri mUri = Uri.parse(url);
                    Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 子类实现可用于显示进度条
     */
    protected void onWebProgressChanged(WebView webView, int newProgress) {

    }

    /**
     * 子类实现
     */
    protected void onWebConsoleMessage(ConsoleMessage consoleMessage) {

    }

    protected void onWebReceivedTitle(WebView webView, String title) {

    }

    /**
     * 子类实现，处理页面加载失败的操作
     */
    protected void onWebReceivedError(WebView webView, int errorCode, String desc, String failingUrl) {

    }

    protected void onWebPageFinished(WebView webView, String url) {

    }

    protected void onWebPageStarted(WebView webView, String url, Bitmap favicon) {

    }

    protected boolean onWebshouldOverrideUrlLoading(WebView webView, String url) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.mWebView != null) {
            try {
                // pauseTimers and resumeTimers act on every WebView in the process, not only this
                // one, so a pause in onPause holds all of them until the next resume.
                mWebView.resumeTimers();
                mWebView.onResume();
                Method m = mWebView.getClass().getMethod("onResume");
                m.invoke(mWebView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.mWebView != null) {
            try {
                mWebView.pauseTimers();
                mWebView.onPause();
                Method m = mWebView.getClass().getMethod("onPause");
                m.invoke(mWebView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onBackPressed() {
        Log.i(TAG,"---onBackPressed");
        // While full-screen video shows, back leaves it; otherwise onWebBack runs. The default
        // back handling is never called here, so the activity closes only if onWebBack finishes
        // it.
        if (mVideoFullLayout != null && mVideoFullLayout.getVisibility() == View.VISIBLE) {
            hideFullScreenVideo();
        } else {
            onWebBack();
        }
    }

    /**
     * 重写实现返回按钮的功能
     */
    protected void onWebBack() {
    }

    @Override
    protected void onDestroy() {
        // Teardown order: stop loading and JavaScript, detach, clear, drop the clients so no
        // callback reaches this activity, then destroy. Any exception is printed and
        // super.onDestroy still runs.
        try {
            if (this.mWebView != null) {
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                ViewGroup viewGroup = (ViewGroup) mWebView.getParent();
                if (viewGroup != null) {
                    // Removes every child of the WebView's parent, not only the WebView.
                    viewGroup.removeAllViews();
                }

                mWebView.clearView();
                mWebView.removeAllViews();
                if (!hasCache) {
                    // Cache is cleared only when hasCache is false; otherwise it is kept for later
                    // pages.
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

    /**
     * 获取缓存目录
     */
    private static String getAppCacaheDirname(Context context) {
        // Appends "/webcache" to the files directory path, e.g. /x/files gives /x/files/webcache.
        String cacheDir = context.getFilesDir().getAbsolutePath() + APP_CACAHE_DIRNAME;
        return cacheDir;
    }
}
