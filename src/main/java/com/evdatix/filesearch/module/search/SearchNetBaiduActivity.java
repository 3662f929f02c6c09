/*
 * Hosts a WebView that shows mobile search results, with a search bar above it and another below
 * it whose texts are kept equal. The starting URL, a base URL for new searches, a country label, a
 * keyword and a code all come in through intent extras that `setContentView()` reads. `findView()`
 * binds the views and then loads the page. On each page start, `onWebPageStarted()` checks the URL
 * to decide whether the header bar shows and takes the search word back out of the URL into both
 * fields. A `Handler` runs a simulated progress animation and hides the header. A screen wake lock
 * is held only while the activity is resumed.
 */
package com.evdatix.filesearch.module.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.framework.common.utils.DisplayUtils;
import com.evdatix.filesearch.module.local.view.BaiduWebView;
import com.torvilia.sdk.common.bean.Ad;
import com.framework.common.base.LoadingToastView;
import com.framework.common.utils.KeyboardUtils;
import com.framework.common.utils.Logger2;
import com.tencent.smtt.sdk.WebView;

import app.core.AppManager;

import java.io.File;

/**
 * Also implements `LoadingToastView`, so the base class's toast and progress-dialog helpers
 * (`showToast`, `dismissProgressDialog`) are called straight from the web callbacks here.
 */
public class SearchNetBaiduActivity extends BaseAppWebViewActivity implements LoadingToastView {

    public static final String TAG = SearchNetBaiduActivity.class.getSimpleName();

    /** 关闭搜索框 **/
    private static final int CLOSE_SEARCH_INPUT = 2;

    /** 打开搜索框 **/
    private static final int OPEN_SEARCH_INPUT = 3;

    /**
     * Set on each page start when the URL matches a search-results pattern; it gates the footer
     * bar and decides whether the header bar is hidden when the page finishes.
     */
    private  boolean hasWebWord;

    /**
     * Local asset page for failed loads; matching it on page start sets `isReceivedError`, and
     * back navigation refuses to step onto or past it.
     */
    public String ERROR_URL = "file:///android_asset/error.html";

    protected ProgressBar mProgressBar;

    /**
     * `what` code of the self-rescheduling progress-animation message handled in `mUiHandler`.
     */
    private final int DOPROGRESS = 1;

    protected RelativeLayout mNoDataLayout;

    /**
     * Created in `setContentView()`, acquired in `onResume()` and released in `onPause()`; set to
     * null once released on the way out, so those methods skip it.
     */
    private PowerManager.WakeLock mWakeLock;

    private EditText mBaidu_header_search_et;
    private LinearLayout mBaidu_header_search_ll;
    /**
     * Together with `mCurrentY` and `mDirection`, tracks the swipe direction in the WebView touch
     * listener.
     */
    private float mFirstY = 0; // 上次事件Y坐标
    private float mCurrentY = 0; // 这次事件Y坐标
    private boolean mDirection = false; // 手势方向true 为向下， false 向上
    private ImageView mBaidu_header_search_logo;
    /**
     * Height of the header bar, measured once after its first layout and 0 until then; the scroll
     * callback compares `scrollY` against it.
     */
    private int linearLayout_searchHeight;
    private RelativeLayout mPre_page;
    private RelativeLayout mReturn_first_page;
    private RelativeLayout mNext_page;
    private ImageView mBaidu_header_search_et_delete_iv;
    private EditText mBaidu_footer_search_et;
    private LinearLayout mBaidu_footer_search_ll;
    private ImageView mBaidu_footer_search_et_delete_iv;
    private EditText baidu_header_search_et;
    private ImageView mBaidu_return_to_main;
    private TextView mPage_num;
    /**
     * Height of the footer bar, measured once after its first layout and 0 until then; the footer
     * is shown when no more than this much content lies below the viewport.
     */
    private int mLl_footerHeight;
    /**
     * Content height in pixels (content height times scale), recomputed on every scroll event.
     */
    private float mWebViewContextHeight;
    private int mWeb_page_count = 0;
    /**
     * Result offset sent as `pn` in paging URLs; it moves in steps of 10 and never goes below 0.
     */
    private int mWeb_total_page = 0;
    private TextView country;
    private boolean isFirstLink = true;
    private String preSearchKey;
    private boolean isInsidePageSearch = false;

    /**只有 webGoBack =true 才检测该参数*/
    protected boolean webClose;
    /**
     * When set, a web back step rewinds the whole history instead of going back one page;
     * `webGoBackFirst()` clears it once it can go no further.
     */
    protected boolean webGoBackFirst;
    protected boolean webGoBack;
    protected String webUrl;
    private boolean isPrePage = false;
    private boolean isNextPage = false;
    private boolean isReturnFirstPage = false;
    private String baseUrl;
    private boolean isTop = true;
    private String countryCode;
    private String code;

    /**
     * 重用InputMethodManager
     **/
    private InputMethodManager mInputMethodManager;

    /**
     * `FLAG_ACTIVITY_NEW_TASK` lets any `Context`, not only an Activity, start this screen.
     * `SINGLE_TOP` avoids a second copy when this activity is already on top. Each argument is
     * stored under the extra key that `setContentView()` reads back.
     */
    public static void startActivity(Context context, String baseUrl, String webUrl, String country, String keyWord, String code) {
        Intent intent = new Intent(context, SearchNetBaiduActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("country", country);
        intent.putExtra("keyWord", keyWord);
        intent.putExtra("code", code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    /**
     * Passes only the ad under "mAd". The string extras read in `setContentView()` are therefore
     * absent and come back as null.
     */
    public static void startActivityForAd(Context context, Ad mAd) {
        Intent intent = new Intent(context, SearchNetBaiduActivity.class);
        intent.putExtra("mAd", mAd);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }


    @Override
    public void setContentView() {
        // `SCREEN_DIM_WAKE_LOCK` keeps the screen on, dimmed if need be. `ACQUIRE_CAUSES_WAKEUP`
        // turns the screen on at the moment the lock is acquired. It is only created here, not
        // acquired.
        mWakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
                "bright");
        setContentView(R.layout.search_activity_baidu_webview_layout);

        // These fields must be filled before `findView()` runs, because `findView()` reads `code`
        // and `countryCode` to pick the logo and set the country label.
        Intent mIntent = getIntent();
        webUrl = mIntent.getStringExtra("webUrl");
        baseUrl = mIntent.getStringExtra("baseUrl");
        countryCode = mIntent.getStringExtra("country");
        code = mIntent.getStringExtra("code");
        preSearchKey = mIntent.getStringExtra("keyWord");
        Logger2.i("1", loadHistoryUrls.size() + "," + loadHistoryUrls.toString());
    }

    @Override
    public void findView() {
        ImageView baidu_header_search_logo = (ImageView) findViewById(R.id.baidu_header_search_logo);
        // Only the exact code "cn." swaps in the alternate logo; any other value, null included,
        // keeps the layout's default.
        if ("cn.".equals(code)) {
            baidu_header_search_logo.setImageDrawable(
                    getResources().getDrawable(R.drawable.logo_cn));
        }

        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.baidu_loading_web);
        mProgressBar = (ProgressBar) findViewById(R.id.baidu_progressBar);
        mBaidu_footer_search_et = (EditText) findViewById(R.id.baidu_footer_search_et);

        mBaidu_header_search_logo = (ImageView) findViewById(R.id.baidu_header_search_logo);

        /*搜索框的布局*/
        mBaidu_header_search_ll = (LinearLayout) findViewById(R.id.baidu_header_search_ll);

        mBaidu_header_search_et_delete_iv = (ImageView) findViewById(R.id.baidu_header_search_et_delete_iv);

        baidu_header_search_et = (EditText) findViewById(R.id.baidu_header_search_et);

        /*返回main主页面*/
        mBaidu_return_to_main = (ImageView) findViewById(R.id.baidu_return_to_main);

        mBaidu_footer_search_et_delete_iv = (ImageView) findViewById(R.id.baidu_footer_search_et_delete_iv);

        /*底部的布局*/
        mBaidu_footer_search_ll = (LinearLayout) findViewById(R.id.baidu_footer_search_ll);

        // Both delete icons clear both fields, so the header and footer bars never show different
        // words after a clear.
        mBaidu_header_search_et_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baidu_header_search_et.setText("");
                mBaidu_footer_search_et.setText("");

            }
        });

        mBaidu_footer_search_et_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baidu_header_search_et.setText("");
                mBaidu_footer_search_et.setText("");
            }
        });

        country = (TextView) findViewById(R.id.baidu_country);
        country.setText(countryCode);
        // Starts the fake progress animation 100 ms before the first load. `initWebView()` must
        // come before `initEvent()`, because `initEvent()` attaches listeners to `mWebView`.
        showProgressDefaultTitle();
        startProgressing();
        initWebView();
        initEvent();

    }


    private void initEvent() {
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closeKeybord();
                return false;
            }
        });
        mBaidu_return_to_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reTurnHome();
            }
        });

        mBaidu_header_search_logo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                reTurnHome();
                return true;
            }
        });

        // Returns false in every case, so the WebView still receives the gesture and scrolls.
        // `mDirection` only flips when the movement reverses: true for downward, false for upward.
        mWebView.setOnTouchListener(new View.OnTouchListener() { // 监听滑动方向

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeKeybord();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://手指按下记录最后Y坐标
                        // The `(int)` cast drops the sub-pixel fraction, so moves of less than a
                        // whole pixel count as no movement.
                        mFirstY = (int) event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE://手指移动时判断方向
                        mCurrentY = (int) event.getY();
                        if (mCurrentY - mFirstY > 0) {
                            if (mDirection) {
                                return false;
                            }
                            mDirection = true;
                        } else if (mFirstY - mCurrentY > 0) {
                            if (!mDirection) {
                                return false;
                            }
                            mDirection = false;
                        }
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

    }

    /**
     * Removes pending handler messages before finishing, so a queued progress step or header-hide
     * message doesn't touch views after `finish()`. The lock is released only if it is held.
     * Nulling it afterwards makes the later `onPause()` skip the release.
     */
    private void reTurnHome() {
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        if (mWakeLock != null && mWakeLock.isHeld()) mWakeLock.release();
        mWakeLock = null;
        mInputMethodManager = null;
        finish();
    }

    /**
     * Header and footer searches share one path. `insidePageSearch()` reads the header field,
     * which the text watchers keep equal to the footer field.
     */
    public void headerSearch(View view) {
        isInsidePageSearch = true;
        insidePageSearch();
    }

    public void footerSearch(View view) {
        isInsidePageSearch = true;
        insidePageSearch();
    }

    public void returnFirstPage(View view) {

    }

    /**
     * Moves back one page of ten results, clamped at 0. For example, at offset 20 it becomes 10,
     * and at offset 0 it stays 0 because `max(0, -10)` is 0.
     */
    public void prePage(View view) {
        isPrePage = true;
        mWeb_total_page = Math.max(0, mWeb_total_page - 10);
        preNextPage();
    }

    public void textPage(View view) {


    }

    public void nextPage(View view) {
        isNextPage = true;
        mWeb_total_page += 10;
        preNextPage();
    }

    /**
     * A keyword that is empty or only whitespace shows a toast instead of loading anything.
     * Otherwise the URL is `baseUrl` plus the encoded keyword, so "a b" is appended as "a%20b".
     * The cache mode is reset to `LOAD_DEFAULT` because back navigation may have left it on
     * cache-first.
     */
    public void insidePageSearch() {
        String keyword = baidu_header_search_et.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.please_input_first));
        } else {
            String spliceSecondSearchUrl = baseUrl+Uri.encode(keyword);
            Logger2.e(TAG, "secondSearch: =" + spliceSecondSearchUrl);
            // Restores normal caching after `onKeyDown()` may have set `LOAD_CACHE_ELSE_NETWORK`
            // for going back.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebView.loadUrl(spliceSecondSearchUrl);
            closeKeybord();
        }
    }

    public void preNextPage() {

        // Same empty-keyword rule as `insidePageSearch()`, but the URL carries the current
        // `mWeb_total_page` as `pn`; after two `nextPage()` calls, `pn` is 20.
        String keyword = baidu_header_search_et.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.please_input_first));
        } else {
            //从第几页第开始看
            String spliceSecondSearchUrl = "https://m.baidu.com/from=1017292b/s?pn=" + mWeb_total_page + "&word=" + Uri.encode(keyword);
            Logger2.e(TAG, "preNextPage: =" + spliceSecondSearchUrl);
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            mWebView.loadUrl(spliceSecondSearchUrl);
        }
    }

    /**
     * Posts to the main handler with no delay, so the keyboard is hidden on the UI thread after
     * the current touch or click event has finished being handled.
     */
    private void closeKeybord() {
        AppManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(context);
            }
        }, 0);
    }


    @Override
    public void initData() {


    }

    /**
     * The first animation step runs 100 ms from now; each step then schedules the next from
     * `mUiHandler`.
     */
    protected void startProgressing() {
        mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 100);
    }

    public void initWebView() {
        mWebView = (BaiduWebView) findViewById(R.id.baidu_webview);
        setWebView();
        Log.i(TAG, "---webUrl=" + webUrl);
        try {
            mWebView.loadUrl(webUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back with no history closes the activity. Back with history steps back and switches the
     * cache mode to `LOAD_CACHE_ELSE_NETWORK`, so the earlier page can come from cache. Any other
     * key goes to the superclass. It returns true whenever back was handled here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
            Logger2.i("123", "goBack");
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            Logger2.e(TAG, "onKeyDown: =canGoBack");
            mWebView.getSettings().setCacheMode(
                    WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebView.goBack();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;

    }

    @Override
    protected void onWebPageStarted(WebView view, final String url, Bitmap favicon) {
        super.onWebPageStarted(view, url, favicon);
        showProgressDefaultTitle();
        // Marks that the error page was reached; `onWebPageFinished()` then clears the history at
        // the next non-error page, so back cannot return to the error page.
        if (ERROR_URL.equals(url)) {
            isReceivedError = true;
        }

        baidu_header_search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    baidu_header_search_et.requestFocus();
                    baidu_header_search_et.setSelection(baidu_header_search_et.getText().toString().length());
                    baidu_header_search_et.setCursorVisible(true);
                }
            }
        });

        baidu_header_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        // Copies header text into the footer only when the two differ. The footer's own watcher
        // then sees equal text and stops, so the two watchers don't keep setting each other. The
        // delete icons follow the footer length, which is fixed again when the footer watcher runs
        // after the copy.
        baidu_header_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mBaidu_footer_search_et.getText().toString().length() > 0) {
                    mBaidu_footer_search_et_delete_iv.setVisibility(View.VISIBLE);
                    mBaidu_header_search_et_delete_iv.setVisibility(View.VISIBLE);
                } else {
                    mBaidu_footer_search_et_delete_iv.setVisibility(View.GONE);
                    mBaidu_header_search_et_delete_iv.setVisibility(View.GONE);
                }
                if (!mBaidu_footer_search_et.getText().toString().equals(baidu_header_search_et.getText().toString())) {
                    mBaidu_footer_search_et.setText(baidu_header_search_et.getText().toString());
                }
            }
        });
        baidu_header_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        // Mirror of the header watcher: copies footer text into the header only when they differ.
        mBaidu_footer_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (mBaidu_footer_search_et.getText().toString().length() > 0) {
                    mBaidu_footer_search_et_delete_iv.setVisibility(View.VISIBLE);
                    mBaidu_header_search_et_delete_iv.setVisibility(View.VISIBLE);
                } else {
                    mBaidu_footer_search_et_delete_iv.setVisibility(View.GONE);
                    mBaidu_header_search_et_delete_iv.setVisibility(View.GONE);
                }
                if (!mBaidu_footer_search_et.getText().toString().equals(baidu_header_search_et.getText().toString())) {
                    baidu_header_search_et.setText(mBaidu_footer_search_et.getText().toString());
                }
            }
        });

        // Fills both bars with the keyword from the launch intent. The URL check below may then
        // replace it with the word taken from the URL.
        if (isFirstLink) {
            baidu_header_search_et.setText(preSearchKey);
            mBaidu_footer_search_et.setText(preSearchKey);

        }
        Logger2.e(TAG, "包含baidu/from前: =" + url);

        // `&&` binds tighter than `||`, so the last test means the URL contains "m.baidu.com" and
        // also "word=". Any match marks a search-results page, shows the header bar and hides the
        // return-to-main button.
        if (url.contains("m.baidu.com/s?from") || url.contains("m.baidu.com/s?word=") || url.contains("m.baidu.com/?from=") || url.contains("m.baidu.com/from=") || url.contains("m.baidu.com") && url.contains("word=")) {

            Logger2.e(TAG, "包含baidu/from后: =" + url);
            hasWebWord = true;
            mBaidu_header_search_ll.setVisibility(View.VISIBLE);
            mBaidu_return_to_main.setVisibility(View.GONE);


        }else {
            hasWebWord = false;
        }

        // Height is 0 until the first layout pass. The listener stores the measured value and
        // removes itself, so it runs only once.
        mBaidu_header_search_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayout_searchHeight = mBaidu_header_search_ll.getHeight();
                // 避免重复调用
                mBaidu_header_search_ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        mBaidu_footer_search_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mLl_footerHeight = mBaidu_footer_search_ll.getHeight();
                // 避免重复调用
                mBaidu_footer_search_ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Logger2.i("WV", "" + mLl_footerHeight);
            }
        });

        // On each scroll, the footer shows only on a search page and only when the space left
        // below the viewport is no more than the footer height. For example, with a 2000 content
        // height at scale 1.5 (3000 px), `scrollY` 2400 and view height 560, the bottom edge is
        // 2960. That leaves 40 ≤ 120 for a 120 px footer, so it shows. Content no taller than the
        // screen hides it whatever the other values are.
        mWebView.setOnScrollChangedCallback(new BaiduWebView.ScrollChangedCallback() {
            @Override
            public void onScrolled(int l, int oldX) {

                mWebViewContextHeight = mWebView.getContentHeight() * mWebView.getScale();


                int scrollY = mWebView.getView().getScrollY();
                // 间距和自身的高度
                float height = mWebView.getView().getHeight();
                float webViewContentHeight1 = scrollY + height;
                // Near the top of the page, a listener is installed that consumes every touch
                // reaching the header bar itself. It stays in place once set.
                if (scrollY <= linearLayout_searchHeight + 10) {
                    mBaidu_header_search_ll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }

                if (mWebViewContextHeight - webViewContentHeight1 <= mLl_footerHeight && hasWebWord) {
                    mBaidu_footer_search_ll.setVisibility(View.VISIBLE);
                } else {
                    // 隐藏
                    mBaidu_footer_search_ll.setVisibility(View.GONE);
                }
                //如果加载的网页的高度小于了手机的高度可以隐藏
                if (mWebViewContextHeight <= DisplayUtils.getScreenHeight(context)) {
                    mBaidu_footer_search_ll.setVisibility(View.GONE);
                }

            }
        });


        Logger2.e(TAG, "包含word前=" + url);
        // The search word is read from `wd=` if that occurs anywhere in the URL, otherwise from
        // `word=`. The value runs up to the first `&` after it, or to the end of the URL, and is
        // then URL-decoded.
        if (checkUrlContainKey(url, "m.baidu.com/s?from") || checkUrlContainKey(url, "m.baidu.com/s?word=") || checkUrlContainKey(url, "m.baidu.com/from=")) {

            String keyword = "";
            if (url.contains("wd=") || url.contains("word=")) {
                String currentString;
                if (url.contains("wd=")) {
                    // For example, "...&wd=cat&pn=0" gives "cat&pn=0" after the 3 characters of
                    // "wd=", which is cut at `&` to "cat".
                    currentString = url.substring(url.indexOf("wd=") + 3);
                    if (currentString.contains("&")) {
                        currentString = currentString.substring(0, currentString.indexOf("&"));
                    }
                } else {
                    // For example, "...?word=ab%20c&sa=1" gives "word=ab%20c&sa=1", and the text
                    // between `word=` plus 5 and the first `&` is "ab%20c", which decodes to "ab
                    // c".
                    currentString = url.substring(url.indexOf("word="));
                    if (currentString.contains("&")) {
                        currentString = currentString.substring(currentString.indexOf("word=") + 5, currentString.indexOf("&"));
                    } else {
                        currentString = currentString.substring(currentString.indexOf("word=") + 5);
                    }
                }

                keyword = Uri.decode(currentString);
                Logger2.e(TAG, "currentString=" + keyword);
                // The bars are only rewritten when the decoded word differs from the header or a
                // bar search has just been made. Rewriting moves the cursor to the end and clears
                // the bar-search flag.
                if (!keyword.equals(baidu_header_search_et.getText().toString()) || isInsidePageSearch) {
                    Logger2.e(TAG, "搜索条不相等====" + keyword+"<--->"+baidu_header_search_et.getText().toString());
                    baidu_header_search_et.setText(keyword);
                    baidu_header_search_et.setSelection(keyword.length());
                    mBaidu_footer_search_et.setText(keyword);
                    mBaidu_footer_search_et.setSelection(keyword.length());
                    isInsidePageSearch = false;
                }

            }
        }

        // Cleared on every page start, so a web back step goes through the history logic in
        // `webGoBack()` instead of leaving at once.
        webClose = false;
    }

    private boolean checkUrlContainKey(String url, String keyWord) {
        return url.contains(keyWord);
    }

    @Override
    protected void onOverrideLoading() {

    }

    /**
     * Hides the footer and the loading layout each time a page finishes. On a non-search page it
     * posts `CLOSE_SEARCH_INPUT` to hide the header bar and show the return-to-main button.
     */
    @Override
    protected void onWebPageFinished(WebView view, String url) {
        super.onWebPageFinished(view, url);
        mBaidu_footer_search_ll.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        if (!hasWebWord) {                      //关闭搜索input框
            mUiHandler.sendEmptyMessage(CLOSE_SEARCH_INPUT);
        }
        if (isReceivedError && !ERROR_URL.equals(url)) {
            if (mWebView != null)
                mWebView.clearHistory();
        }
        dismissProgressDialog();
    }

    /**
     * Never moves the bar backwards: a value below the current progress is ignored. At 100 or
     * above the bar resets to 0, the animation messages are cancelled and the bar is hidden.
     */
    public void setProgressBar(int newProgress) {
        final ProgressBar bar = mProgressBar;
        if (bar == null) {
            return;
        }
        if ((bar.getProgress() > newProgress)) {
            return;
        }

        if (newProgress >= 100) {
            bar.setProgress(0);
            mUiHandler.removeMessages(DOPROGRESS);
            mProgressBar.setVisibility(View.GONE);
        } else {
            if (bar.getVisibility() == View.GONE) {
                bar.setVisibility(View.VISIBLE);
            }
            bar.setProgress(newProgress);
        }

    }

    /**
     * `DOPROGRESS` adds 1 every 50 ms below 70, then 1 every 100 ms from 70 to 89, and stops
     * rescheduling at 90. That is about 3.5 s to reach 70 and 2 s more to reach 90, where it waits
     * for a real result.
     */
    Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOPROGRESS:
                    if (mProgressBar != null) {
                        int count = mProgressBar.getProgress();
                        if (count < 70) {
                            count++;
                            mProgressBar.setProgress(count);
                            mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 50);
                        } else if (count >= 70 && count < 90) {
                            count++;
                            mProgressBar.setProgress(count);
                            mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 100);
                        }
                    }
                    break;
                case CLOSE_SEARCH_INPUT:
                    mBaidu_header_search_ll.setVisibility(View.GONE);
                    mBaidu_return_to_main.setVisibility(View.VISIBLE);
                    break;
                case OPEN_SEARCH_INPUT:
                    mBaidu_header_search_ll.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Acquired on every resume and released on every pause, so the screen is held on only while
     * this screen is in the foreground.
     */
    @Override
    public void onResume() {
        // 获取唤醒锁,保持屏幕常亮
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // 释放唤醒锁
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        super.onPause();
    }

    /**
     * Pending messages are removed because `mUiHandler` is an inner class holding this activity
     * and still has delayed progress steps queued.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        mWakeLock = null;
        mInputMethodManager = null;
    }

    @Override
    protected void onWebProgressChanged(WebView view, int newProgress) {
        super.onWebProgressChanged(view, newProgress);
        // The progress dialog is dismissed from 80% on, before the page has fully finished.
        if (newProgress >= 80) {
            dismissProgressDialog();
        }
        Logger2.i("onWebProgressChanged", "onWebProgressChanged" + SystemClock.currentThreadTimeMillis());
    }

    @Override
    public void onBack() {
        mWebView.goBack();
    }

    /**
     * `webGoBack` chooses history-aware back handling; otherwise it is a plain single `goBack()`.
     */
    @Override
    protected void onWebBack() {
        if (webGoBack) {
            webGoBack();
        } else {
            onBack();
        }
    }

    /**
     * `webClose` skips the history logic. Otherwise it steps back only when there is history and
     * the current page is not the error page: one step, or a full rewind if `webGoBackFirst` is
     * set. In every other case it falls back to `onBack()`.
     */
    protected void webGoBack() {
        if (webClose) {
            onBack();
            return;
        }

        if (mWebView != null && mWebView.canGoBack()
                && !ERROR_URL.equals(mWebView.getUrl())) {

            if (webGoBackFirst) {
                webGoBackFirst();
            } else {
                mWebView.goBack();
            }
        } else {
            onBack();
        }
    }

    /**
     * Calls itself, going back once per call, until there is no more history or the current URL is
     * the error page, and then clears `webGoBackFirst`.
     */
    protected void webGoBackFirst() {
        if (mWebView != null && mWebView.canGoBack()
                && !ERROR_URL.equals(mWebView.getUrl())) {
            mWebView.goBack();
            webGoBackFirst();
        } else {
            webGoBackFirst = false;
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the left button is handled, and it routes to the web back logic; other views
            // are ignored.
            case R.id.baidu_left_btn:
                onWebBack();
                break;
            default:
                break;
        }
    }

    /**
     * Deletes depth-first: a directory's contents are removed first, and then the directory
     * itself. A null listing is skipped. A path that doesn't exist is only logged, and failed
     * deletes are not reported.
     */
    public void deleteFile(File file) {
        Logger2.i(TAG, "delete file path=" + file.getAbsolutePath());

        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
                // 如果它是一个目录
            } else if (file.isDirectory()) {
                // 声明目录下所有的文件 files[];
                File files[] = file.listFiles();
                if (files != null) {
                    // 遍历目录下所有的文件
                    for (int i = 0; i < files.length; i++) {
                        // 把每个文件用这个方法进行迭代
                        deleteFile(files[i]);
                    }
                }
            }
            // 删除文件夹
            file.delete();
        } else {
            Logger2.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }


}
