/*
 * Shows web search results in a WebView under a search bar, where a new query is built by
 * appending the URL-encoded keyword to a base URL taken from the launch Intent. setContentView
 * reads the launch extras, then findView binds the views, starts a simulated progress animation
 * through mUiHandler and loads the first URL. Each page start binds the search field again, shows
 * the header and footer only for URLs on the results path, and copies the q parameter back into
 * the field. A page finish hides the loading layout and, for pages off the results path, posts a
 * message that collapses the header. A screen wake lock is held from resume to pause.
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
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.module.local.view.BaiduWebView;
import com.torvilia.sdk.common.bean.Ad;
import com.framework.common.base.LoadingToastView;
import com.framework.common.utils.KeyboardUtils;
import com.framework.common.utils.Logger2;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

import api.BaseObserver;
import api.ClickPathHelper;
import app.core.AppManager;
import mainthread.MainSchedulers;
import schedulers.IoSchedulers;
import okhttp3.ResponseBody;

public class SearchNetQihooActivity extends BaseAppWebViewActivity implements LoadingToastView {
    /**
     * Created in setContentView, acquired in onResume and released in onPause; set to null by
     * reTurnHome and onDestroy, which is why every lifecycle use checks for null first.
     */
    private PowerManager.WakeLock mWakeLock;
    private LinearLayout ll_repalce_search_edit;
    private LinearLayout mLl_qihoo_search;
    /**
     * Loading this page sets isReceivedError; the next finished page with any other URL clears the
     * WebView history.
     */
    public String ERROR_URL = "file:///android_asset/error.html";
    protected String webUrl;
    private InputMethodManager mInputMethodManager;
    protected RelativeLayout mNoDataLayout;
    protected ProgressBar mProgressBar;
    private ImageView deleteIcon;
    private ImageView mKey_to_return;

    private AutoCompleteTextView mEt_search;
    private View mIv_clear;
    private TextView country;
    private String countryCode;
    private ImageView search_logo;

    /**
     * Message id for the simulated progress loop in mUiHandler; setProgressBar removes pending
     * ones once it sees 100.
     */
    private final int DOPROGRESS = 1;
    private static final int CLOSE_SEARCH_INPUT = 2;

    private static final int OPEN_SEARCH_INPUT = 3;
    private LinearLayout mQihoo_footer_web_text_ll;
    protected boolean isShowTitle = true;
    private float mFirstY = 0;
    private float mCurrentY = 0;
    /**
     * True only from setContentView until the first onWebPageStarted, which uses it to put
     * preSearchKey into the field once.
     */
    private boolean isFirstLink = false;
    private String preSearchKey;
    /**
     * Recomputed on every page start from the URL; onWebPageFinished reads it to decide whether to
     * collapse the header, and the scroll callback reads it to decide whether the footer swallows
     * touches.
     */
    private boolean isContainSearchUrl;
    /**
     * Measured once per page start after layout; the scroll callback compares the scroll offset
     * against this value plus 10 pixels.
     */
    private int linearLayout_searchHeight;
    private float mWebViewContextHeight;
    private int mWebViewMeasuredHeight;
    private int measuredWidthLy;
    private int measuredHeightLy;
    private int page;
    private ImageView lyIcon, lyIcon1;
    private boolean isEditFocus = false;
    private boolean isEnterImgPage = false;
    private boolean mDirection = false; // 滑动方向：向下滑动时为 true
    private boolean isTop = true;
    private ImageView iv_clear;
    private String code;
    private String baseUrl;
    private String linkCss;
    private boolean firstLink = false;

    /**
     * Queries are later built as baseUrl + encoded keyword, so baseUrl must end exactly where the
     * keyword belongs. NEW_TASK lets a non-Activity context start this screen.
     */
    public static void startActivity(Context context, String baseUrl, String webUrl, String country, String keyWord, String code) {
        Intent intent = new Intent(context, SearchNetQihooActivity.class);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("country", country);
        intent.putExtra("keyWord", keyWord);
        intent.putExtra("code", code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Only the ad is attached, so the URL, country, keyword and code extras that setContentView
     * reads come back null on this path.
     */
    public static void startActivityForAd(Context context, Ad adBean) {
        Intent intent = new Intent(context, SearchNetQihooActivity.class);
        intent.putExtra("mAd", adBean);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        // SCREEN_DIM_WAKE_LOCK keeps the screen on at least dimmed, and ACQUIRE_CAUSES_WAKEUP
        // turns it on when the lock is acquired in onResume.
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        setContentView(R.layout.search_activity_qihoo_webview_layout);
        // The extras have to be read here, before findView, which uses code and countryCode and
        // loads webUrl.
        Intent intent = getIntent();
        this.webUrl = intent.getStringExtra("webUrl");
        this.baseUrl = intent.getStringExtra("baseUrl");
        this.countryCode = intent.getStringExtra("country");
        this.code = intent.getStringExtra("code");
        this.preSearchKey = intent.getStringExtra("keyWord");
        Logger2.i("1", loadHistoryUrls.size() + "," + loadHistoryUrls.toString());
        isFirstLink = true;
    }

    @Override
    public void findView() {
        //-- 设置logo--//
        ImageView quihoo_webview_logo = (ImageView) this.findViewById(R.id.qihoo_webview_logo);
        // Only an exact match of "cn." including the dot swaps the logo; any other code, or null,
        // keeps the layout default.
        if ("cn.".equals(code)) {
            quihoo_webview_logo.setImageDrawable(getResources().getDrawable(R.drawable.logo_cn));
        }
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mNoDataLayout = (RelativeLayout) this.findViewById(R.id.qihoo_loading_web);
        mProgressBar = (ProgressBar) this.findViewById(R.id.qihoo_progressBar);
        search_logo = (ImageView) findViewById(R.id.qihoo_webview_logo);
        deleteIcon = (ImageView) findViewById(R.id.qihoo_header_edit_delete_iv);
        mKey_to_return = (ImageView) findViewById(R.id.key_to_return_cn);
        deleteIcon.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                emptyEditText();
            }
        });
        country = (TextView) this.findViewById(R.id.qihoo_country);
        country.setText(countryCode);
        // The progress loop starts before the page load, and initEvent has to come after
        // initWebView because it puts listeners on mWebView.
        showProgressDefaultTitle();
        startProgressing();
        this.initWebView();
        this.initEvent();
    }

    private void emptyEditText() {
        mEt_search.setText("");
    }

    /**
     * Returns true only for IME_NULL, such as a hardware Enter, so that key is consumed; the
     * search action runs secondSearch but returns false, which leaves default handling in place.
     */
    private boolean editorActionTF(int actionId) {
        boolean actionF = false;
        if (actionId == EditorInfo.IME_NULL) {
            actionF = true;
        } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            secondSearch();
        }
        return actionF;
    }

    private void setIvVisible() {

        deleteIcon.setVisibility(View.VISIBLE);
    }

    private void setIvGone() {
        deleteIcon.setVisibility(View.GONE);
    }

    private String getEditText(AutoCompleteTextView editText) {

        return editText.getText().toString();
    }

    private void initEvent() {
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                closeKeybord();
                return false;
            }
        });
        mKey_to_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reTurnHome();
            }
        });
        // The logo finishes the screen on any touch event, beginning with ACTION_DOWN; returning
        // true consumes the touch so no click follows.
        search_logo.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                reTurnHome();
                return true;
            }
        });
        mWebView.setOnTouchListener(new View.OnTouchListener()

        {
            // Returns false so the WebView still scrolls and handles clicks normally, while the
            // handler records the start Y on down and the direction on move.
            public boolean onTouch(View v, MotionEvent event) {
                closeKeybord();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //记录第一次Y坐标（Y向下递增）
                        mFirstY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        //记录手指处于当前的Y坐标
                        mCurrentY = (int) event.getY();

                        if (mCurrentY - mFirstY > 0) { //滑动的差值为0的时候为不动，向下滑动为正，向上滑动为负
                            mDirection = true;
                        } else if (mFirstY - mCurrentY > 0) {
                            mDirection = false;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        break;

                }
                return false;
            }
        });
    }

    /**
     * Pending handler messages are removed first, so neither the progress loop nor the header
     * collapse runs on a finishing activity.
     */
    private void reTurnHome() {
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        // onPause 时字段已为 null，需在此释放
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock = null;
        mInputMethodManager = null;
        finish();
    }

    public void headerBtnSearch(View view) {
        secondSearch();
    }

    private void secondSearch() {
        // Needs mEt_search, which is only assigned in onWebPageStarted, so a page start must
        // already have happened.
        String key = mEt_search.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            showToast(getString(R.string.please_input_first));
        } else {
            // Example: key "a b" encodes to "a%20b", and the URL loaded is baseUrl + "a%20b".
            String encodeUrl = Uri.encode(key);
            String newWebUrl = baseUrl + encodeUrl;
            mWebView.loadUrl(newWebUrl);
            closeKeybord();
            // Logs the raw trimmed keyword with type 2 on an IO thread and handles the result on
            // the main thread; both outcomes are only logged and never affect the page already
            // loading.
            SampleApplicationLike.getNetService().uploadSearchLog(2, key)
                    .subscribeOn(IoSchedulers.getScheduler())
                    .observeOn(MainSchedulers.getScheduler())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onSuccess(Object o) {
                            // The cast expects the service to emit a ResponseBody.
                            logResponse((ResponseBody) o);
                        }

                        public void logResponse(ResponseBody response) {
                            if (response != null) {
                                Logger2.e(TAG, "uploadSearchLog  net :" + response.toString());
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            Logger2.e(TAG, "uploadSearchLog net:" + msg);
                        }
                    });
        }
    }

    /**
     * 收起软键盘
     */
    private void closeKeybord() {
        // Posting with zero delay runs the hide after the current touch or key dispatch has
        // finished on the main thread.
        AppManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(context);
            }
        }, 0);
    }

    protected void startProgressing() {
        // First tick after 100 ms; mUiHandler then schedules the following ticks itself.
        mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 100);
    }

    public void initWebView() {
        mWebView = (BaiduWebView) this.findViewById(R.id.qihoo_webview);
        setWebView();

        Log.i(TAG, "---webUrl=" + webUrl);
        // Any exception from loadUrl is only printed, so the page stays empty while the progress
        // loop keeps running.
        try {
            mWebView.loadUrl(webUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no history, Back finishes the screen. With history, the cache mode becomes
        // LOAD_CACHE_ELSE_NETWORK so the previous page loads from cache when possible, and it
        // stays that way for later loads.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
            Logger2.i("123", "goBack");
            finish();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onWebPageStarted(WebView view, String url, Bitmap
            favicon) {
        // Runs on every navigation, so the field and its listeners are bound again each time a
        // page starts.
        super.onWebPageStarted(view, url, favicon);
        showProgressDefaultTitle();
        if (ERROR_URL.equals(url)) {
            this.isReceivedError = true;
        }
        page++;
        mEt_search = (AutoCompleteTextView) findViewById(R.id.qihoo_et_lysearch);
        mEt_search.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On focus the cursor goes to the end of the text, for example position 3 for
                // "abc".
                if (hasFocus) {
                    mEt_search.requestFocus();
                    mEt_search.setSelection(mEt_search.getText().toString().length());
                    mEt_search.setCursorVisible(true);
                }
            }
        });
        mEt_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return editorActionTF(actionId);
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
                // The delete icon is visible exactly when the field holds at least one character.
                if (getEditText(mEt_search).length() > 0) {
                    setIvVisible();
                }

                else {
                    setIvGone();
                }

            }
        });
        if (isFirstLink) {
            mEt_search.setText(preSearchKey);
            isFirstLink = false;
        }
        mLl_qihoo_search = (LinearLayout) this.findViewById(R.id.ll_qihoo_search);
        mQihoo_footer_web_text_ll = (LinearLayout) this.findViewById(R.id.qihoo_footer_web_text_ll);
        Log.e(TAG, "onWebPageStarted: =" + url);
        // Results pages show the header and footer and hide the return key; other pages keep their
        // current visibility until CLOSE_SEARCH_INPUT arrives on finish.
        if (url.contains("so.com/s")) {
            isContainSearchUrl = true;
            mLl_qihoo_search.setVisibility(View.VISIBLE);
            mQihoo_footer_web_text_ll.setVisibility(View.VISIBLE);
            mKey_to_return.setVisibility(View.GONE);
        } else {
            isContainSearchUrl = false;
        }

        mLl_qihoo_search.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                // The header height is read after the first layout pass and the listener is then
                // removed, so each page start measures once.
                linearLayout_searchHeight = mLl_qihoo_search.getHeight();

                // 只需测量一次，随后移除监听
                mLl_qihoo_search.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        mWebView.setOnScrollChangedCallback(new BaiduWebView.ScrollChangedCallback() {
            @Override
            public void onScrolled(int l, int t) {
                // Content height in CSS pixels times the WebView scale gives the rendered height
                // in screen pixels.
                mWebViewContextHeight = mWebView.getContentHeight() * mWebView.getScale();

                // Example: header height 120 and scrollY 125 give 125 <= 130, so the header gets a
                // listener that consumes every touch; nothing here removes it afterwards.
                if (mWebView.getView().getScrollY() <= linearLayout_searchHeight + 10) {
                    mLl_qihoo_search.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }

                if (isContainSearchUrl)
                    mQihoo_footer_web_text_ll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

            }
        });
        // Example: ".../s?q=abc&src=x" takes the text between "?q=" (+3 skips those three
        // characters) and the first "&", giving "abc"; without "&" it takes the rest of the URL.
        if (url.contains("so.com/s") && url.contains("?q=")) {
            Logger2.e(TAG, "包含特定url==" + url);
            String currentString;
            String originString;
            if (url.contains("&")) {
                originString = url.substring(url.indexOf("?q=") + 3, url.indexOf("&"));
            } else {
                originString = url.substring(url.indexOf("?q=") + 3);
            }
            Logger2.e(TAG, "originString: =" + originString);
            if (!TextUtils.isEmpty(originString)) {
                currentString = ClickPathHelper.decode(originString);
                Logger2.e(TAG, "currentString=" + currentString);
                // The field is rewritten only when the decoded keyword differs, and the cursor is
                // then placed at its end, for example at 3 for "abc".
                if (currentString.equals(mEt_search.getText().toString())) {
                    Logger2.e(TAG, "两次搜索关键词-->" + currentString + " Vs " + mEt_search.getText().toString());
                } else {
                    Log.e(TAG, "diff-->" + currentString + " Vs " + mEt_search.getText().toString());
                    mEt_search.setText(currentString);
                    mEt_search.setSelection(currentString.length());
                }
            }
        }
        // A page start always clears webClose, so webGoBack walks the WebView history instead of
        // going to onBack.
        webClose = false;
    }

    /**
     * 判断 url 是否包含 key
     *
     * @param url
     * @return true 包含
     */
    private boolean checkUrlContainKey(String url, String key) {
        if (url.contains(key)) {
            return true;
        }
        return false;
    }

    @Override
    protected void onOverrideLoading() {

    }

    @Override
    protected void onWebPageFinished(WebView view, String url) {
        super.onWebPageFinished(view, url);
        // Only pages off the results path post CLOSE_SEARCH_INPUT; results pages keep the header
        // that onWebPageStarted showed.
        if (isContainSearchUrl) {

        } else {

            mUiHandler.sendEmptyMessage(CLOSE_SEARCH_INPUT);
        }

        mNoDataLayout.setVisibility(View.GONE);

        // Once a real page finishes after an error, history is cleared so Back cannot return to
        // the error page.
        if (this.isReceivedError && !ERROR_URL.equals(url)) {
            if (mWebView != null) {
                mWebView.clearHistory();
            }
        }
        dismissProgressDialog();
    }

    public void setProgressBar(int percent) {
        // Values below the current progress are ignored so the bar never moves backward; example:
        // current 75 and percent 60 returns at once.
        if (mProgressBar == null || mProgressBar.getProgress() > percent) {
            return;
        }
        // At 100 or above the bar resets to 0, the simulated loop stops and the bar is hidden
        // until a lower percent shows it again.
        if (percent >= 100) {
            mProgressBar.setProgress(0);
            mUiHandler.removeMessages(DOPROGRESS);
            mProgressBar.setVisibility(View.GONE);
        } else {
            if (mProgressBar.getVisibility() == View.GONE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(percent);
        }
    }

    @Override
    public void onResume() {

        // Acquired on every resume and released on every pause, pairing the two calls across the
        // visible period.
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
        // Removes queued progress and collapse messages so none are handled after destruction.
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        mWakeLock = null;
        mInputMethodManager = null;
    }

    @Override
    protected void onWebProgressChanged(WebView view, int newProgress) {

        super.onWebProgressChanged(view, newProgress);

        // The loading dialog closes at 80 percent, before the page has fully finished.
        if (newProgress >= 80) {
            dismissProgressDialog();
        }


        Logger2.i("onWebProgressChanged", "onWebProgressChanged" + SystemClock.currentThreadTimeMillis());

    }

    /**
     * Created with the default constructor while the activity is constructed, so messages run on
     * the main thread's looper.
     */
    Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOPROGRESS:
                    if (mProgressBar != null) {
                        int progress = mProgressBar.getProgress();
                        // Adds one percent every 50 ms up to 70, then every 100 ms up to 90: 0 to
                        // 70 takes about 3.5 s and 70 to 90 about 2 s.
                        if (progress < 70) {
                            progress += 1;
                            mProgressBar.setProgress(progress);
                            mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 50);
                        } else {
                            // At 90 or above nothing is scheduled again, so the bar waits there
                            // for setProgressBar.
                            if (progress >= 70 && progress < 90) {
                                progress += 1;
                                mProgressBar.setProgress(progress);
                                mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 100);
                            }
                        }
                    }
                    break;
                case CLOSE_SEARCH_INPUT:
                    // Collapses the header and footer and brings back the return key, the reverse
                    // of what results pages show.
                    mLl_qihoo_search.setVisibility(View.GONE);
                    mQihoo_footer_web_text_ll.setVisibility(View.GONE);
                    mKey_to_return.setVisibility(View.VISIBLE);
                    break;
                case OPEN_SEARCH_INPUT:
                    // Shows only the header; the footer and return key keep their current
                    // visibility.
                    mLl_qihoo_search.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void initData() {
    }

    @Override
    public void onBack() {
        // Goes back one page without checking canGoBack, unlike onKeyDown.
        mWebView.goBack();
    }

    @Override
    protected void onWebBack() {
        // The webGoBack flag picks history-aware navigation; otherwise onBack steps back once.
        if (webGoBack) {
            webGoBack();
        } else {
            onBack();
        }
    }

    /**
     * webClose is reset to false on each page start; webGoBackFirst is cleared by webGoBackFirst
     * once it can go no further back.
     */
    protected boolean webGoBack, webClose, webGoBackFirst;

    protected void webGoBack() {
        if (webClose) {
            onBack();
        } else {
            // The error page counts as the end of history, so Back from it goes to onBack instead
            // of goBack.
            if (mWebView != null && mWebView.canGoBack() && !ERROR_URL.equals(mWebView.getUrl())) {
                if (webGoBackFirst) {
                    webGoBackFirst();
                } else {
                    mWebView.goBack();
                }
            } else {
                onBack();
            }
        }
    }

    protected void webGoBackFirst() {
        // Calls itself once per goBack until the WebView reports no history or the current URL is
        // the error page, then clears the flag.
        if (mWebView != null && mWebView.canGoBack() && !ERROR_URL.equals(mWebView.getUrl())) {
            mWebView.goBack();
            webGoBackFirst();
        } else {
            webGoBackFirst = false;
        }
    }

    @Override
    public void onClick(View view) {
        // The left header button follows the same back path as onWebBack.
        switch (view.getId()) {
            case R.id.qihoo_left_btn:
                onWebBack();
                break;

        }
    }
}
