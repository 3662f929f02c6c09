/*
 * Shows a mobile Baidu search page in a WebView, with a header search box and a footer search box
 * kept in sync, and lets the user search again, page through results and go back. Launch extras
 * are read in setContentView. findView then wires the views, starts the progress-bar animation and
 * loads the start URL. Each page start re-registers the input listeners, decides from the URL
 * whether the page is a results page (hasWebWord) and copies the query term into both boxes. Each
 * page finish restores the cache mode, hides the footer and, for pages without results, posts
 * CLOSE_SEARCH_INPUT to mUiHandler. mUiHandler drives the progress bar and header visibility, and
 * a dim wake lock is acquired in onResume and released in onPause.
 */
package com.evdatix.filesearch.module.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import java.io.File;
import java.io.IOException;

import api.BaseObserver;
import api.ClickPathHelper;
import app.core.AppManager;
import mainthread.MainSchedulers;
import okhttp3.ResponseBody;
import schedulers.IoSchedulers;

public class SearchFormBaiduActivity extends BaseBaiduWebViewActivity implements LoadingToastView {

    public static final String TAG = SearchFormBaiduActivity.class.getSimpleName();

    /**
     * Local asset page. onWebPageStarted sets isReceivedError when this URL loads, and the
     * back-navigation methods refuse to step back while it is showing.
     */
    public String ERROR_URL = "file:///android_asset/error.html";
    /**
     * Message code for the progress animation. Its value 1 differs from CLOSE_SEARCH_INPUT (2) and
     * OPEN_SEARCH_INPUT (3), so the one handler switch can tell the three apart.
     */
    private final int DOPROGRESS = 0x1;//进度条加载
    /**
     * First URL loaded by initWebView. It is null when the activity was started through
     * startActivityForAd.
     */
    protected String webUrl;
    /**
     * Prefix of the query URL. insidePageSearch appends the encoded term to it, and every finished
     * page passes it to the page script addValue.
     */
    private String baseUrl;
    private String countryCode;
    /**
     * Only the exact value "cn." changes anything: it swaps the header logo in findView.
     */
    private String code;
    /**
     * Keyword from the launch intent. It fills both boxes on the first page start and is handed to
     * addValue on every page finish.
     */
    private String preSearchKey;

    /**
     * When true, webGoBack skips history and calls onBack directly. onWebPageStarted resets it to
     * false on every page.
     */
    protected boolean webClose;

    private ImageView mBaidu_footer_search_et_delete_iv;
    private AutoCompleteTextView mBaidu_footer_search_et;
    private AutoCompleteTextView baidu_header_search_et;
    private ImageView mBaidu_header_search_logo;
    private LinearLayout mBaidu_header_search_ll;
    private ImageView mBaidu_header_search_et_delete_iv;
    private ImageView mBaidu_return_to_main;
    private LinearLayout mBaidu_footer_search_ll;
    private TextView country;
    /**
     * Created in setContentView, acquired in onResume and released in onPause or reTurnHome.
     * reTurnHome also sets it to null, so later lifecycle calls skip it.
     */
    private PowerManager.WakeLock mWakeLock;

    protected RelativeLayout mNoDataLayout;
    protected ProgressBar mProgressBar;
    private InputMethodManager mInputMethodManager;

    private static final int CLOSE_SEARCH_INPUT = 2;
    private static final int OPEN_SEARCH_INPUT = 3;
    /**
     * Header height in pixels. It is measured once after layout and stays 0 until then, which
     * makes the top-of-page test in onScrolled compare against 10 px only.
     */
    private int linearLayout_searchHeight;
    /**
     * Content height in screen pixels, recomputed on every scroll callback.
     */
    private float mWebViewContextHeight;

    /**
     * Footer height in pixels, measured once after layout and used as the near-bottom threshold in
     * onScrolled.
     */
    private int mLl_footerHeight;
    /**
     * Touch positions from the last ACTION_DOWN and ACTION_MOVE. mDirection is true when the move
     * point lies below the down point (y grew), false when above, and unchanged when they are
     * equal.
     */
    private float mFirstY = 0;
    private float mCurrentY = 0;
    private boolean mDirection = false;
    private int mWeb_page_count = 0;
    /**
     * Result offset sent as pn. nextPage raises it by 10 and prePage lowers it by 10, never below
     * 0.
     */
    private int mWeb_total_page = 0;
    /**
     * Lets the launch keyword fill the boxes on the first page start only.
     */
    private boolean isFirstLink=true;
    /**
     * Set by insidePageSearch so the next results page rewrites both boxes even when the term
     * already matches. It is cleared only where that rewrite happens.
     */
    private boolean isInsidePageSearch=false;
    private boolean isPrePage=false;
    private boolean isNextPage=false;
    private boolean isReturnFirstPage=false;

    /**
     * 是否在顶部
     */
    private boolean isTop = true;
    /**
     * 用于判断webView是否包含word
     */
    private boolean hasWebWord;

    /**
     * 跳转搜索表单
     *
     * @param context
     */
    public static void startActivity(Context context, String baseUrl, String webUrl, String countryCode, String keyWord, String code) {
        // Extra keys must match those read in setContentView; note that countryCode travels under
        // "country". FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context, and
        // SINGLE_TOP reuses an instance already on top instead of creating a new one.
        Intent form = new Intent(context, SearchFormBaiduActivity.class);
        form.putExtra("webUrl", webUrl);
        form.putExtra("baseUrl", baseUrl);
        form.putExtra("country", countryCode);
        form.putExtra("keyWord", keyWord);
        form.putExtra("code", code);
        form.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(form);
    }

    /**
     * 广告位打开百度搜索表单
     *
     * @param mAd
     */
    public static void startActivityForAd(Context context, Ad mAd) {
        // Only the "mAd" extra is set here, so setContentView reads webUrl, baseUrl, country, code
        // and keyWord as null.
        Intent form = new Intent(context, SearchFormBaiduActivity.class);
        form.putExtra("mAd", mAd);
        form.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(form);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mWebView must already be set when super.onCreate returns. The listener removes itself on
        // the first global layout, so loadNativeHtml runs exactly once, after the WebView has been
        // laid out.
        mWebView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        mWebView.getViewTreeObserver()
                                .removeOnGlobalLayoutListener(this);
                        mWebView.loadNativeHtml();
                    }

                });
    }

    @Override
    public void setContentView() {
        //点亮屏幕
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_DIM_WAKE_LOCK keeps the screen on at low brightness, and ACQUIRE_CAUSES_WAKEUP
        // turns the screen on at the moment of acquiring. The lock is only created here; onResume
        // acquires it.
        mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        // Each getStringExtra returns null for a missing key, and later code must cope with that.
        setContentView(R.layout.search_activity_baidu_form_layout);
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("webUrl");
        baseUrl = intent.getStringExtra("baseUrl");
        countryCode = intent.getStringExtra("country");
        code = intent.getStringExtra("code");
        preSearchKey = intent.getStringExtra("keyWord");

    }

    @Override
    public void findView() {
        ImageView logoView = (ImageView) findViewById(R.id.baidu_header_search_logo);
        // The constant is compared first, so a null code simply keeps the default logo.
        if ("cn.".equals(code)) {
            logoView.setImageDrawable(getResources().getDrawable(R.drawable.logo_cn));
        }
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.baidu_loading_web);
        mProgressBar = (ProgressBar) findViewById(R.id.baidu_progressBar);
        mBaidu_footer_search_et = (AutoCompleteTextView) findViewById(R.id.baidu_footer_search_et);
        mBaidu_header_search_logo = (ImageView) findViewById(R.id.baidu_header_search_logo);
        mBaidu_header_search_ll = (LinearLayout) findViewById(R.id.baidu_header_search_ll);
        mBaidu_header_search_et_delete_iv = (ImageView) findViewById(R.id.baidu_header_search_et_delete_iv);
        baidu_header_search_et = (AutoCompleteTextView) findViewById(R.id.baidu_header_search_et);

        mBaidu_return_to_main = (ImageView) findViewById(R.id.baidu_return_to_main);

        mBaidu_footer_search_et_delete_iv = (ImageView) findViewById(R.id.baidu_footer_search_et_delete_iv);
        mBaidu_footer_search_ll = (LinearLayout) findViewById(R.id.baidu_footer_search_ll);

        //清除搜索文本按钮
        mBaidu_header_search_et_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baidu_header_search_et.setText("");
                mBaidu_footer_search_et.setText("");

            }
        });
        //底部隐藏搜索栏清除搜索文本按钮
        mBaidu_footer_search_et_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baidu_header_search_et.setText("");
                mBaidu_footer_search_et.setText("");

            }
        });

        country = (TextView) findViewById(R.id.baidu_country);
        // A null countryCode leaves the label empty.
        country.setText(countryCode);

        // Order matters. The progress animation starts before loading, and initWebView assigns
        // mWebView before initEvent attaches listeners to it.
        showProgressDefaultTitle();
        startProgressing();
        initWebView();

        initEvent();

    }

    private void initEvent() {
        /*触摸控制关闭键盘*/
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeKeybord();
                return false;
            }
        });
        mBaidu_return_to_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reTurnHome();
            }
        });
        // Any touch event on the logo, not only a completed tap, returns home. Returning true
        // consumes the event.
        mBaidu_header_search_logo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                reTurnHome();
                return true;
            }
        });
        //监听webView的上下滑动
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                closeKeybord();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The cast to int drops fractional pixels before the value is stored in
                        // the float field.
                        mFirstY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurrentY = (int) event.getY();
                        if (mCurrentY - mFirstY > 0) {
                            mDirection = true;// 上
                        } else if (mFirstY - mCurrentY > 0) {
                            mDirection = false;//下
                        }
                        break;
                }

                return false;
            }
        });

    }



    /**
     * EditText键盘监听事件
     *
     * @param actionId
     * @return
     */
    private boolean editorActionTF(int actionId) {
        // Returns true, consuming the action, only when actionId equals KEYCODE_ENTER.
        // IME_ACTION_SEARCH runs insidePageSearch and returns false, so default handling still
        // runs.
        boolean temp = false;
        if (actionId == KeyEvent.KEYCODE_ENTER) {
            temp = true;
        } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            insidePageSearch();
        }
        return temp;
    }

    /**
     * 返回首页
     */
    private void reTurnHome() {
        // Drops pending progress and close messages so the handler does not touch views after
        // finish. The wake lock is released only when held, because releasing an unheld lock
        // throws.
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
     * webView二次搜索监听
     */
    public void secondSearch(View view) {
        insidePageSearch();
    }

    /**
     * 返回首页监听
     */
    public void returnFirstPage(View view) {
    }

    /**
     * 前一页面监听
     */
    public void prePage(View view) {
        // Steps back one page of ten. For example, an offset of 20 becomes 10, and an offset of 0
        // or 5 becomes 0.
        isPrePage = true;
        mWeb_total_page = Math.max(0, mWeb_total_page - 10);
        preNextPage();
    }

    /**
     * 页标 其他功能
     */
    public void textPage(View view) {

    }

    /**
     * 后一页面监听
     */
    public void nextPage(View view) {
        isNextPage = true;
        // Steps forward one page of ten with no upper bound: an offset of 0 becomes 10, then 20.
        mWeb_total_page += 10;
        preNextPage();
    }

    /**
     * 搜索内搜索
     */
    public void insidePageSearch() {
        // Set before loading so the next onWebPageStarted rewrites both boxes with the term from
        // the new URL.
        isInsidePageSearch=true;
        String searchUrl = "";
        String searchString = baidu_header_search_et.getText().toString().trim();
        if (TextUtils.isEmpty(searchString)) {
            showToast(getString(R.string.please_input_first));
        } else {
            // The trimmed header text is percent-encoded and appended. For example, "a b" becomes
            // baseUrl + "a%20b".
            searchUrl = baseUrl + Uri.encode(searchString);
            Logger2.e(TAG, "secondSearch: =" + searchUrl);

            // Uploads the term with type 2 on an IO thread and handles the reply on the main
            // thread. The page load below does not wait for it, and a failure is only logged.
            SampleApplicationLike.getNetService().uploadSearchLog(2, searchString)
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.mainThread())
                    .subscribe(new BaseObserver<ResponseBody>() {
                        @Override
                        public void onSuccess(ResponseBody responseBody) {
                            logSearchResponse(responseBody);
                        }

                        @Override
                        public void onFailure(String errorMsg) {
                            Logger2.e(TAG, "uploadSearchLog net:" + errorMsg);
                        }

                        public void logSearchResponse(ResponseBody response) {
                            try {
                                // string() reads the whole body once. A read failure is printed
                                // and not rethrown.
                                Logger2.e(TAG, "uploadSearchLog  net :" + response.string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });

            mWebView.loadUrl(searchUrl);
            /*隐藏键盘*/
            closeKeybord();
        }
    }

    /**
     * 上一页下一页拼接搜索链接
     */
    public void preNextPage() {
        String searchUrl = "";
        // Reads the header box, which the watchers keep equal to the footer box. On empty input
        // the caller has already changed the offset, but no page is loaded.
        String searchString = baidu_header_search_et.getText().toString().trim();
        if (TextUtils.isEmpty(searchString)) {
            showToast(getString(R.string.please_input_first));
        } else {
            // pn carries mWeb_total_page as the result offset (ten results a page), and the term is
            // encoded as in insidePageSearch.
            searchUrl =  "https://m.baidu.com/from=BAIDU_FROM_ID/s"+"?pn="
                    + mWeb_total_page + "&word=" + Uri.encode(searchString);
            Logger2.e(TAG, "preNextPage: ="+searchUrl );
            mWebView.loadUrl(searchUrl);

        }
    }

    /*隐藏键盘*/

    private void closeKeybord() {
        // Posting with zero delay hides the keyboard after the current touch or key event has
        // finished dispatching.
        AppManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(context);
            }
        }, 0);
    }

    protected void startProgressing() {
        // Schedules the first DOPROGRESS after 100 ms. The handler then reschedules itself until
        // the bar reaches 90.
        mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 100);
    }

    public void initWebView() {
        // mWebView is first assigned here, and setWebView configures it before the load. An
        // exception from loadUrl is printed so the activity keeps running.
        mWebView = (BaiduWebView) findViewById(R.id.baidu_webview);
        setWebView();


        Logger2.i(TAG, "---webUrl=" + webUrl);
        try {
            mWebView.loadUrl(webUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with no WebView history closes the activity. Back with history steps back one page.
        // Every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) { //表示按返回键 时的操作
            Logger2.i("123", "goBack");
            finish();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            Logger2.e(TAG, "onKeyDown: =canGoBack");
            // Going back prefers cached copies, so earlier result pages are not fetched again.
            // The default mode is restored when the page has finished.
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onWebPageStarted(WebView view, final String url, Bitmap favicon) {
        super.onWebPageStarted(view, url, favicon);
        // Runs on every page start, so the listeners below are set again for each page.
        showProgressDefaultTitle();

        // Marks that the error page was shown. onWebPageFinished later clears history once a
        // normal page finishes.
        if (ERROR_URL.equals(url)) {
            isReceivedError = true;
        }
        //点击获取焦点时，修改EditText属性，让光标显示在最后
        baidu_header_search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Moves the cursor to the end of the existing text when the box gains focus.
                    baidu_header_search_et.requestFocus();
                    baidu_header_search_et.setSelection(baidu_header_search_et.getText().toString().length());
                    baidu_header_search_et.setCursorVisible(true);
                }
            }
        });


        /*顶部输入框键盘监听*/
        baidu_header_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return editorActionTF(actionId);
            }
        });

        //输入框监听搜索文本改变
        baidu_header_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Icon visibility follows the footer text. When the header differs, the setText
                // below fires the footer watcher, which recomputes visibility from the new text.
                if (mBaidu_footer_search_et.getText().toString().length() > 0) {
                    mBaidu_footer_search_et_delete_iv.setVisibility(View.VISIBLE);
                    mBaidu_header_search_et_delete_iv.setVisibility(View.VISIBLE);
                } else {
                    mBaidu_footer_search_et_delete_iv.setVisibility(View.GONE);
                    mBaidu_header_search_et_delete_iv.setVisibility(View.GONE);

                }

                // The equality check stops the two watchers from calling each other without end. A
                // header edit sets the footer, the footer watcher then finds both equal and stops.
                if (!mBaidu_footer_search_et.getText().toString().equals(baidu_header_search_et.getText().toString())) {
                    mBaidu_footer_search_et.setText(baidu_header_search_et.getText().toString());
                }
            }
        });

        /*底部输入框键盘监听*/
        mBaidu_footer_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return editorActionTF(actionId);

            }
        });

        //输入框监听搜索文本改变

        mBaidu_footer_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mBaidu_footer_search_et.getText().toString().length() > 0) {
                    mBaidu_footer_search_et_delete_iv.setVisibility(View.VISIBLE);
                    mBaidu_header_search_et_delete_iv.setVisibility(View.VISIBLE);


                } else {
                    mBaidu_footer_search_et_delete_iv.setVisibility(View.GONE);
                    mBaidu_header_search_et_delete_iv.setVisibility(View.GONE);
                }

                // Mirror of the header watcher in the other direction. An edit in the footer is
                // copied to the header only when the two texts differ.
                if (!mBaidu_footer_search_et.getText().toString().equals(baidu_header_search_et.getText().toString())) {
                    baidu_header_search_et.setText(mBaidu_footer_search_et.getText().toString());
                }

            }
        });

        //首次加载时初始化搜索框
        if(isFirstLink){
            // A null launch keyword leaves both boxes empty.
            baidu_header_search_et.setText(preSearchKey);
            mBaidu_footer_search_et.setText(preSearchKey);
            isFirstLink = false;
        }

        Logger2.e(TAG, "SearchFormBaiduActivity前: =" + ClickPathHelper.decode(url));
        //判断域名后是否带关键字
        if (url.contains("m.baidu.com/s?from") || url.contains("m.baidu.com/s?word=") || url.contains("m.baidu.com/?from=") ||
                url.contains("m.baidu.com/from=") || url.contains("m.baidu.com") && url.contains("word=")) {

            Logger2.e(TAG, "SearchFormBaiduActivity后: =" + ClickPathHelper.decode(url));
            hasWebWord = true;

            // A results page shows the header and hides the return button. Other pages get the
            // reverse through CLOSE_SEARCH_INPUT when they finish.
            mBaidu_header_search_ll.setVisibility(View.VISIBLE);
            mBaidu_return_to_main.setVisibility(View.GONE);
        } else {
            hasWebWord = false;
        }
        //获取顶部搜索框的高度
        ViewTreeObserver vto = mBaidu_header_search_ll.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayout_searchHeight = mBaidu_header_search_ll.getHeight();
                mBaidu_header_search_ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

        //获取底部搜索框的高度
        ViewTreeObserver vto2 = mBaidu_footer_search_ll.getViewTreeObserver();
        vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mLl_footerHeight = mBaidu_footer_search_ll.getHeight();
                mBaidu_footer_search_ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Logger2.i("WV", mLl_footerHeight + "");
            }
        });

        /*监听用户滑动情况*/
        mWebView.setOnScrollChangedCallback(new BaiduWebView.ScrollChangedCallback() {
            @Override
            public void onScrolled(int l, int t) {
                // getContentHeight is in CSS pixels, so multiplying by the scale gives screen
                // pixels comparable to scrollY.
                mWebViewContextHeight = mWebView.getContentHeight() * mWebView.getScale();
                int webViewTop = mWebView.getView().getScrollY();
                float webViewBoottom = webViewTop + mWebView.getView().getHeight();
                /*判断是否滑动到顶部*/
                if (webViewTop <= (linearLayout_searchHeight + 10)) {
                    mBaidu_header_search_ll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });
                }
                // Shows the footer on results pages when the content left below the viewport is no
                // more than the footer height. Example: content 3000, scrollY 2200, view height
                // 700, so the bottom is 2900 and 100 px remain; a 120 px footer is shown.
                if((mWebViewContextHeight - webViewBoottom) <= mLl_footerHeight && hasWebWord){
                    mBaidu_footer_search_ll.setVisibility(View.VISIBLE);
                }else {
                    mBaidu_footer_search_ll.setVisibility(View.GONE);
                }
                // Content no taller than the screen always hides the footer, overriding the test
                // above.
                if(mWebViewContextHeight <= DisplayUtils.getScreenHeight(context)){
                    mBaidu_footer_search_ll.setVisibility(View.GONE);
                }
            }
        });


        Logger2.e(TAG, "包含word前=" + ClickPathHelper.decode(url));
        /**
         * 从链接中取出搜索词，同步到顶部底部搜索框
         */
        if ((checkUrlContainKey(url, "m.baidu.com/s?from"))
                || (checkUrlContainKey(url, "m.baidu.com/s?word="))
                || (checkUrlContainKey(url, "m.baidu.com/from="))
                ) {
            Logger2.e(TAG, "包含word后=" + ClickPathHelper.decode(url));

            // "wd=" is preferred over "word=". Example: ".../s?word=abc&pn=10" gives
            // "word=abc&pn=10", and the substring from index 5 to the first "&" is "abc". Without
            // "&" the text runs to the end.
            if (url.contains("wd=") || url.contains("word=")) {
                String tempUrl = "";
                if (url.contains("wd=")) {
                    String tempUrl1 = url.substring(url.indexOf("wd=") + 3);
                    if (tempUrl1.contains("&")) {
                        tempUrl = tempUrl1.substring(0, tempUrl1.indexOf("&"));
                    } else {
                        tempUrl = tempUrl1;
                    }
                } else {
                    String tempUrl1 = url.substring(url.indexOf("word="));
                    if (tempUrl1.contains("&")) {
                        tempUrl = tempUrl1.substring(tempUrl1.indexOf("word=") + 5, tempUrl1.indexOf("&"));
                    } else {
                        tempUrl = tempUrl1.substring(tempUrl1.indexOf("word=") + 5);
                    }
                }

                // The raw value is still percent-encoded and is decoded by ClickPathHelper.decode
                // before it is compared or shown.
                String currentString = ClickPathHelper.decode(tempUrl);
                Logger2.e(TAG, "currentString=" + currentString);

                // Both boxes are rewritten, with the cursor at the end, when the URL term differs
                // from the header text or a search started from this page is pending. The flag is
                // then cleared.
                if (!currentString.equals(baidu_header_search_et.getText().toString()) || isInsidePageSearch) {
                    Logger2.e(TAG, "搜索条不相等====" + currentString + "<--->" + baidu_header_search_et.getText().toString());

                    baidu_header_search_et.setText(currentString);
                    baidu_header_search_et.setSelection(currentString.length());//移动光标

                    mBaidu_footer_search_et.setText(currentString);
                    mBaidu_footer_search_et.setSelection(currentString.length());//移动光标
                    isInsidePageSearch=false;
                }

            }
        }
        webClose = false;
    }


    /**
     * A plain substring test; the argument is not treated as a pattern.
     */
    private boolean checkUrlContainKey(String url, String googleRegex1) {
        return url.contains(googleRegex1);

    }

    @Override
    protected void onOverrideLoading() {

    }


    @Override
    protected void onWebPageFinished(WebView view, String url) {
        super.onWebPageFinished(view, url);
        // Calls the page function addValue with the keyword and base URL as single-quoted JS
        // strings. Escaping keeps a quote in the keyword from ending the literal early, and a null
        // value becomes the text null.
        mWebView.loadUrl("javascript:addValue('" + escapeJsString(preSearchKey) + "','" + escapeJsString(baseUrl) + "')");
        // Restores normal caching after the cache-first mode that the back key sets.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        //隐藏底部搜索栏
        mBaidu_footer_search_ll.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        if (!hasWebWord) {
            // Pages without results hide the header and show the return button through the
            // handler.
            mUiHandler.sendEmptyMessage(CLOSE_SEARCH_INPUT);
        }
        // After the error page was seen, the first normal page to finish wipes history, so back
        // cannot return to the error page. The flag itself stays set.
        if (isReceivedError) {
            if (!ERROR_URL.equals(url)) {
                if (mWebView != null) {
                    mWebView.clearHistory();
                }
            }
        }

        dismissProgressDialog();
    }

    /**
     * 转义放入JS单引号字符串中的文本
     */
    private static String escapeJsString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are escaped first so the backslashes added for quotes and newlines are not
        // doubled. Example: it's becomes it\'s.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }


    /**
     * The default constructor binds the handler to the looper of the thread that creates the
     * activity, so messages run on the UI thread.
     */
    Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOPROGRESS:
                    if (mProgressBar != null) {
                        int progress = mProgressBar.getProgress();
                        // The bar creeps by 1 every 50 ms up to 70, which takes about 3.5 s from
                        // 0, then by 1 every 100 ms up to 90, about 2 s more, and then stops
                        // rescheduling.
                        int changing = 70;
                        if (progress < changing) {
                            mProgressBar.setProgress(++progress);
                            mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 50);
                        } else if (progress >= changing && progress < 90) {
                            mProgressBar.setProgress(++progress);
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


    public void setProgressBar(int progress) {
        if (mProgressBar != null) {
            // Values below the current progress are ignored, so the bar never moves backwards. A
            // value of 100 or more resets it to 0, stops the creep messages and hides the bar.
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
    }

    @Override
    public void onResume() {
        // Pairs with the release in onPause. After reTurnHome has set the lock to null, both calls
        // are skipped.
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
        // Removes pending progress and close messages so none reach views after destruction.
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);
        }
        mWakeLock = null;
        mInputMethodManager = null;
    }

    @Override
    protected void onWebProgressChanged(WebView view, int newProgress) {
        super.onWebProgressChanged(view, newProgress);
        // The progress dialog is dismissed once the page reaches 80%, before the page finishes
        // loading.
        if (newProgress >= 80) {
            dismissProgressDialog();
        }
        Logger2.i("onWebProgressChanged", "onWebProgressChanged" + SystemClock.currentThreadTimeMillis());
    }


    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // Only the left button is handled here; it goes through onWebBack.
        switch (v.getId()) {
            case R.id.baidu_left_btn:
                onWebBack();
                break;
        }
    }


    @Override
    public void onBack() {
        mWebView.goBack();
    }

    @Override
    protected void onWebBack() {
        // webGoBack selects the history-aware path; otherwise the WebView simply steps back one
        // page.
        if (webGoBack) {
            webGoBack();
        } else {
            onBack();
        }
    }

    protected boolean webGoBack;
    protected boolean webGoBackFirst;

    protected void webGoBack() {
        // A closing page goes straight to onBack. Otherwise it steps back while history exists and
        // the error page is not showing, or rewinds fully when webGoBackFirst is set.
        if (webClose) {
            onBack();
        } else {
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
        // Recurses, stepping back each time, while history exists and the current page is not the
        // error page. It then clears webGoBackFirst so later back presses step one page at a time.
        if (mWebView != null && mWebView.canGoBack() && !ERROR_URL.equals(mWebView.getUrl())) {
            mWebView.goBack();
            webGoBackFirst();
        } else {
            webGoBackFirst = false;
        }
    }

    /**
     * 递归删除文件或文件夹
     *
     * @param file
     */
    public void deleteFile(File file) {
        // Depth-first delete. A directory's contents are removed before the directory itself,
        // because File.delete fails on a directory that is not empty.
        Logger2.i(TAG, "delete file path=" + file.getAbsolutePath());
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    this.deleteFile(files[i]);
                }
            }
            file.delete();
        } else {
            Logger2.e(TAG, "delete file no exists " + file.getAbsolutePath());
        }
    }


}
