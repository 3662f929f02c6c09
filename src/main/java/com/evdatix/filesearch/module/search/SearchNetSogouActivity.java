/*
 * Hosts a search-results WebView with a header and a footer search bar whose texts mirror each
 * other. It is launched either through startActivity, with a base URL, start URL, country label,
 * preset keyword and code, or through startActivityForAd. setContentView reads the intent extras;
 * findView binds the views, starts the fake progress animation and calls initWebView to load the
 * start URL. On every page start the bars are re-synced from the keyword= parameter of result-page
 * URLs, and the code decides whether the header bar stays visible. mUiHandler is the shared
 * message loop: it animates the progress bar and hides the header bar after a delay, while the
 * wake lock created in setContentView is acquired in onResume and released in onPause.
 */
package com.evdatix.filesearch.module.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import mainthread.MainSchedulers;
import okhttp3.ResponseBody;
import schedulers.IoSchedulers;

/**
 * 模拟搜搜狗的单独一个activity
 */

public class SearchNetSogouActivity extends BaseAppWebViewActivity implements LoadingToastView {

    /**
     * A page start whose URL equals this sets isReceivedError, so the next successful finish on
     * another URL clears the WebView history.
     */
    public String ERROR_URL = "file:///android_asset/error.html";
    /**
     * Message id for the fake progress loop in mUiHandler; it must differ from CLOSE_SEARCH_INPUT
     * (2) and OPEN_SEARCH_INPUT (3) because all three share one switch.
     */
    private final int DOPROGRESS = 1;

    protected RelativeLayout mNoDataLayout;
    protected ProgressBar mProgressBar;
    private LinearLayout mSogou_header_search_ll;
    private ImageView mSogou_header_search_logo;
    private AutoCompleteTextView mSogou_header_search_et;
    private ImageView mSogou_header_search_et_delete_iv;
    private LinearLayout mSogou_footer_search_ll;
    private AutoCompleteTextView mSogou_footer_search_et;
    private ImageView mSogou_footer_search_et_delete_iv;
    private ImageView mSogou_return_to_main;

    private InputMethodManager mInputMethodManager;
    private static final int CLOSE_SEARCH_INPUT = 2;
    private static final int OPEN_SEARCH_INPUT = 3;
    private PowerManager.WakeLock mWakeLock;
    protected boolean isShowTitle = true;
    protected String webUrl;
    private String baseUrl;
    private String preSearchKey;
    private TextView country;
    private String countryCode,linkCss;
    private ImageView lyIcon;
    private ImageView lyIcon1;
    private LinearLayout ll_repalce_search_edit;
    private int measuredWidthLy;
    private int measuredHeightLy;
    private int linearLayout_searchHeight;
    private float mWebViewContextHeight;
    private int mLl_footerHeight;
    private View mIv_clear;
    private ImageView iv_clear;
    private String code;
    private boolean isShowIcon;
    private int mWebViewMeasuredHeight;

    /**
     * NEW_TASK lets a non-activity context start this screen. SINGLE_TOP stops a second instance
     * being created when one is already on top of the task.
     */
    public static void startActivity(Context context, String baseUrl, String webUrl, String country, String preSearchKey, String code) {
        Intent intent = new Intent(context,SearchNetSogouActivity.class);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("country", country);
        intent.putExtra("keyWord", preSearchKey);
        intent.putExtra("code", code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Only the "mAd" extra is set, so setContentView reads null for webUrl, baseUrl, country,
     * keyWord and code on this path.
     */
    public static void startActivityForAd(Context context, Ad mAd) {
        Intent intent = new Intent(context,SearchNetSogouActivity.class);
        intent.putExtra("mAd", mAd);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {

        // SCREEN_DIM_WAKE_LOCK keeps the screen on, possibly dimmed, while held, and
        // ACQUIRE_CAUSES_WAKEUP turns it on at acquire time. The lock is only created here;
        // onResume acquires it and onPause releases it.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK |
                PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        Log.e(TAG, "setContentView: ="+getPhoneModel() + ",,,,"+ getPhoneBrand() );
        // findView shows countryCode and initWebView loads webUrl, so these fields have to be
        // filled before those methods run.
        setContentView(R.layout.search_activity_sogou_webview_layout);
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("webUrl");
        baseUrl = intent.getStringExtra("baseUrl");
        countryCode = intent.getStringExtra("country");
        code = intent.getStringExtra("code");
        preSearchKey = intent.getStringExtra("keyWord");
        Logger2.i("1",(loadHistoryUrls.size() + "," + loadHistoryUrls.toString()));
        // Makes the first onWebPageStarted copy preSearchKey into both bars; that call then clears
        // the flag so later pages keep the user's text.
        isFirstLink = true;
    }

    /**
     * Joins the board and manufacturer with two spaces; the result is only written to the log in
     * setContentView.
     */
    public static String getPhoneBrand() {
        return Build.BOARD + "  " + Build.MANUFACTURER;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    @Override
    public void findView() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.sogou_loading_web);
        mProgressBar = (ProgressBar) findViewById(R.id.sogou_progressBar);
        mSogou_header_search_ll = (LinearLayout) findViewById(R.id.sogou_header_search_ll);
        mSogou_header_search_et = (AutoCompleteTextView) findViewById(R.id.sogou_header_search_et);
        mSogou_header_search_logo = (ImageView) findViewById(R.id.sogou_header_search_logo);
        mSogou_header_search_et_delete_iv = (ImageView) findViewById(R.id.sogou_header_et_delete_iv);
        mSogou_footer_search_ll = (LinearLayout) findViewById(R.id.sogou_footer_search_ll);
        mSogou_footer_search_et = (AutoCompleteTextView) findViewById(R.id.sogou_footer_search_et);
        mSogou_footer_search_et_delete_iv = (ImageView) findViewById(R.id.sogou_footer_search_et_delete_iv);
        mSogou_return_to_main = (ImageView) findViewById(R.id.sogou_return_to_main);
        // Both delete icons clear both fields directly, because the watchers that mirror the
        // fields are only added in onWebPageStarted and do not exist before the first page starts.
        mSogou_header_search_et_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSogou_header_search_et.setText("");
                mSogou_footer_search_et.setText("");
            }
        });
        mSogou_footer_search_et_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSogou_header_search_et.setText("");
                mSogou_footer_search_et.setText("");
            }
        });
        //国家名称
        country = (TextView) findViewById(R.id.sogou_country);
        // Shows the raw "country" extra as it was passed in; for the ad launch path this is null.
        country.setText(countryCode);

        showProgressDefaultTitle();
        // Starts the DOPROGRESS loop before the first load, so the bar already moves while the
        // WebView is being set up.
        startProgressing();
        initWebView();
        initEvent();
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeKeybord();
                return false;
            }
        });
        mSogou_return_to_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reTurnHome();
            }
        });
        // Returning true consumes the touch, so the logo never passes it on and any touch on it
        // leaves through reTurnHome.
        mSogou_header_search_logo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                reTurnHome();
              return true;
            }
        });
        // Records the vertical drag direction: mDirection becomes true when the finger moves down.
        // For example, a press at y=300 followed by a move to y=340 gives true, and a move to
        // y=260 gives false. Returning false lets the WebView still scroll.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mFirstY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurrentY = (int) event.getY();
                        if (mCurrentY - mFirstY > 0) {
                            mDirection = true;
                        } else if (mFirstY - mCurrentY > 0) {
                            mDirection = false;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 返回首页
     */
    private void reTurnHome() {
        // Dropping queued messages stops a delayed CLOSE_SEARCH_INPUT or DOPROGRESS from touching
        // views after finish. The lock is released only while held, and nulling it makes onPause
        // skip its release, because releasing a lock that is not held throws.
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
     * The single View parameter matches the signature a layout android:onClick attribute requires.
     */
    public void lySearch(View view){
        secondSearch();
    }

    private void secondSearch() {
        // Only the header field is read; the text watchers keep the footer field equal to it once
        // the first page has started.
        String keyword = mSogou_header_search_et.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.please_input_first));
        } else {
            // Reports the keyword with type 2 on the IO scheduler and handles the result on the
            // main thread. The reply is only logged, and a failure does not stop the page load
            // below.
            SampleApplicationLike.getNetService().uploadSearchLog(2,keyword).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onSuccess(Object obj) {
                            logUploadResponse((ResponseBody) obj);

                        }

                        // ResponseBody.string() reads the whole body, and a body can be read only
                        // once.
                        public void logUploadResponse(ResponseBody responseBody) {
                            if (responseBody != null) {
                                try {
                                    Logger2.e(TAG,"uploadSearchLog  net :" +  responseBody.string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        @Override
                        public void onFailure(String error) {
                            Logger2.e(TAG,"uploadSearchLog net:" + error);
                        }
                    });

            // The keyword is appended to baseUrl percent-encoded, so baseUrl has to end where the
            // keyword goes.
            String st = baseUrl + Uri.encode(keyword);
            mWebView.loadUrl(st);
            closeKeybord();
        }
    }

    public void footerSearch(View view){
        String keyword = mSogou_footer_search_et.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            showToast(getString(R.string.please_input_first));
        } else {
            // Uri.encode percent-encodes the keyword before it replaces %s, so "a b" becomes
            // "a%20b" and characters such as & cannot split the query.
            String result = String.format("http://wap.sogou.com/web/sl?pid=YOUR_SOGOU_PID&keyword=%s",Uri.encode(keyword));
            mWebView.loadUrl(result);
            closeKeybord();
        }
    }

    private void closeKeybord() {
        // Queues the keyboard hide on AppManager.mainHandler instead of running it inline, so it
        // runs after the current touch or click callback returns.
        AppManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(context);
            }
        }, 0);
    }

//===========================webview相关
    /**
     * 加载进度指示器
     */
    protected void startProgressing() {
        // Sends the first DOPROGRESS after 100 ms; mUiHandler then reschedules itself until the
        // bar reaches 90.
        mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 100);
    }

    /**
     * webClose is reset to false at every page start. webGoBack selects the webGoBack path in
     * onWebBack, and webGoBackFirst makes that path rewind the whole history.
     */
    protected boolean webClose;
    protected boolean webGoBack;
    protected boolean webGoBackFirst;

    public void initWebView() {
        mWebView = (BaiduWebView) findViewById(R.id.sogou_webview);
        setWebView();
        Logger2.i(TAG,"---webUrl=" + webUrl);
        // A failing load is only printed, and the activity stays open with whatever the WebView
        // shows.
        try {
            mWebView.loadUrl(webUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. With no history it finishes the activity; with history
        // it switches to LOAD_CACHE_ELSE_NETWORK so the previous page comes from cache, and
        // onWebPageFinished restores LOAD_DEFAULT. Every other key goes to super.
        boolean bool = true;
        /* 监听返回事件 */
        if(keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
            Logger2.i("123","goBack");
            finish();
        }else if(keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebView.goBack(); //goBack()表示返回WebView的上一页面
        }else{
            bool = super.onKeyDown(keyCode, event);
        }
        return bool;
    }

    @Override
    protected void onWebPageStarted(WebView view, final String url, Bitmap favicon) {
        // Runs for each navigation; page counts these starts.
        super.onWebPageStarted(view, url, favicon);
        showProgressDefaultTitle();
        if (ERROR_URL.equals(url)) {//处理错误页面时error.html逻辑
            isReceivedError = true;
        }
        page++;
        mSogou_header_search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On gaining focus the cursor is shown and moved to the end of the current text.
                if(b){
                    mSogou_header_search_et.requestFocus();//获取焦点 光标出现
                    mSogou_header_search_et.setSelection(mSogou_header_search_et.getText().toString().length());
                    mSogou_header_search_et.setCursorVisible(true);
                }
            }
        });

        mSogou_header_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // An actionId equal to KeyEvent.KEYCODE_ENTER's value is consumed without
                // searching. IME_ACTION_SEARCH runs secondSearch and then returns false.
                if (actionId == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    secondSearch();
                }
                return false;
            }
        });
        mSogou_footer_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == KeyEvent.KEYCODE_ENTER) {
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The footer's search action also calls secondSearch, which reads the header
                    // field. This gives the footer's text because the watchers below keep both
                    // fields equal.
                    secondSearch();
                }
                return false;
            }
        });

        mSogou_header_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Icon visibility follows the footer text, which may still be stale here. If "a"
                // is typed in the header while the footer is empty, the icons are hidden first;
                // then the setText below fires the footer watcher, which sees "a" and shows them.
                if(mSogou_footer_search_et.getText().toString().length()>0){
                    mSogou_footer_search_et_delete_iv.setVisibility(View.VISIBLE);
                    mSogou_header_search_et_delete_iv.setVisibility(View.VISIBLE);
                }else{
                    mSogou_footer_search_et_delete_iv.setVisibility(View.GONE);
                    mSogou_header_search_et_delete_iv.setVisibility(View.GONE);
                }
                // The equality check ends the mirroring: setting the footer fires the footer
                // watcher, which finds the texts equal and does not write back.
                if(!mSogou_footer_search_et.getText().toString().equals(mSogou_header_search_et.getText().toString())){
                    mSogou_footer_search_et.setText(mSogou_header_search_et.getText().toString());
                }
            }
        });

        mSogou_footer_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(mSogou_footer_search_et.getText().toString().length()>0){
                    mSogou_footer_search_et_delete_iv.setVisibility(View.VISIBLE);
                    mSogou_header_search_et_delete_iv.setVisibility(View.VISIBLE);
                }else{
                    mSogou_footer_search_et_delete_iv.setVisibility(View.GONE);
                    mSogou_header_search_et_delete_iv.setVisibility(View.GONE);
                }
                // Same stop condition as the header watcher, with the copy running from footer to
                // header.
                if(!mSogou_footer_search_et.getText().toString().equals(mSogou_header_search_et.getText().toString())){
                    mSogou_header_search_et.setText(mSogou_footer_search_et.getText().toString());
                }
            }
        });

        // The preset keyword is applied once, on the first page start after launch.
        if (isFirstLink) {
            mSogou_header_search_et.setText(preSearchKey);
            mSogou_footer_search_et.setText(preSearchKey);
            isFirstLink = false;
        }

        // Result pages on these two hosts keep the header bar; any other URL hides it.
        if (url.contains("wap.sogou.com") || url.contains("m.sogou.com")) {
            isShowIcon = true;
        } else {
            isShowIcon = false;
        }
        // On a result page any pending hide is cancelled. Elsewhere CLOSE_SEARCH_INPUT fires after
        // 2000 ms, hiding the header bar and showing the return button.
        if (isShowIcon) {
            Log.e(TAG, "onWebPageStarted: ===VISIBLE");
            mUiHandler.removeMessages(CLOSE_SEARCH_INPUT);
            mSogou_header_search_ll.setVisibility(View.VISIBLE);
            mSogou_return_to_main.setVisibility(View.GONE);
        } else {
            Logger2.e(TAG, "onWebPageStarted: ===GONE");
            mUiHandler.sendEmptyMessageDelayed(CLOSE_SEARCH_INPUT, 2000);
        }

        // The heights are only known after layout, so each listener stores its height on the first
        // layout pass and then removes itself.
        mSogou_header_search_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayout_searchHeight = mSogou_header_search_ll.getHeight();
                mSogou_header_search_ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        mSogou_footer_search_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mLl_footerHeight = mSogou_footer_search_ll.getHeight();
                mSogou_footer_search_ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Logger2.i("WV",mLl_footerHeight + "");
            }
        });
        // 滚动时根据位置显示或隐藏底部搜索栏
        mWebView.setOnScrollChangedCallback(new BaiduWebView.ScrollChangedCallback() {
            @Override
            public void onScrolled(int originX, int originY) {
                // getContentHeight is in CSS pixels, so multiplying by the scale gives screen
                // pixels. Example: content 2000 at scale 1.5 is 3000; scrollY 2200 plus a view
                // height of 700 gives a bottom of 2900. That leaves a 100 px gap, which is within
                // a 120 px footer, so on a result page the footer is shown.
                mWebViewContextHeight = mWebView.getContentHeight() * mWebView.getScale();//mWebView的总高度
                int scrolly = mWebView.getView().getScrollY();  //滚动的距离
                float webViewContentBottomY = scrolly + mWebView.getView().getHeight(); //webView底部的Y坐标
                // While scrolled within the header height plus 10 px of the top, the header bar
                // consumes every touch so it does not reach the page below.
                if(scrolly <= linearLayout_searchHeight + 10){
                    mSogou_header_search_ll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return true;
                        }
                    });
                }
                if(((mWebViewContextHeight - webViewContentBottomY) <= mLl_footerHeight) && isShowIcon){
                    mSogou_footer_search_ll.setVisibility(View.VISIBLE);
                    mSogou_footer_search_ll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return true;
                        }
                    });
                }else{
                    mSogou_footer_search_ll.setVisibility(View.GONE);
                }

                // When the whole page fits on the screen, the footer stays hidden whatever the gap
                // test above decided.
                if(mWebViewContextHeight <= DisplayUtils.getScreenHeight(context)){
                    mSogou_footer_search_ll.setVisibility(View.GONE);
                }
            }
        });

        Logger2.i("0000没进入判断",("0000没进入判断="+url));
        // Pulls the keyword from result URLs. For "...sl?keyword=cat%20food&pid=1" the text after
        // "keyword=" contains &, so originString becomes "cat%20food". Without a later &, the rest
        // of the URL is taken.
        if ((url.contains("wap.sogou.com/web/sl") || url.contains("sogou.com/web/searchList")) && url.contains("keyword=")) {
            Logger2.i("001进入了判断","keyword=" + url);
            String substring = url.substring(url.indexOf("keyword=")+8);
            String originString;
            if(substring.contains("&")){
                // substring1 starts at "keyword=", so its first & is the one ending the keyword,
                // not an earlier parameter separator.
                String substring1 = url.substring(url.indexOf("keyword="));
                originString   = substring1.substring(substring1.indexOf("keyword=")+8,substring1.indexOf("&") );
            }else{
                originString   = url.substring(url.indexOf("keyword=") + 8);
            }
            Logger2.e(TAG, "originString: =" + originString);
            if(!TextUtils.isEmpty(originString)){
                // The decoded keyword is compared with the header. Only when they differ are both
                // fields set, with the cursor at the end, so reloading the same search leaves the
                // user's cursor alone.
                String currentString = ClickPathHelper.decode(originString);
                Log.i("currentString","currentString=" + currentString);
                if(!currentString.equals(mSogou_header_search_et.getText().toString())){
                    Log.d("mSogou_header_search_et","搜索条内容不一致" + currentString+"////"+mSogou_header_search_et.getText().toString());
                    mSogou_header_search_et.setText(currentString);
                    mSogou_header_search_et.setSelection(currentString.length());
                    mSogou_footer_search_et.setText(currentString);
                    mSogou_footer_search_et.setSelection(currentString.length());
                }else{
                    Log.d("mSogou_header_search_et","搜索条内容一致" + currentString+"////"+mSogou_header_search_et.getText().toString());
                }
            }

        }
        webClose = false;
    }

    @Override
    protected void onOverrideLoading() {

    }

    @Override
    protected void onWebPageFinished(WebView view, String url) {
        // Hides the footer and loading layout and restores LOAD_DEFAULT after a cached back
        // navigation. After recovering from error.html the history is cleared so back cannot
        // return to the error page.
        super.onWebPageFinished(view, url);
        mSogou_footer_search_ll.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        //成功加载后，防止error.html再次提示错误加载状态
        if (isReceivedError && !ERROR_URL.equals(url) && mWebView != null) {
            mWebView.clearHistory();
        }
        dismissProgressDialog();//进度条消失
    }

    @Override
    protected void onWebProgressChanged(WebView view, int newProgress) {
        super.onWebProgressChanged(view, newProgress);
        // The progress dialog is dismissed once loading passes 80, without waiting for the finish
        // callback.
        if (newProgress >= 80) {

            dismissProgressDialog();
        }
        Logger2.i("onWebProgressChanged","onWebProgressChanged"  + SystemClock.currentThreadTimeMillis());
    }
    @Override
    public void initData() {

    }

    @Override
    public void onBack() {
        // Steps back in the WebView while history exists and webClose is false; otherwise it
        // closes the activity.
        if (!webClose && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    @Override
    protected void onWebBack() {
        // When webGoBack is false, back goes straight to onBack; otherwise it goes through
        // webGoBack's error-page and rewind handling.
        if (webGoBack) {
            webGoBack();
        } else {
            onBack();
        }
    }

    protected void webGoBack() {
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

    protected void webGoBackFirst() {
        // Calls itself after each goBack until there is no history or the error page is showing,
        // then clears the flag so later backs take single steps.
        if (mWebView != null && mWebView.canGoBack() && !ERROR_URL.equals(mWebView.getUrl())) {
            mWebView.goBack();
            webGoBackFirst();
        } else {
            webGoBackFirst = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Only sogou_left_btn is handled; other views that route clicks here do nothing.
        switch (v.getId()) {
            case R.id.sogou_left_btn:
                onWebBack();
                break;
            default:
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity.
     * DOPROGRESS adds 1 every 50 ms below 70 and every 100 ms from 70 to 89, then stops at 90.
     * From 0 that is about 3.5 s to reach 70 and 2 s more to reach 90.
     */
    Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int result = msg.what;
            switch (result) {
                case DOPROGRESS:
                    if (mProgressBar != null) {
                        int p = mProgressBar.getProgress();
                        if (p < 70) {
                            mProgressBar.setProgress(++p);
                            mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 50);
                        } else if (p >= 70 && p < 90) {
                            mProgressBar.setProgress(++p);
                            mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 100);
                        }
                    }
                    break;
                // Hides the header bar and shows the return button, the inverse of the result-page
                // branch in onWebPageStarted.
                case CLOSE_SEARCH_INPUT:
                    mSogou_header_search_ll.setVisibility(View.GONE);
                    mSogou_return_to_main.setVisibility(View.VISIBLE);
                    break;
                case OPEN_SEARCH_INPUT:
                    mSogou_header_search_ll.setVisibility(View.VISIBLE);
                    break;
                default:
            }
        }
    };
    /**
     * Set in setContentView and cleared after the first page start applies preSearchKey.
     */
    private boolean isFirstLink;
    private boolean isEditFocus = false;
    private boolean isEnterImgPage = false;
    private float mFirstY = 0;
    private float mCurrentY = 0;
    private boolean mDirection = false;
    private boolean isTop = true;
    private int page = 0;
    private boolean firstLink = false;

    /**
     * 加载进度指示器
     *
     * @param progress
     */
    public void setProgressBar(int progress) {
        // The bar only moves forward: with the bar at 85, a call with 60 is ignored. At 100 or
        // more it resets to 0, stops the DOPROGRESS loop and hides itself; any lower value makes
        // it visible again.
        if (mProgressBar == null) {
            return;
        }
        if (mProgressBar.getProgress() <= progress) {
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

    @Override
    public void onResume() {
        // Paired with the release in onPause, so the screen is held awake only while the activity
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
        super.onDestroy();
        // Clears queued DOPROGRESS and CLOSE_SEARCH_INPUT messages so none run against this
        // activity after it is destroyed.
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        mWakeLock = null;
        mInputMethodManager = null;
    }
}
