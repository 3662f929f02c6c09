/*
 * Shows web search results in a WebView added at runtime. It is opened either with a base search
 * URL, a start URL, country text, a keyword and a code, or with an ad object. setContentView reads
 * the extras and builds a dim-screen wake lock that is held between onResume and onPause. findView
 * then builds the widgets, starts a simulated progress climb and loads the start URL. On every
 * page start the search box is rewired, the query word is copied out of matching result URLs into
 * it, and the top search bar either stays or is hidden after two seconds. One handler drives both
 * the progress ticks and the bar's visibility.
 */
package com.evdatix.filesearch.module.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.framework.common.utils.DisplayUtils;
import com.evdatix.filesearch.module.local.view.BaiduWebView;
import com.torvilia.sdk.common.bean.Ad;
import com.framework.common.base.LoadingToastView;
import com.framework.common.utils.KeyboardUtils;
import com.framework.common.utils.Logger2;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;

import api.BaseObserver;
import api.ClickPathHelper;
import app.core.AppManager;
import schedulers.IoSchedulers;
import mainthread.MainSchedulers;
import okhttp3.ResponseBody;

/**
 * 互联网界面
 */
public class SearchNetYahooActivity extends BaseAppWebViewActivity implements LoadingToastView {

    /**
     * Set on each startActivity call and read again in onResume to log the seconds until this
     * screen resumes; being static, it is shared by every instance.
     */
    private static long sStartTime;
    private static long sEndTime;

    /**
     * Starts the screen from any context: NEW_TASK lets a non-activity context launch it, and
     * SINGLE_TOP reuses an instance already on top. setContentView reads the extras back under the
     * same keys.
     */
    public static void startActivity(Context context, String baseUrl, String webUrl, String country, String keyWord, String code) {
        sStartTime = System.currentTimeMillis();
        Intent intent = new Intent(context, SearchNetYahooActivity.class);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("country", country);
        intent.putExtra("keyWord", keyWord);
        intent.putExtra("code", code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
        sEndTime = System.currentTimeMillis();
        // Integer milliseconds divided by 1000, so a launch under one second logs 0 and one of
        // 1500 ms logs 1.
        Logger2.e("Time", "startActivity: =" + (sEndTime - sStartTime) / 1000);

    }

    /**
     * Only the ad goes in, under mAd. The baseUrl, webUrl, country, keyWord and code extras are
     * absent, so setContentView reads them as null.
     */
    public static void startActivityForAd(Context context, Ad ad) {
        Intent intent = new Intent(context, SearchNetYahooActivity.class);
        intent.putExtra("mAd", ad);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * A page start at this asset URL sets isReceivedError, and the back handling in webGoBack and
     * webGoBackFirst stops rather than leave it.
     */
    public String ERROR_URL = "file:///android_asset/error.html";

    private ViewGroup mViewParent;
    protected RelativeLayout mNoDataLayout;
    protected ProgressBar mProgressBar;
    private ImageView search_logo;
    private ImageView lyIcon;
    private ImageView deleteIcon;
    private ImageView lyIcon1;
    private LinearLayout mLl_footer;
    /**
     * Created in setContentView, acquired in onResume and released in onPause; reTurnHome and
     * onDestroy drop the reference.
     */
    private PowerManager.WakeLock mWakeLock;
    private InputMethodManager mInputMethodManager;
    private ImageView key_to_return;
    private LinearLayout ll_key_to_return;
    private int ll_key_to_return_height;
    private TextView country;
    private AutoCompleteTextView mEt_search;
    private View mIv_clear;
    private ImageView iv_clear;
    private String baseUrl;
    private String countryCode;
    private String code;
    private String preSearchKey;

    protected String webUrl;
    protected boolean webClose;
    protected boolean webGoBack;
    protected boolean webGoBackFirst;
    /**
     * Message code for the progress ticks; startProgressing sends the literal 1, which equals it.
     */
    private final int DOPROGRESS = 1;
    protected boolean isShowTitle = true;
    private int measuredWidthLy, measuredHeightLy;
    private float mFirstY = 0;
    private float mCurrentY = 0;
    private String linkCss;
    /**
     * Rendered content height in pixels (content height times scale), recomputed on every scroll.
     */
    private float mWebViewContextHeight;
    private LinearLayout mLinearLayout_search;
    /**
     * Height of the top search bar, captured once after layout; a scroll offset up to this plus 10
     * px counts as being at the top.
     */
    private int linearLayout_searchHeight;
    private LinearLayout ll_repalce_search_edit;
    private int mWebViewMeasuredHeight;
    /**
     * True only until the first page start, which fills the search box with the keyword passed at
     * launch.
     */
    private boolean isFirstLink = false;
    private boolean isEditFocus = false;
    /**
     * True while the current page is a recognised search-result URL; only then may the footer
     * appear while scrolling.
     */
    private boolean hasSearchWord = false;
    private boolean isEnterImgPage = false;
    private boolean isTop = true;
    private int page = 0;
    private boolean firstLink = false;
    /**
     * Footer height captured after layout; the footer shows once the content left below the
     * viewport fits within this height.
     */
    private int mLl_footerHeight;

    /**
     * Must run before findView, which reads code, countryCode and webUrl from the fields set here.
     * The SCREEN_DIM lock with ACQUIRE_CAUSES_WAKEUP turns the screen on when acquired and keeps
     * it from going off while held.
     */
    @Override
    public void setContentView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is a string, so the parse is wrapped; if it fails, the window flag
            // is skipped and setup continues.
            if (Integer.parseInt(Build.VERSION.SDK) >= 11) {
                getWindow().setFlags(0x1000000, 0x1000000);
            }
        } catch (Exception e) {
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
                | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        setContentView(R.layout.search_activity_webview_layout);
        final Intent intent = getIntent();
        baseUrl = intent.getStringExtra("baseUrl");
        webUrl = intent.getStringExtra("webUrl");
        countryCode = intent.getStringExtra("country");
        code = intent.getStringExtra("code");
        preSearchKey = intent.getStringExtra("keyWord");

        Logger2.i("1", loadHistoryUrls.size() + "," + loadHistoryUrls.toString());
        isFirstLink = true;
    }

    /**
     * 初始化界面
     */
    @Override
    public void findView() {
        // Only the "cn." code swaps in the alternate logo; every other code keeps the layout's
        // default.
        ImageView logo = findViewById(R.id.webview_logo);
        if ("cn.".equals(code)) {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.logo_cn));
        }
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.loading_web);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
        search_logo = (ImageView) findViewById(R.id.webview_logo);
        deleteIcon = (ImageView) findViewById(R.id.net_search_delete);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEt_search.setText("");
            }
        });

        country = (TextView) findViewById(R.id.country);
        key_to_return = (ImageView) findViewById(R.id.key_to_return);

        // The country text comes straight from the launch extra, so it is null (blank) on the ad
        // path.
        country.setText(countryCode);
        //显示正在加载
        showProgressDefaultTitle();
        // Order matters: progress starts first, then initWebView creates mWebView and loads the
        // start URL, and only then does initEvent attach listeners to mWebView.
        startProgressing();
        initWebView();
        initEvent();
    }

    /**
     * 初始化事件监听
     */
    private void initEvent() {

        // Returning false lets the web view still handle the touch after the keyboard hide is
        // queued.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeKeybord();
                return false;
            }
        });
        key_to_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reTurnHome();
            }
        });

        // Any touch event on the logo, even the first down event, leaves the screen; returning
        // true consumes it.
        search_logo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                reTurnHome();
                return true;
            }
        });
        //底部搜索框是否显示
        mWebView.setOnScrollChangedCallback(new BaiduWebView.ScrollChangedCallback() {
            @Override
            public void onScrolled(int l, int t) {
                // mWebContext is the viewport's bottom edge within the content. Example: content
                // 3000 px, scroll 2200, view 700 gives 2900, so 100 px remain; with a 120 px
                // footer, the footer shows.
                mWebViewContextHeight = mWebView.getContentHeight() * mWebView.getScale();
                Logger2.i("ContextHeight", "mWebViewContextHeight=" + mWebViewContextHeight);
                int mWebOffset = mWebView.getView().getScrollY();
                float mWebContext = mWebOffset + mWebView.getView().getHeight();

                // Near the top, the bar gets a listener that consumes every touch, so touches
                // there don't pass through to the page beneath.
                if (mWebOffset <= linearLayout_searchHeight + 10) {
                    mLinearLayout_search.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
                if (hasSearchWord) {
                    if (mWebViewContextHeight - mWebContext <= mLl_footerHeight) {
                        mLl_footer.setVisibility(View.VISIBLE);
                    } else {
                        mLl_footer.setVisibility(View.GONE);
                    }
                    // Checked after the first rule, so it overrides it: a page no taller than the
                    // screen always hides the footer.
                    if (mWebViewContextHeight <= DisplayUtils.getScreenHeight(context)) {
                        mLl_footer.setVisibility(View.GONE);
                    }
                } else {
                    mLl_footer.setVisibility(View.GONE);
                }
            }

        });
    }

    /**
     * 返回首页
     */
    private void reTurnHome() {
        // Pending ticks and bar messages are cleared first so none runs against a finishing
        // activity. The wake lock is released only if held, then the screen finishes.
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock = null;
        mInputMethodManager = null;
        finish();
    }

    /**
     * 搜索
     */
    public void lySearch(View view) {
        secondSearch();
    }


    /**
     * Appends the URL-encoded trimmed text to baseUrl, so baseUrl must end where the query value
     * begins; "a b" becomes "a%20b". Empty text only shows a toast. The search is logged with
     * source 2 before the load.
     */
    private void secondSearch() {
        String searchKey = mEt_search.getText().toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            showToast(getString(R.string.please_input_first));
        } else {
            String url = baseUrl + Uri.encode(searchKey);
            Logger2.e(TAG, "secondSearch: =" + url);
            uploadSearchLog(2, searchKey);
            mWebView.loadUrl(url);
            closeKeybord();
        }
    }

    /**
     * log打点
     */
    private void uploadSearchLog(int source, String word) {
        // Fire-and-forget: the request runs on the IO scheduler and its result comes back on the
        // main thread. Only the body or the failure message is logged; the page load does not wait
        // for it.
        SampleApplicationLike.getNetService().uploadSearchLog(source, word).subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread()).subscribe(new BaseObserver<ResponseBody>() {
            @Override
            public void onSuccess(ResponseBody o) {
                if (o != null) {
                    try {
                        Logger2.e(SearchNetYahooActivity.this.TAG, "uploadSearchLog  net :" + o.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger2.e(SearchNetYahooActivity.this.TAG, "uploadSearchLog net:" + msg);
            }
        });
    }

    /**
     * 关闭键盘
     */
    private void closeKeybord() {
        // Posting with zero delay defers the hide until the current event has finished dispatching
        // on the main thread.
        AppManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(context);
            }
        }, 0);
    }

    /**
     * 进度处理
     */
    protected void startProgressing() {
        // Sends message 1 (DOPROGRESS) after 100 ms; from then on, each tick reschedules itself.
        mUiHandler.sendEmptyMessageDelayed(1, 100);
    }

    /**
     * 初始化Webview
     */
    public void initWebView() {
        mViewParent = (ViewGroup) findViewById(R.id.webView1);
        // The web view is built in code and added to the webView1 container, filling it.
        // setWebView configures it before the first load.
        mWebView = new BaiduWebView(this, null);
        mViewParent.addView(mWebView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setWebView();
        Logger2.i(TAG, "---webUrl=" + webUrl);
        try {
            mWebView.loadUrl(webUrl);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no history closes the screen. With history, it goes back and prefers cached
        // copies; onWebPageFinished resets the cache mode to default, so only back navigations
        // read from the cache.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
            Logger2.i("123", "goBack");
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onWebPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onWebPageStarted(webView, url, favicon);
        showProgressDefaultTitle();//显示刷新
        if (ERROR_URL.equals(url))
            isReceivedError = true;
        page++;

        // mEt_search is first assigned here, on the first page start, and is looked up and rewired
        // on every page start after that.
        mEt_search = findViewById(R.id.et_lysearch);
        mEt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFcous) {
                if (hasFcous) {
                    Logger2.i("hasFocus", "hasFocus=" + hasFcous);


                    mEt_search.requestFocus();
                    mEt_search.setSelection(mEt_search.getText().toString().length());
                    mEt_search.setCursorVisible(true);
                } else {
                    Log.i("hasFocus", "hasFocus=" + hasFcous);
                }
            }
        });

        mEt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action runs secondSearch; returning false leaves the default
                // editor handling in place.
                if (actionId == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    secondSearch();
                }
                return false;
            }
        });

        mEt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                //输入框有文字显示叉叉，无文字隐藏
                if (mEt_search.getText().toString().length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        });
        // Only the first page start fills the box with the launch keyword; later pages take the
        // word from their URL further below.
        if (isFirstLink) {
            mEt_search.setText(preSearchKey);
            isFirstLink = false;
        }
        mLinearLayout_search = (LinearLayout) findViewById(R.id.ll_searcher);



        // Result pages keep the top bar visible and cancel any pending hide. Other pages schedule
        // CLOSE_SEARCH_INPUT (2) to hide it after 2 seconds, and a result page that starts within
        // that time cancels the hide.
        if (checkUrlContainKey(url, "search.yahoo.com/yhs/mobile/search") || (checkUrlContainKey(url, "searchpartner.example"))) {
            mUiHandler.removeMessages(CLOSE_SEARCH_INPUT);
            hasSearchWord = true;
            mLinearLayout_search.setVisibility(View.VISIBLE);
            key_to_return.setVisibility(View.GONE);
        } else {
            hasSearchWord = false;
            mUiHandler.sendEmptyMessageDelayed(2, 2000);
        }
        // Heights are known only after layout, so each listener records its height once and then
        // unregisters itself.
        ViewTreeObserver vto1 = mLinearLayout_search.getViewTreeObserver();
        vto1.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayout_searchHeight = mLinearLayout_search.getHeight();
                ViewTreeObserver obs = mLinearLayout_search.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
            }
        });

        mLl_footer = (LinearLayout) findViewById(R.id.ll_footer);
        ViewTreeObserver vok = mLl_footer.getViewTreeObserver();
        vok.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mLl_footerHeight = mLl_footer.getHeight();
                ViewTreeObserver obs = mLl_footer.getViewTreeObserver();
                obs.removeGlobalOnLayoutListener(this);
                Logger2.i("WV",mLl_footerHeight+"");
            }
        });
        //获取url加载的关键字
        Log.e(TAG, "onWebPageStarted前: =" + url);
        // Takes the p query value from result URLs, ending at the next & or at the end of the URL.
        // Example: "...?p=red+shoes&fr=x" gives "red+shoes", which becomes "red shoes" before
        // ClickPathHelper.decode.
        if (checkUrlContainKey(url, "search.yahoo.com/yhs/mobile/search")) {

            Log.e(TAG, "onWebPageStarted后: =" + url);
            String currentString = null;
            int startIndex;
            int afterIndex;
            // ?p= is tried before &p=, and indexOf uses the first occurrence of whichever form
            // matches.
            if (checkUrlContainKey(url, "?p=")) {
                // The +3 skips the three characters of the marker itself.
                startIndex = url.indexOf("?p=") + 3;
                String afterUrl = url.substring(startIndex);
                afterIndex = afterUrl.indexOf("&");
                currentString = afterIndex >= 0 ? afterUrl.substring(0, afterIndex) : afterUrl;
            } else if (checkUrlContainKey(url, "&p=")) {
                startIndex = url.indexOf("&p=") + 3;
                String afterUrl = url.substring(startIndex);
                if (checkUrlContainKey(afterUrl, "&")) {
                    afterIndex = afterUrl.indexOf("&");
                    currentString = afterUrl.substring(0, afterIndex);
                } else {
                    currentString = afterUrl.substring(0);
                }
            }

            if (currentString != null) {
                if (checkUrlContainKey(currentString, "+")) {
                    currentString = currentString.replace("+", " ");
                }
                Logger2.i("currentString", "currentString=" + currentString);
                String content = ClickPathHelper.decode(currentString);
                // Writing only when the text differs avoids moving the cursor and firing the text
                // watcher when the box already shows the word.
                if (!content.equals(mEt_search.getText().toString())) {
                    Logger2.e("mEt_search", "搜索条不相等" + content + "////" + mEt_search.getText().toString());
                    mEt_search.setText(content);
                    mEt_search.setSelection(content.length());
                }
            }

        }
        // Cleared on every page start; webGoBack reads it to choose between closing the screen and
        // stepping back.
        webClose = false;
    }

    /**
     * 检查url包含关键字
     */
    private boolean checkUrlContainKey(String url, String key) {
        // A plain substring test, so url must not be null.
        if (url.contains(key)) {
            return true;
        } else {
            return false;
        }

    }

    @Override
    protected void onOverrideLoading() {

    }

    @Override
    protected void onWebPageFinished(WebView webView, String url) {
        super.onWebPageFinished(webView, url);
        // On every finish, the footer and the loading overlay are hidden. After an error, any page
        // other than the error page clears the whole back history, and the cache mode returns to
        // default after a cached back navigation.
        mLl_footer.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        if (isReceivedError && !ERROR_URL.equals(url) && mWebView != null)
            mWebView.clearHistory();
        if (mWebView != null)
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        dismissProgressDialog();
    }


    public void setProgressBar(int progress) {
        // Values below the current progress are ignored, so the bar never moves backwards. 100 or
        // more resets it to 0, stops the ticks and hides it. At 45, a call with 30 is dropped and
        // one with 60 sets 60.
        if (mProgressBar != null && mProgressBar.getProgress() <= progress) {
            if (progress >= 100) {
                mProgressBar.setProgress(0);
                mUiHandler.removeMessages(DOPROGRESS);
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(progress);
            }
        }
    }

    //本界面加载时候的耗时统计
    @Override
    public void onResume() {
        long mEndTime = System.currentTimeMillis();
        // Logs whole seconds since the last static startActivity call.
        Logger2.e(TAG, "onResume: =" + (mEndTime - sStartTime) / 1000);
        // Acquired on each resume and released on each pause, so the screen is held on only while
        // this activity is in front.
        if (mWakeLock != null) {
            mWakeLock.acquire();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mWakeLock != null) {
            mWakeLock.release();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes queued ticks and bar messages so the handler keeps no pending work for a
        // destroyed activity.
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        mWakeLock = null;
        mInputMethodManager = null;
    }

    /**
     * Bound to the looper of the constructing thread, the main thread for an activity. It handles
     * the progress ticks (DOPROGRESS) and the hide and show codes for the top bar.
     */
    Handler mUiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOPROGRESS:
                    if (mProgressBar != null) {
                        int curr = mProgressBar.getProgress();
                        // Progress climbs 1 step per 50 ms up to 70, then 1 step per 100 ms up to
                        // 90, and stops there; starting from 0, it reaches 70 after about 3.5 s
                        // and 90 about 2 s later.
                        if (curr < 70) {
                            mProgressBar.setProgress(++curr);
                            mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 50);
                        } else if (curr >= 70 && curr < 90) {
                            mProgressBar.setProgress(++curr);
                            mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 100);
                        }
                    }
                    break;
                case CLOSE_SEARCH_INPUT:
                    mLinearLayout_search.setVisibility(View.GONE);
                    break;
                case OPEN_SEARCH_INPUT:
                    mLinearLayout_search.setVisibility(View.VISIBLE);
                    break;
            }
        }

    };

    private static final int CLOSE_SEARCH_INPUT = 2;
    private static final int OPEN_SEARCH_INPUT = 3;

    @Override
    protected void onWebProgressChanged(WebView view, int newProgress) {
        super.onWebProgressChanged(view, newProgress);
        // At 80% the loading dialog is dismissed, before the page has finished.
        if (newProgress >= 80)
            dismissProgressDialog();

        Logger2.i("onWebProgressChanged", "onWebProgressChanged" + SystemClock.currentThreadTimeMillis());


    }

    @Override
    public void initData() {
    }

    @Override
    public void onBack() {
        Logger2.i("finish", "onBack");
        Logger2.i("none", "mWebView=" + (mWebView == null) + "");
        // Goes back one page when history allows, otherwise finishes.
        if (mWebView != null && mWebView.canGoBack())
            mWebView.goBack();
        else
            finish();
    }

    @Override
    protected void onWebBack() {
        // The webGoBack flag selects the fuller back handling in webGoBack; when it is false,
        // plain onBack runs.
        if (webGoBack)
            webGoBack();
        else
            onBack();
    }

    protected void webGoBack() {
        // With webClose set, it goes straight to onBack. Otherwise it steps back unless the
        // current page is the error page, and with webGoBackFirst set it unwinds the whole
        // history.
        if (webClose) {
            onBack();
        } else {
            if (mWebView != null && mWebView.canGoBack() && !ERROR_URL.equals(mWebView.getUrl())) {
                if (webGoBackFirst)
                    webGoBackFirst();
                else
                    mWebView.goBack();
            } else
                onBack();
        }
    }

    protected void webGoBackFirst() {
        // Calls itself after each goBack while history remains and the current page isn't the
        // error page, then clears the flag when it stops.
        if (mWebView != null && mWebView.canGoBack() && !ERROR_URL.equals(mWebView.getUrl())) {
            mWebView.goBack();
            webGoBackFirst();
        } else
            webGoBackFirst = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the left button is handled, and it runs the same back logic as onWebBack.
            case R.id.left_btn:
                onWebBack();
                break;
        }
    }


}
