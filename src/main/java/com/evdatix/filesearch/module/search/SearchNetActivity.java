/*
 * Runs an in-app web search screen. The launch intent supplies the start URL, a country label, an
 * initial keyword and a logo code, and initWebView loads that URL. Each page start re-binds the
 * search box. It then checks the URL: on a results page it keeps the search bar and copies the
 * query's p parameter into the box, and on any other page it schedules the bar to hide after two
 * seconds. One UI Handler runs both the fake progress creep and the bar-hiding message, while
 * scroll callbacks toggle the footer using heights captured by one-shot layout listeners. A
 * screen-dim wake lock is held between onResume and onPause, and back navigation walks web history
 * before finishing.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.framework.common.utils.DisplayUtils;
import com.evdatix.filesearch.logic.FileController;
import com.evdatix.filesearch.module.local.view.BaiduWebView;
import com.framework.common.base.IActivity;
import com.framework.common.utils.KeyboardUtils;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * 网页搜索
 */
public class SearchNetActivity extends BaseAppWebViewActivity implements IActivity {
    /**
     * Message codes for mUiHandler, alongside DOPROGRESS (1): CLOSE hides the search bar and OPEN
     * shows it, so all three values must stay distinct.
     */
    private static final int CLOSE_SEARCH_INPUT = 2;
    private static final int OPEN_SEARCH_INPUT = 3;
    protected RelativeLayout mNoDataLayout;
    /**
     * When a page load starts at this address, isReceivedError is set; the next different page to
     * finish then clears the history.
     */
    public String ERROR_URL = "file:///android_asset/error.html";
    protected String webUrl;
    private String preSearchKey;
    private final int DOPROGRESS = 1;
    protected ProgressBar mProgressBar;
    private TextView country;
    private String countryCode;
    protected boolean isShowTitle = true;// 网页搜索是否要隐藏title

    private PowerManager.WakeLock mWakeLock;// mWakeLock为整个类的实例变量
    protected boolean webGoBackFirst;
    protected boolean webClose;
    protected boolean webGoBack;
    private InputMethodManager mInputMethodManager;
    private String code;
    private EditText mEt_search;
    private ImageView deleteIcon;
    private float mFirstY = 0;
    private float mCurrentY = 0;
    // 导航栏的高度
    private int mWebViewMeasuredHeight;
    // webView的内容的高度
    private float mWebViewContextHeight;
    // 表示是否是第一次加载网页带着搜索条件
    private boolean isFirstLink = false;
    // 听搜索条的编辑状态
    private boolean isEditFocus = false;
    private LinearLayout mLinearLayout_search;
    // webView搜索微件的高度
    private int linearLayout_searchHeight;
    // 底部浮动条的ID
    private LinearLayout mLl_footer;
    /**
     * Footer height in pixels, captured by a one-shot layout listener; it stays 0 until that
     * layout pass runs, so onScroll compares against 0 before then.
     */
    private int mLl_footerHeight;
    // 当前页面的地址
    private String linkCss;
    private boolean isShowIcon = false;
    private ImageView search_logo;
    private boolean isEnterImgPage = false;
    private boolean isTop = true;
    /**
     * Incremented on every page start.
     */
    private int page = 0;
    private boolean firstLink = false;
    private ImageView key_to_return;
    private LinearLayout ll_key_to_return;
    private int ll_key_to_return_height;
    private ImageView iv_clear;
    private View mIv_clear;
    private ImageView lyIcon;
    private ImageView lyIcon1;
    private int measuredHeightLy;
    private int measuredWidthLy;
    private LinearLayout ll_repalce_search_edit;

    /**
     * Extras are read back in setContentView under these same keys, so the names must match there.
     * NEW_TASK lets a non-activity context start it, and SINGLE_TOP avoids stacking a second copy
     * when this screen is already on top.
     */
    public static void startActivity(Context context, String webUrl, String country, String keyWord,
            String code) {
        Intent intent = new Intent(context, SearchNetActivity.class);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("country", country);
        intent.putExtra("keyWord", keyWord);
        intent.putExtra("code", code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Sets only the "mAd" extra, so webUrl, country, keyWord and code all read as null in
     * setContentView, and findView keeps the default logo.
     */
    public static void startActivityForAd(Context context) {
        Intent intent = new Intent(context, SearchNetActivity.class);
        intent.putExtra("mAd", "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        // Creates but does not acquire the lock; onResume acquires it and onPause releases it.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // 保持屏幕亮度
        mWakeLock = pm
            .newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
        setContentView(R.layout.search_activity_webview_layout);

        Intent intent = getIntent();
        webUrl = intent.getStringExtra("webUrl");
        countryCode = intent.getStringExtra("country");
        code = intent.getStringExtra("code");
        preSearchKey = intent.getStringExtra("keyWord");
        Log.i("1", loadHistoryUrls.size() + "," + loadHistoryUrls.toString());
        // Lets the first onWebPageStarted copy preSearchKey into the search box, after which that
        // method clears the flag.
        isFirstLink = true;
    }

    @Override
    public void findView() {
        ImageView top_img = (ImageView) findViewById(R.id.webview_logo);
        // code may be null (the ad entry point sets none). The "cn." value swaps in the other logo.
        if ("cn.".equals(code)) {
            top_img.setImageDrawable(getResources().getDrawable(R.drawable.logo_cn));
        }
        mInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        mNoDataLayout = (RelativeLayout)findViewById(R.id.loading_web);
        mProgressBar = (ProgressBar)findViewById(R.id.progressBar);
        search_logo = (ImageView)findViewById(R.id.webview_logo);
        deleteIcon = (ImageView)findViewById(R.id.net_search_delete);
        deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mEt_search.setText("");
            }
        });
        country = (TextView)findViewById(R.id.country);
        key_to_return = (ImageView)findViewById(R.id.key_to_return);
        country.setText(countryCode);
        // Order matters: the progress creep starts before the first load, and initWebView assigns
        // mWebView, which initEvent then attaches listeners to.
        showProgressDefaultTitle();
        startProgressing();
        initWebView();
        initEvent();
    }

    private void initEvent() {

        // Any touch on the page hides the keyboard; returning false still lets the WebView handle
        // the touch for scrolling and links.
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeKeybord();
                return false;
            }
        });

        key_to_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reTurnHome();
            }
        });

        // Returning true consumes the event, so the first touch event on the logo, the down event,
        // already leaves the screen.
        search_logo.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                reTurnHome();
                return true;
            }
        });

        // Recomputed on every scroll step: the search bar guard and the footer visibility.
        mWebView.setOnScrollChangedCallback(new BaiduWebView.OnScrollChangedCallback() {

            @Override
            public void onScroll(int l, int t) {

                // 搜索条的加载
                mWebViewContextHeight = mWebView.getContentHeight() * mWebView.getScale();
                Log.i("ContextHeight", "mWebViewContextHeight=" + mWebViewContextHeight);
                // Content height is scaled to on-screen pixels, so it can be compared with
                // dpWebViewHeight, the bottom edge of the visible area.
                int webViewScrollDistance = mWebView.getView().getScrollY();
                float dpWebViewHeight = mWebView.getView().getHeight() + webViewScrollDistance;
                // Near the top, within the bar height plus 10 px, the bar swallows all its
                // touches; the listener is re-set on each such scroll.
                if (webViewScrollDistance <= linearLayout_searchHeight + 10) {
                    // 拦截，不传递给webView，为了隐藏搜索条时，不出现点击搜索条的时候，消失的现象
                    mLinearLayout_search.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }

                // The footer shows only on results pages, and only when the content left below the
                // viewport is no taller than the footer. Example: content 3000, view bottom 2900
                // and footer 120 give 100 ≤ 120, so it shows.
                if ((mWebViewContextHeight - dpWebViewHeight) <= mLl_footerHeight) {// 无图模式和有图模式的高度不同
                    if (isShowIcon) {
                        mLl_footer.setVisibility(View.VISIBLE);
                    } else {
                        mLl_footer.setVisibility(View.GONE);
                    }
                } else {
                    mLl_footer.setVisibility(View.GONE);
                }

                // Takes precedence over the check above: content no taller than the screen always
                // hides the footer.
                if (mWebViewContextHeight <= DisplayUtils.getScreenHeight(context)) {// 意味着页面没有满屏
                    mLl_footer.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Clears every pending handler message and releases the wake lock if held before finishing;
     * nulling the lock makes later onResume and onPause skip it.
     */
    private void reTurnHome() {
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
     * Builds the results URL from the trimmed box text. Uri.encode escapes spaces and '&' so the
     * key stays one p parameter, and the trailing &type=bxd is the end marker onWebPageStarted
     * cuts the key at.
     */
    @SuppressWarnings("deprecation")
    public void lySearch(View v) {
        String key = mEt_search.getText().toString().trim();
        // Blank or whitespace-only input shows a toast and loads nothing.
        if (TextUtils.isEmpty(key)) {
            showToast(getString(R.string.please_input_first));
        } else {
            String webUrl = "https://cn.search.yahoo.com/yhs/mobile/search?hspart=labyrinth&hsimp=yhs-labyrinth_001"
                + "&p=" + Uri.encode(key) + "&type=bxd";
            mWebView.loadUrl(webUrl);
            closeKeybord();
        }
    }

    private void closeKeybord() {
        // A zero delay still defers the hide to a later pass of the handler's queue, out of the
        // touch or click callback that asked for it.
        FileController.MainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(context);
            }
        }, 0);
    }

    protected void startProgressing() {
        // Starts the self-rescheduling DOPROGRESS loop in mUiHandler after 100 ms.
        mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 100);

    }

    public void initWebView() {
        // The layout's webview must be a BaiduWebView or this cast throws; setWebView runs before
        // the first load.
        mWebView = (BaiduWebView)findViewById(R.id.webview);
        setWebView();
        Log.i(TAG, "---webUrl=" + webUrl);
        // Any exception from loadUrl is printed and swallowed, so the screen stays open.
        try {
            mWebView.loadUrl(webUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back with no history finishes. Back with history goes back, preferring cached copies
        // over a network fetch. Every other key goes to the superclass.
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
            Log.i("123", "goBack");
            finish();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebView.goBack();

        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onWebPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onWebPageStarted(webView, url, favicon);
        showProgressDefaultTitle();
        if (ERROR_URL.equals(url)) {
            isReceivedError = true;
        }
        page++;
        mEt_search = (EditText)findViewById(R.id.et_lysearch);

        mEt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Gaining focus puts the cursor at the end of the current text.
                if (hasFocus) {
                    Log.i("hasFocus", "hasFocus=" + hasFocus);
                    mEt_search.requestFocus();
                    mEt_search.setSelection(mEt_search.getText().toString().length());
                    mEt_search.setCursorVisible(true);
                } else {
                    Log.i("hasFocus", "hasFocus=" + hasFocus);
                }
            }
        });

        mEt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // IME actions deliver no key event
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    // Consumes a hardware Enter so it does nothing; returning false leaves IME
                    // action handling to the default.
                    return true;
                } else {
                    return false;
                }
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
                // The delete icon shows only while the box has text.
                if (mEt_search.getText().toString().length() > 0) {
                    deleteIcon.setVisibility(View.VISIBLE);
                } else {
                    deleteIcon.setVisibility(View.GONE);
                }
            }
        });

        // Only the first page start after launch copies the passed keyword into the box.
        if (isFirstLink) {
            mEt_search.setText(preSearchKey);
            isFirstLink = false;
        }
        mLinearLayout_search = (LinearLayout)findViewById(R.id.ll_searcher);

        // A URL containing the results path counts as a results page. On one, the pending hide is
        // cancelled, the bar stays and the return icon hides. On any other page, the icon shows
        // and the bar hides after 2 s unless a results page starts first.
        if (url.contains("search.yahoo.com/yhs/mobile/search")) {
            isShowIcon = true;
        } else {
            isShowIcon = false;
        }

        // 判断是否显示和隐藏搜索条
        if (isShowIcon) {
            mUiHandler.removeMessages(CLOSE_SEARCH_INPUT);
            mLinearLayout_search.setVisibility(View.VISIBLE);
            key_to_return.setVisibility(View.GONE);// 不要返回主页
        } else {
            key_to_return.setVisibility(View.VISIBLE);
            // 在一定的时间后,隐藏搜索条
            mUiHandler.sendEmptyMessageDelayed(CLOSE_SEARCH_INPUT, 2000);
        }

        // Records the bar height after its next layout and then removes itself; onScroll reads 0
        // until then.
        mLinearLayout_search.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayout_searchHeight = mLinearLayout_search.getHeight();
                mLinearLayout_search.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        mLl_footer = (LinearLayout)findViewById(R.id.ll_footer);
        mLl_footer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mLl_footerHeight = mLl_footer.getHeight();
                mLl_footer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Log.i("WV", mLl_footerHeight + "");
            }
        });

        // Example: a URL ending search?p=cats%20dogs&fr=x has no &type=bxd, so keyIndex finds ?p=
        // and keyEnd the next '&', giving cats%20dogs, which decodes to "cats dogs". With
        // &type=bxd, the key runs from &p= (else ?p=) up to that marker, as lySearch builds it.
        if (url.contains("search.yahoo.com/yhs/mobile/search")) {
            // 从地址中取出搜索词并同步到搜索条
            String currentString = null;
            if (!url.contains("&type=bxd")) {
                int keyIndex = url.contains("&p=") ? url.indexOf("&p=") : url.indexOf("?p=");
                if (keyIndex >= 0) {
                    int keyEnd = url.indexOf('&', keyIndex + 3);
                    currentString = keyEnd >= 0 ? url.substring(keyIndex + 3, keyEnd) : url.substring(keyIndex + 3);
                }
            } else {
                if (url.contains("&p=") || url.contains("?p=")) {
                    if (url.contains("&p=")) {
                        currentString = url.substring(url.indexOf("&p=") + 3, url.indexOf("&type=bxd"));
                    } else if (url.contains("?p=")) {
                        currentString = url.substring(url.indexOf("?p=") + 3, url.indexOf("&type=bxd"));
                    }
                }
            }
            Log.i("currentString", "currentString=" + currentString);
            // The box is rewritten only when a key was found and differs from its text, and the
            // cursor then moves to the end.
            String currentKey = Uri.decode(currentString);
            if (currentKey != null && !currentKey.equals(mEt_search.getText().toString())) {
                Log.d("mEt_search", "搜索条不相等" + currentKey + "////" + mEt_search.getText().toString());
                mEt_search.setText(currentKey);
                mEt_search.setSelection(currentKey.length());
            }
        }
        // Cleared on each page start so webGoBack walks history instead of leaving.
        webClose = false;

    }

    @Override
    protected void onOverrideLoading() {

    }

    @Override
    protected void onWebPageFinished(WebView view, String url) {
        super.onWebPageFinished(view, url);

        // Each finished load hides the footer; only onScroll shows it again.
        mLl_footer.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        // After an error, the first non-error page to finish clears history, so back cannot return
        // to the error page.
        if (isReceivedError && !ERROR_URL.equals(url)) {
            if (mWebView != null) {
                mWebView.clearHistory();
            }
        }
        dismissProgressDialog();
    }

    /**
     * Progress never moves backwards: a value below the bar's current one is ignored, e.g. 60
     * while the creep sits at 85. At 100 or more, the bar resets to 0, stops the creep and hides.
     */
    public void setProgressBar(int newProgress) {
        if (mProgressBar != null && mProgressBar.getProgress() <= newProgress) {
            if (newProgress >= 100) {
                mProgressBar.setProgress(0);
                mUiHandler.removeMessages(DOPROGRESS);
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (mProgressBar.getVisibility() == View.GONE) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }

        }

    }

    @Override
    public void onResume() {
        // Paired with the release in onPause, so the screen is kept awake only while this screen
        // is in the foreground.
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
        // Drops pending messages so no delayed DOPROGRESS or CLOSE_SEARCH_INPUT runs after
        // destroy.
        super.onDestroy();
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        mWakeLock = null;
        mInputMethodManager = null;
    }

    /**
     * The creep adds 1 every 50 ms below 70 (3.5 s from 0), then 1 every 100 ms up to 90 (2 s
     * more). At 90 it stops rescheduling and holds until setProgressBar hides the bar.
     */
    Handler mUiHandler = new Handler() {
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOPROGRESS:
                    if (mProgressBar != null) {
                        int pValue = mProgressBar.getProgress();
                        if (pValue < 70) {
                            mProgressBar.setProgress(pValue + 1);
                            mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 50);
                        } else if (pValue >= 70 && pValue < 90) {
                            mProgressBar.setProgress(pValue + 1);
                            mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 100);
                        }

                    }
                    break;
                case CLOSE_SEARCH_INPUT:
                    // Only scheduled from onWebPageStarted after mLinearLayout_search is assigned,
                    // so the view is set by then.
                    mLinearLayout_search.setVisibility(View.GONE);
                    break;
                case OPEN_SEARCH_INPUT:
                    mLinearLayout_search.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onWebProgressChanged(WebView view, int newProgress) {
        super.onWebProgressChanged(view, newProgress);
        // Dismisses the dialog once 80% has loaded, without waiting for the page to finish.
        if (newProgress >= 80) {
            dismissProgressDialog();
        }
        Log.i("onWebProgressChanged", "onWebProgressChanged" + SystemClock.currentThreadTimeMillis());
    }

    @Override
    public void initData() {
    }

    @Override
    public void onBack() {
        Log.i("finish", "onBack");
        Log.i("none", "mWebView=" + (mWebView == null) + "");
        // Steps back one page when possible, otherwise finishes; unlike onKeyDown, it leaves the
        // cache mode unchanged.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onWebBack() {
        // The webGoBack flag chooses between the history-walking path and plain onBack.
        if (webGoBack) {
            webGoBack();
        } else {
            onBack();
        }
    }

    protected void webGoBack() {
        // When webClose is set, leaves at once. Otherwise steps back unless there is no history or
        // the current page is the error page; with webGoBackFirst set, it rewinds all the way.
        if (webClose) {
            onBack();
        } else if (mWebView != null && mWebView.canGoBack() && !ERROR_URL.equals(mWebView.getUrl())) {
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
     * Recurses one goBack per call until history runs out or the error page is current, then
     * clears the flag so later presses step back one page at a time.
     */
    protected void webGoBackFirst() {
        if (mWebView != null && mWebView.canGoBack() && !ERROR_URL.equals(mWebView.getUrl())) {
            mWebView.goBack();
            webGoBackFirst();
        } else {
            webGoBackFirst = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Only left_btn is handled; any other id does nothing.
        switch (v.getId()) {
            case R.id.left_btn:
                onWebBack();
                break;

            default:
                break;
        }
    }

}
