/*
 * Shows a web search results page in a WebView and keeps three search boxes (header, floating
 * "circle" and footer) holding the same text. startActivity passes the search prefix, the first
 * page address, the keyword and the country values as extras; setContentView reads them, and
 * findView binds the views, starts a simulated progress bar, loads the first page and wires touch
 * handling. On every page start, onWebPageStarted attaches the box listeners and, from the
 * address, decides whether the search bars show. Scrolling then switches between the floating and
 * footer bars. A handler on the main thread drives the progress animation and hides the bars, and
 * a screen wake lock is held between onResume and onPause.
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
import com.framework.common.utils.DisplayUtils;
import com.evdatix.filesearch.module.local.view.BaiduWebView;
import com.torvilia.sdk.common.bean.Ad;
import com.framework.common.base.LoadingToastView;
import com.framework.common.utils.KeyboardUtils;
import com.framework.common.utils.Logger2;
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;

import app.core.AppManager;
import api.BaseObserver;
import api.ClickPathHelper;
import schedulers.IoSchedulers;
import mainthread.MainSchedulers;
import okhttp3.ResponseBody;

public class SearchNetGoogleActivity extends BaseAppWebViewActivity implements LoadingToastView {

    /**
     * Page that onWebPageStarted compares against to set isReceivedError and that webGoBack treats
     * as a place not to step back from.
     */
    public String ERROR_URL = "file:///android_asset/error.html";

    /**
     * Created in setContentView, acquired in onResume and released in onPause; reTurnHome and
     * onDestroy set it to null so later callbacks skip it.
     */
    private PowerManager.WakeLock mWakeLock;
    private TextView country;
    /**
     * Text of the "country" extra, shown as is in the country TextView.
     */
    private String countryCode;
    /**
     * Compared with "cn." in findView to swap the header logo.
     */
    private String code;
    /**
     * Search prefix that secondSearch appends the encoded keyword to.
     */
    private String baseUrl;
    protected String webUrl;

    private ImageView mGoogle_header_search_logo;
    private LinearLayout mGoogle_header_search_ll;
    private AutoCompleteTextView mGoogle_header_search_et;
    private ImageView mGoogle_header_search_et_delete_iv;

    private LinearLayout mGoogle_footer_search_ll;
    private AutoCompleteTextView mGoogle_footer_search_et;
    private ImageView mGoogle_footer_search_et_delete_iv;

    private LinearLayout google_circle_search_ll;
    private AutoCompleteTextView mGoogle_circle_search_et;
    private ImageView mGoogle_circle_search_et_delelte_iv;

    private ImageView mGoogle_return_to_main;

    private LinearLayout ll_repalce_search_edit;
    private ImageView lyIcon;
    private View mIv_clear;

    private final int DOPROGRESS = 1;
    private static final int CLOSE_SEARCH_INPUT = 2;
    private static final int OPEN_SEARCH_INPUT = 3;
    protected RelativeLayout mNoDataLayout;
    protected ProgressBar mProgressBar;
    private InputMethodManager mInputMethodManager;
    private ImageView lyIcon1;
    private String linkCss;
    protected boolean isShowTitle = true;
    protected boolean webClose;
    protected boolean webGoBack;
    protected boolean webGoBackFirst;
    private ImageView iv_clear;
    private String preSearchKey;
    private int mLl_footerHeight;
    private float mWebViewContextHeight;
    private int linearLayout_searchHeight;
    private int measuredHeightLy;
    private int measuredWidthLy;
    /**
     * mFirstY and mCurrentY are the touch Y values at finger down and during moves, cast to int
     * before being stored.
     */
    private float mFirstY = 0;
    private float mCurrentY = 0;
    /**
     * Set in setContentView so the first onWebPageStarted copies the passed keyword into all three
     * boxes once, then cleared.
     */
    private boolean isFirstLink = false;
    private boolean isEditFocus = false;
    private boolean isEnterImgPage = false;
    /**
     * True when the last move went down the screen from where the finger went down, false when it
     * went up; left unchanged when the two Y values are equal.
     */
    private boolean mDirection = false;
    private boolean isTop = true;
    /**
     * True while the current page address contains the search result path; gates the scroll bar
     * switching and the bar hiding in onWebPageFinished.
     */
    private boolean hasSearchWord;
    /**
     * Counts page starts; it is only ever incremented.
     */
    private int page = 0;
    private int mWebViewMeasuredHeight;
    private boolean firstLink=false;


    /**
     * @param context
     * @param baseUrl  基础的搜索网址，不包含搜索的关键词
     * @param webUrl   搜索网址
     * @param country  显示国家标志
     * @param keyWord  带过来的前面搜索的关键词
     * @param code     国家字段标记
     */
    public static void startActivity(Context context, String baseUrl,String webUrl, String country, String keyWord,String code) {
        Intent intent = new Intent(context, SearchNetGoogleActivity.class);
        intent.putExtra("baseUrl", baseUrl);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("country", country);
        intent.putExtra("keyWord", keyWord);
        intent.putExtra("code", code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Carries the ad under the "mAd" extra with the same launch flags as startActivity.
     */
    public static void startActivityForAd(Context context, Ad ad) {
        Intent intent = new Intent(context, SearchNetGoogleActivity.class);
        intent.putExtra("mAd", ad);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void setContentView() {
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);

        // Only creates the lock; acquiring it waits for onResume.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");

        setContentView(R.layout.search_activity_google_webview_layout);
        Intent intent = getIntent();
        webUrl = intent.getStringExtra("webUrl");
        baseUrl = intent.getStringExtra("baseUrl");
        countryCode = intent.getStringExtra("country");
        code = intent.getStringExtra("code");
        preSearchKey = intent.getStringExtra("keyWord");
        // Logs the size and contents of loadHistoryUrls, a list held by the base activity.
        Logger2.i("1",loadHistoryUrls.size()+","+loadHistoryUrls.toString());
        isFirstLink = true;

    }

    /**
     * Order matters: initWebView assigns mWebView, and initEvent then attaches touch listeners to
     * it, so swapping the last two calls would touch a WebView that is not yet assigned.
     */
    @Override
    public void findView() {
        ImageView logo = (ImageView) findViewById(R.id.google_header_search_logo);
        if ("cn.".equals(code)) {
            logo.setImageDrawable(getResources().getDrawable(R.drawable.logo_cn));
        }

        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.google_loading_web);
        mProgressBar = (ProgressBar) findViewById(R.id.google_progressBar);

        mGoogle_header_search_ll = (LinearLayout) findViewById(R.id.google_header_search_ll);
        mGoogle_header_search_logo = (ImageView) findViewById(R.id.google_header_search_logo);
        mGoogle_header_search_et = (AutoCompleteTextView) findViewById(R.id.google_header_search_et);
        mGoogle_header_search_et_delete_iv = (ImageView) findViewById(R.id.google_header_search_et_delete_iv);

        mGoogle_footer_search_ll = (LinearLayout) findViewById(R.id.google_footer_search_ll);
        mGoogle_footer_search_et = (AutoCompleteTextView) findViewById(R.id.google_footer_search_et);
        mGoogle_footer_search_et_delete_iv = (ImageView) findViewById(R.id.google_footer_et_delete_iv);

        google_circle_search_ll = (LinearLayout) findViewById(R.id.google_circle_search_ll);
        mGoogle_circle_search_et = (AutoCompleteTextView) findViewById(R.id.google_circle_search_et);
        mGoogle_circle_search_et_delelte_iv = (ImageView) findViewById(R.id.google_circle_search_et_delete_iv);

        mGoogle_return_to_main = (ImageView) findViewById(R.id.google_return_to_main_iv);
        country = (TextView) findViewById(R.id.google_country);

        // Each of the three delete icons clears all three boxes at once, so they stay in step.
        mGoogle_header_search_et_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyEditText();
            }
        });
        mGoogle_footer_search_et_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyEditText();
            }
        });
        mGoogle_circle_search_et_delelte_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyEditText();
            }
        });

        country.setText(countryCode);
        showProgressDefaultTitle();
        startProgressing();
        initWebView();
        initEvent();
    }


    /**
     * Clearing the header fires its TextWatcher (once onWebPageStarted has attached it), which
     * hides all three delete icons because the text is now empty.
     */
    private void emptyEditText() {
        mGoogle_header_search_et.setText("");
        mGoogle_footer_search_et.setText("");
        mGoogle_circle_search_et.setText("");
    }

    /**
     * For action id 66 this returns true without searching; for IME_ACTION_SEARCH it runs
     * secondSearch and returns false, and any other action returns false with no search.
     */
    private boolean editorActionTF(int actionId) {
        boolean iseecuted = false;
        if (actionId == 66) {
            iseecuted = true;
        } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            secondSearch();
        }
        return iseecuted;
    }

    private void setIvVisible() {
        mGoogle_footer_search_et_delete_iv.setVisibility(View.VISIBLE);
        mGoogle_header_search_et_delete_iv.setVisibility(View.VISIBLE);
        mGoogle_circle_search_et_delelte_iv.setVisibility(View.VISIBLE);
    }

    private void setIvGone() {
        mGoogle_footer_search_et_delete_iv.setVisibility(View.GONE);
        mGoogle_header_search_et_delete_iv.setVisibility(View.GONE);
        mGoogle_circle_search_et_delelte_iv.setVisibility(View.GONE);
    }

    private String getEditText(AutoCompleteTextView editText) {
        return editText.getText().toString();
    }

    private void initEvent() {
        // The WebView listener set at 266 replaces this one, since a view holds only one touch
        // listener.
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeKeybord();
                return false;
            }
        });

        mGoogle_return_to_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reTurnHome();
            }
        });


        // Returning true consumes the touch, so any touch on the logo, even a finger down,
        // finishes the screen.
        mGoogle_header_search_logo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                reTurnHome();
                return true;
            }
        });

        // Always returns false so the WebView still gets the event to scroll and click; the
        // listener only hides the keyboard and records direction.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeKeybord();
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
     * Removes pending handler messages so the repeating DOPROGRESS loop stops, and releases the
     * wake lock if held before setting it to null, so the onPause that follows finish skips the
     * release.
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
     * headerBtnSearch, footerBtnSearch and circlerBtnSearch all run the same search, because the
     * boxes are kept in sync.
     */
    public void headerBtnSearch(View view) {
        secondSearch();
    }

    public void footerBtnSearch(View view) {
        secondSearch();
    }
    public void circlerBtnSearch(View view) {
        secondSearch();
    }


    /**
     * Only the header box is read, since the watchers copy text between all three boxes; blank or
     * spaces-only input shows a toast and loads nothing.
     */
    private void secondSearch() {
        String searchKey = mGoogle_header_search_et.getText().toString().trim();
        if (TextUtils.isEmpty(searchKey)) {
            showToast(getString(R.string.please_input_first));
        } else {

            // The search log upload runs on the IO scheduler with results on the main thread; its
            // success and failure only log, and the page load below does not wait for it.
            SampleApplicationLike.getNetService().uploadSearchLog(2, searchKey)
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.mainThread())
                    .subscribe(new BaseObserver() {
                        @Override
                        public void onSuccess(Object resultJson) {
                            logResponse((ResponseBody) resultJson);
                        }

                        public void logResponse(ResponseBody resultJson) {
                            String s = null;
                            if (resultJson != null) {
                                try {
                                    // ResponseBody.string() reads the whole body once; an
                                    // IOException is printed and the log line skipped.
                                    s = resultJson.string();
                                    Logger2.e(TAG, "uploadSearchLog  net :" + s);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onFailure(String s) {
                            Logger2.e(TAG, "uploadSearchLog net:" + s);
                        }
                    });
            // The key is percent-encoded before being appended, e.g. "red cats" becomes
            // "red%20cats" after the prefix.
            String url = baseUrl + Uri.encode(searchKey);
            mWebView.loadUrl(url);
            closeKeybord();
        }
    }

    private void closeKeybord() {
        // Posting with no delay runs the hide on the main handler after the current event has been
        // handled, not during it.
        AppManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(context);
            }
        }, 0);
    }


    protected void startProgressing() {
        // Starts the DOPROGRESS loop in mUiHandler after 100 ms; each message posts the next until
        // the bar reaches 90.
        mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 100);
    }


    public void initWebView() {
        mWebView = (BaiduWebView) findViewById(R.id.google_webview);
        setWebView();
        Logger2.i(TAG, "---webUrl=" + webUrl);
        try {
            // Load errors thrown here are printed and leave the screen open.
            mWebView.loadUrl(webUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result=true;
        // Back with no WebView history closes the screen; back with history steps the page back;
        // other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {//表示按返回键 时的操作
            Logger2.i("123", "goBack");
            finish();

        } else if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) { // 表示按返回键
            // Sets cache mode 1 before stepping back.
            mWebView.getSettings().setCacheMode(1);
            mWebView.goBack();   //后退
        } else {
            result = super.onKeyDown(keyCode, event);

        }
        return result;
    }


    @Override
    protected void onWebPageStarted(WebView webView, String url, Bitmap favicon) {
        super.onWebPageStarted(webView, url, favicon);
        // Runs on every page start, so the listeners below are attached again each time a page
        // begins loading.
        showProgressDefaultTitle();
        if (ERROR_URL.equals(url)) {
            isReceivedError = true;
        }
        page++;

        // On gaining focus the header moves its cursor to the end of the text and makes it
        // visible.
        mGoogle_header_search_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mGoogle_header_search_et.requestFocus();
                    mGoogle_header_search_et.setSelection(mGoogle_header_search_et.getText().toString().length());
                    mGoogle_header_search_et.setCursorVisible(true);

                }
            }
        });


        mGoogle_header_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return editorActionTF(actionId);
            }
        });
        mGoogle_footer_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return editorActionTF(actionId);
            }
        });

        mGoogle_circle_search_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                return editorActionTF(actionId);
            }
        });

        mGoogle_header_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // If the text is not empty all three delete icons show, otherwise all hide.
                String inputContext = getEditText(mGoogle_header_search_et);
                if (inputContext.length() > 0) {
                    setIvVisible();
                } else {
                    setIvGone();
                }
                // The guard stops the watchers from setting each other forever: after this copies
                // text into the footer, the footer watcher finds it equal to the header and does
                // not copy it back.
                if (!inputContext.equals(getEditText(mGoogle_footer_search_et))){
                    mGoogle_footer_search_et.setText(inputContext);
                    mGoogle_circle_search_et.setText(inputContext);
                }

            }
        });

        mGoogle_footer_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same sync as the header watcher, checked against the header's text instead.
                String inputContext = getEditText(mGoogle_footer_search_et);
                if (inputContext.length() > 0) {
                    setIvVisible();
                } else {
                    setIvGone();
                }
                if (!inputContext.equals(getEditText(mGoogle_header_search_et))) {
                    mGoogle_header_search_et.setText(inputContext);
                    mGoogle_circle_search_et.setText(inputContext);

                }
            }
        });

        mGoogle_circle_search_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same sync as the header watcher, copying into header and footer when the text
                // differs from the header.
                String inputContext = getEditText(mGoogle_circle_search_et);
                if (inputContext.length() > 0) {
                    setIvVisible();
                } else {
                    setIvGone();
                }
                if (!inputContext.equals(getEditText(mGoogle_header_search_et))) {
                    mGoogle_header_search_et.setText(inputContext);
                    mGoogle_footer_search_et.setText(inputContext);

                }
            }
        });



        //显示传参的搜索词汇
        if (isFirstLink) {
            mGoogle_header_search_et.setText(preSearchKey);
            mGoogle_footer_search_et.setText(preSearchKey);
            mGoogle_circle_search_et.setText(preSearchKey);
            isFirstLink = false;

        }

        //改变搜索栏位置
        Log.e(TAG, "onWebPageStarted: =="+checkUrlContainKey(url,"websearch.example/result") );
        // Result pages show the header bar and hide the return button; other pages clear
        // hasSearchWord so onWebPageFinished hides the bars.
        if (checkUrlContainKey(url, "websearch.example/result")) {
            hasSearchWord=true;
            mGoogle_header_search_ll.setVisibility(View.VISIBLE);
            mGoogle_return_to_main.setVisibility(View.GONE);
        }else{
            hasSearchWord=false;

        }
        //获取搜索头部的高度
        ViewTreeObserver vto = mGoogle_header_search_ll.getViewTreeObserver();
        // The listener removes itself after the first layout pass, so the header height is
        // recorded once each time a page starts.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayout_searchHeight = mGoogle_header_search_ll.getHeight();

                mGoogle_header_search_ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);


            }
        });//自适应后，获取到布局的高

        ViewTreeObserver ll_footerTreeObserver = mGoogle_footer_search_ll.getViewTreeObserver();
        // Records the footer bar height, used by the scroll callback to judge when the page bottom
        // is close.
        ll_footerTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mLl_footerHeight = mGoogle_footer_search_ll.getHeight();
                mGoogle_footer_search_ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Logger2.i("WV",""+mLl_footerHeight);

            }
        });


        mWebView.setOnScrollChangedCallback(new BaiduWebView.ScrollChangedCallback() {
            @Override
            public void onScrolled(int dx, int dy) {
                // Content height is scaled to screen pixels, and webHeight is the Y of the visible
                // bottom edge; e.g. content 3000, view 1800 and scrollY 1100 give webHeight 2900,
                // leaving 100 below.
                mWebViewContextHeight = mWebView.getContentHeight() * mWebView.getScale();
                int scrollY = mWebView.getView().getScrollY();
                float webHeight = mWebView.getView().getHeight() + scrollY;

                // Near the top (within the header height plus 10 pixels) the header bar takes a
                // listener that consumes its touches so they do not fall through to the page.
                if (scrollY <= (linearLayout_searchHeight + 10)) {
                    mGoogle_header_search_ll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                }

                // With the 100 pixels left from the example above and a footer 150 high, 100 ≤
                // 150, so the footer replaces the floating bar; further up the page the floating
                // bar shows instead.
                if (mWebViewContextHeight - webHeight <= mLl_footerHeight && hasSearchWord) {
                    google_circle_search_ll.setVisibility(View.GONE);
                    mGoogle_footer_search_ll.setVisibility(View.VISIBLE);
                    mGoogle_footer_search_ll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                } else if(hasSearchWord){
                    mGoogle_footer_search_ll.setVisibility(View.GONE);
                    google_circle_search_ll.setVisibility(View.VISIBLE);
                    google_circle_search_ll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            return true;
                        }
                    });

                }

                // A page no taller than the screen never shows the footer, overriding the choice
                // just made.
                if (mWebViewContextHeight <= DisplayUtils.getScreenHeight(context)) {
                    mGoogle_footer_search_ll.setVisibility(View.GONE);
                }
            }
        });


        Log.e(TAG, "没有包含特定url==" + url);

        if (checkUrlContainKey(url, "websearch.example/result") && checkUrlContainKey(url, "&q=")){
            Logger2.e(TAG, "包含特定url==" + url);
            // Takes the value after the first "&q=", up to the next "&":
            // "…&q=cats&hl=en" gives "cats". The text is decoded and copied into the header
            // and footer only when it differs from what the header already shows.
            String originString = url.substring(url.indexOf("&q=")+3);
            int queryEnd = originString.indexOf('&');
            if (queryEnd >= 0) {
                originString = originString.substring(0, queryEnd);
            }
            Logger2.e(TAG, "originString: ="+originString );
            if (!TextUtils.isEmpty(originString)) {
                String currentString = ClickPathHelper.decode(originString);
                Log.e(TAG, "currentString="+currentString);
                if (!currentString.equals(mGoogle_header_search_et.getText().toString())) {
                    Log.e(TAG, "两次搜索关键词不一致-->"+currentString+" Vs "+mGoogle_header_search_et.getText().toString());
                    mGoogle_header_search_et.setText(currentString);
                    mGoogle_header_search_et.setSelection(currentString.length());
                    mGoogle_footer_search_et.setText(currentString);
                    mGoogle_footer_search_et.setSelection(currentString.length());
                }else{
                    Log.e(TAG, "两次搜索关键词-->"+currentString+" Vs "+mGoogle_header_search_et.getText().toString());

                }

            }

        }

        // Cleared on each page start so webGoBack steps back through pages instead of calling
        // onBack.
        webClose = false;
    }

    /**
     * Plain substring test; a null url would throw here.
     */
    private boolean checkUrlContainKey(String url, String contains) {
        return url.contains(contains);
    }


    @Override
    protected void onOverrideLoading() {

    }

    @Override
    protected void onWebPageFinished(WebView webView, String url) {
        super.onWebPageFinished(webView, url);
        // Pages that are not search results post CLOSE_SEARCH_INPUT, which hides the header and
        // floating bars and shows the return button.
        if (hasSearchWord == false) {
            mUiHandler.sendEmptyMessage(CLOSE_SEARCH_INPUT);
        }
        // The footer is hidden at every page finish and only shown again by the scroll callback.
        mGoogle_footer_search_ll.setVisibility(View.GONE);
        mNoDataLayout.setVisibility(View.GONE);
        // Once an error page was seen, finishing a normal page wipes history so back does not
        // return to the error page.
        if (isReceivedError && !ERROR_URL.equals(url) && mWebView != null) {
            mWebView.clearHistory();
        }
        dismissProgressDialog();
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the activity, which is the
     * main thread.
     */
    Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DOPROGRESS:
                    if (mProgressBar != null) {
                        int progress = mProgressBar.getProgress();
                        // Fake progress: from 0 the bar climbs 1 per 50 ms to 70 (3.5 s), then 1
                        // per 100 ms to 90 (2 s more), and stops there until setProgressBar takes
                        // over.
                        if (progress < 70) {
                            mProgressBar.setProgress(progress + 1);
                            mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 50);
                        } else if (progress >= 70 && progress < 90) {
                            mProgressBar.setProgress(progress + 1);
                            mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 100);
                        }
                    }
                    break;
                case CLOSE_SEARCH_INPUT:
                    mGoogle_header_search_ll.setVisibility(View.GONE);
                    google_circle_search_ll.setVisibility(View.GONE);
                    mGoogle_return_to_main.setVisibility(View.VISIBLE);
                    break;
                case OPEN_SEARCH_INPUT:
                    mGoogle_header_search_ll.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Progress only moves forward: with the bar at 40, a call with 30 is ignored; 100 or more
     * resets it to 0, cancels pending DOPROGRESS steps and hides the bar.
     */
    public void setProgressBar(int progress) {
        if (mProgressBar != null) {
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
        // Keeps the screen on (dimmed) while this screen is in front; it is paired with the
        // release in onPause.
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
        // Removing all messages stops the self-posting DOPROGRESS loop after the screen is gone.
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
        // The progress dialog closes once the page reaches 80 percent.
        if (newProgress >= 80) {
            dismissProgressDialog();
        }
        Logger2.i("onWebProgressChanged", "onWebProgressChanged" + SystemClock.currentThreadTimeMillis());
    }


    @Override
    public void initData() {

    }

    @Override
    public void onBack() {

        mWebView.goBack();

    }

    @Override
    protected void onWebBack() {
        // webGoBack chooses between stepping back through pages and plain onBack.
        if (webGoBack) {
            webGoBack();
        } else {
            onBack();
        }
    }

    protected void webGoBack() {
        // webClose is cleared on each page start, so this branch applies only while it was set
        // after the last start.
        if (webClose) {
            onBack();
            return;
        }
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

    /**
     * Recursively steps back while the WebView reports history and the current page is not the
     * error page, then clears webGoBackFirst so later back presses take one step.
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
        // Only the left button is handled; it routes to onWebBack.
        switch (v.getId()) {
            case R.id.google_left_btn:
                onWebBack();
                break;
            default:
                break;
        }

    }
}
