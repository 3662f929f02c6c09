/*
 * Hosts a WebView that shows Bing result pages and switches its own header search boxes and footer
 * bars to fit the kind of page loaded: web, image or video, or academic or dictionary. The launch
 * extras give the first URL, the keyword and the country. findView binds the views and loads that
 * URL. Each onWebPageStarted then sorts the URL into the has* flags, copies its query into the
 * three boxes and installs a scroll callback that shows or hides the bars. onWebPageFinished and
 * the shared mUiHandler hide bars through posted messages, while secondSearch builds a new query
 * URL from the boxes, loads it and reports the keyword to the server.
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
import android.webkit.WebSettings;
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
import com.tencent.smtt.sdk.WebView;

import java.io.IOException;

import mainthread.MainSchedulers;
import api.BaseObserver;
import api.ClickPathHelper;
import app.core.AppManager;
import okhttp3.ResponseBody;
import schedulers.IoSchedulers;

public class SearchNetBingActivity extends BaseAppWebViewActivity implements LoadingToastView {
    /**
     * Compared exactly against each started or finished URL: a page start with this URL sets
     * isReceivedError, and the back helpers below will not step back while it is the current page.
     */
    public String ERROR_URL = "file:///android_asset/error.html";

    /**
     * Puts the extras under the same keys that setContentView reads back. FLAG_ACTIVITY_NEW_TASK
     * lets a non-Activity context start the screen, and FLAG_ACTIVITY_SINGLE_TOP keeps a second
     * copy from stacking on one already on top. A code of exactly "cn." later swaps the header
     * logo in findView.
     */
    public static void startActivity(Context context, String url, String webUrl, String country, String key, String code) {
        Intent intent = new Intent(context, SearchNetBingActivity.class);
        intent.putExtra("baseUrl", url);
        intent.putExtra("webUrl", webUrl);
        intent.putExtra("country", country);
        intent.putExtra("keyWord", key);
        intent.putExtra("code", code);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Sets only the ad under the key "mAd", with the same flags as startActivity; none of the
     * string extras read in setContentView are put on this path, so getStringExtra yields null for
     * each of them.
     */
    public static void startActivityForAd(Context context, Ad mAd) {
        Intent intent = new Intent(context, SearchNetBingActivity.class);
        intent.putExtra("mAd", mAd);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
    protected RelativeLayout mNoDataLayout;
    protected ProgressBar mProgressBar;
    /**
     * The what-code of the progress tick handled in mUiHandler; its value 1 is also the literal
     * that the handler re-posts to itself.
     */
    private final int DOPROGRESS = 0x01;//进度条
    protected boolean isShowTitle = true;
    private LinearLayout ll_repalce_search_edit;
    private AutoCompleteTextView circle_edit;
    private View mIv_clear;
    private ImageView circler_delete;
    private InputMethodManager mInputMethodManager;

    private String countryCode;
    private String baseUrl;
    private String code;
    private String preSearchKey;
    private String linkCss;
    private TextView country;
    private AutoCompleteTextView mBing_header_web_et;
    private AutoCompleteTextView mBing_header_images_videos_et;
    private AutoCompleteTextView mBing_header_academic_dict_et;
    private LinearLayout mBing_header_web_ll;
    private LinearLayout mBing_header_academic_dict_search_ll;
    private FrameLayout mBing_header_images_videos_search_fl;
    private RelativeLayout mBing_header_images_videos_above_search;
    private RelativeLayout mBing_header_academic_dict_dismiss_rl;
    private RelativeLayout mBing_header_images_videos_dismiss_rl;
    private LinearLayout mBing_footer_web_text_ll;
    private LinearLayout mBing_footer_dict_ll;
    private LinearLayout mBing_footer_academic_ll;
    private ImageView mBing_header_web_edit_delete_iv;
    private ImageView mBing_header_images_videos_edit_delete_iv;
    private ImageView mBing_header_academic_dict_edit_delete_iv;
    private ImageView mBing_header_mages_videos_logo;
    private ImageView mBing_header_web_logo;
    private ImageView mBing_header_academic_dict_logo;
    private ImageView mReturn_to_main_iv;
    private TextView mBing_header_images_videos_above_search_text;

    /**
     * Heights of the header and footer bars, each copied once by a global layout listener armed in
     * onWebPageStarted; they stay 0 until that layout pass has run.
     */
    private int linearLayout_searchHeight;
    private int mWebViewMeasuredHeight;
    private int mBing_header_images_videos_search_height;
    /**
     * Page-kind flags, recomputed from the URL on every onWebPageStarted and read by the scroll
     * callback and by onWebPageFinished.
     */
    private boolean hasImageVideo;
    private boolean hasAcademicDict;
    private boolean hasAcademic;
    private boolean hasDict;
    private boolean hasWebUrl;
    private int mBing_footer_image_dict_height;
    private int mBing_footer_academic_height;
    /**
     * Touch positions from the WebView touch listener: mDirection becomes true when a move lies
     * below the down point, false when it lies above, and is left unchanged when they are equal.
     */
    private float mFirstY = 0;
    private float mCurrentY = 0;
    /**
     * Full page height in pixels (content height times zoom scale), refreshed on each scroll and
     * also read by the SHOW_IMAGE_VIDEO_LL message.
     */
    private float mWebViewContextHeight;
    /**
     * Set true in setContentView so that only the first page start copies the launch keyword into
     * the three boxes.
     */
    private boolean isFirstLink = false;
    private boolean isEditFocus = false;
    private boolean isEnterImgPage = false;
    private boolean mDirection = false;
    private boolean isTop = true;
    private ImageView lyIcon;
    private ImageView lyIcon1;
    private int measuredWidthLy;
    private int measuredHeightLy;
    private ImageView iv_clear;

    /**
     * Runs before findView. It creates the wake lock that onResume acquires, inflates the layout
     * and copies the launch extras into fields. webUrl is the first page to load, while baseUrl is
     * overwritten on each page start and later serves as the query prefix in secondSearch.
     */
    @Override
    public void setContentView() {
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
        setContentView(R.layout.search_activity_bing_webview_layout);
        Intent mIntent = getIntent();
        webUrl = mIntent.getStringExtra("webUrl");
        baseUrl = mIntent.getStringExtra("baseUrl");

        countryCode = mIntent.getStringExtra("country");
        code = mIntent.getStringExtra("code");
        preSearchKey = mIntent.getStringExtra("keyWord");
        Log.i("1", loadHistoryUrls.size() + "," + loadHistoryUrls.toString());
        isFirstLink = true;
    }
    /**
     * Message codes handled by mUiHandler; onWebPageFinished posts CLOSE_SEARCH_INPUT and
     * CLOSE_HEADER_DELAY.
     */
    private static final int CLOSE_SEARCH_INPUT = 0x02;
    private static final int OPEN_SEARCH_INPUT = 0x03;
    private static final int CLOSE_HEADER_DELAY = 0x123;
    private PowerManager.WakeLock mWakeLock;

    /**
     * Binds the views, wires the three clear icons and starts the first load. The last four calls
     * keep their order because initEvent attaches listeners to the WebView that initWebView finds
     * and assigns just before it, and startProgressing begins the progress ticks before the load
     * begins.
     */
    @Override
    public void findView() {
        ImageView imageView = findViewById(R.id.bing_header_web_logo);
        // Only the exact string "cn." swaps in the alternate logo; a null or any other code keeps
        // the logo from the layout.
        if ("cn.".equals(code)){
            imageView.setImageDrawable(getResources().getDrawable(R.drawable.logo_cn));
        }

        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        mNoDataLayout = (RelativeLayout) findViewById(R.id.bing_loading_web);
        mProgressBar = (ProgressBar) findViewById(R.id.bing_progressBar);
        mBing_header_web_ll = (LinearLayout) findViewById(R.id.bing_header_web_ll);
        mBing_header_web_logo = (ImageView) findViewById(R.id.bing_header_web_logo);
        mBing_header_web_edit_delete_iv = (ImageView) findViewById(R.id.bing_header_web_edit_delete_iv);
        mBing_header_web_et = (AutoCompleteTextView) findViewById(R.id.bing_header_web_et);;
        mBing_header_images_videos_search_fl = (FrameLayout) findViewById(R.id.bing_header_images_videos_search_fl);
        mBing_header_mages_videos_logo = (ImageView) findViewById(R.id.bing_header_images_videos_logo);
        mBing_header_images_videos_et = (AutoCompleteTextView) findViewById(R.id.bing_header_images_videos_et);;
        mBing_header_images_videos_edit_delete_iv = (ImageView) findViewById(R.id.bing_header_images_videos_edit_delete_iv);
        mBing_header_images_videos_dismiss_rl = (RelativeLayout) findViewById(R.id.bing_header_images_videos_dismiss_rl);
        mBing_header_images_videos_above_search = (RelativeLayout) findViewById(R.id.bing_header_images_videos_above_search);
        mBing_header_images_videos_above_search_text = (TextView) findViewById(R.id.bing_header_images_videos_above_search_text);
        mBing_header_academic_dict_search_ll = (LinearLayout) findViewById(R.id.bing_header_academic_dict_search_ll);
        mBing_header_academic_dict_logo = (ImageView) findViewById(R.id.bing_header_academic_dict_logo);
        mBing_header_academic_dict_et = (AutoCompleteTextView) findViewById(R.id.bing_header_academic_dict_et);;
        mBing_header_academic_dict_edit_delete_iv = (ImageView) findViewById(R.id.bing_header_academic_dict_edit_delete_iv);
        mBing_header_academic_dict_dismiss_rl = (RelativeLayout) findViewById(R.id.bing_header_academic_dict_dismiss_rl);
        mBing_footer_web_text_ll = (LinearLayout) findViewById(R.id.bing_footer_web_text_ll);
        mBing_footer_dict_ll = (LinearLayout) findViewById(R.id.bing_footer_dict_ll);
        mBing_footer_academic_ll = (LinearLayout) findViewById(R.id.bing_footer_academic);
        mReturn_to_main_iv = (ImageView) findViewById(R.id.key_to_return_cn);


        // Each clear icon empties all three boxes, not only its own, so the three queries stay
        // equal.
        mBing_header_web_edit_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyEditText();
            }
        });
        mBing_header_images_videos_edit_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyEditText();
            }
        });
        mBing_header_academic_dict_edit_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyEditText();
            }
        });
        country = (TextView) findViewById(R.id.bing_country);
        country.setText(countryCode);
        showProgressDefaultTitle();
        startProgressing();
        initWebView();
        initEvent();
    }

    /**
     * Once onWebPageStarted has registered the text watchers, these writes fire them, and with
     * empty text they hide all three clear icons.
     */
    private void emptyEditText() {
        mBing_header_web_et.setText("");
        mBing_header_academic_dict_et.setText("");
        mBing_header_images_videos_et.setText("");
    }

    /**
     * Shared by the editor listeners of the three boxes. It returns true, which consumes the
     * action, only when actionId equals the value of KeyEvent.KEYCODE_ENTER. An IME search action
     * runs secondSearch and returns false, so the box's default editor handling still runs. Any
     * other action does nothing and returns false.
     */
    private boolean editorActionTF(int actionId) {
        boolean isSearch = false;
        if (actionId == KeyEvent.KEYCODE_ENTER) {
            isSearch = true;
        } else if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            secondSearch();
        }
        return isSearch;
    }

    /**
     * Toggles the clear icons of all three boxes together; each text watcher calls this or
     * setIvGone based on its own box's length.
     */
    private void setIvVisible() {
        mBing_header_web_edit_delete_iv.setVisibility(View.VISIBLE);
        mBing_header_images_videos_edit_delete_iv.setVisibility(View.VISIBLE);
        mBing_header_academic_dict_edit_delete_iv.setVisibility(View.VISIBLE);
    }

    private void setIvGone() {
        mBing_header_web_edit_delete_iv.setVisibility(View.GONE);
        mBing_header_images_videos_edit_delete_iv.setVisibility(View.GONE);
        mBing_header_academic_dict_edit_delete_iv.setVisibility(View.GONE);
    }

    private String getEditText(AutoCompleteTextView autoText) {
        String str = autoText.getText().toString();
        return str;
    }
    /**
     * Hooks touch and click handlers onto views bound in findView. The WebView listener set last
     * closes the keyboard on every touch and tracks the scroll direction, and it returns false so
     * the WebView still receives the event and scrolls. Tapping the web logo or the return icon
     * leaves the screen through reTurnHome.
     */
    private void initEvent() {
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeKeybord();
                return false;
            }
        });
        mReturn_to_main_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reTurnHome();
            }
        });
        // Returns true, so the touch is consumed here and reTurnHome runs at the first contact of
        // the gesture (ACTION_DOWN).
        mBing_header_web_logo.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                reTurnHome();
                return true;
            }
        });
        //记录webView在y轴上的滑动方向
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeKeybord();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Positions are cast to int before they are stored, so a move of under one
                        // pixel counts as no change of direction.
                        mFirstY = (int) event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        mCurrentY = (int) event.getY();
                        if (mCurrentY - mFirstY > 0) {
                            mDirection = true;// 向下滑动
                        } else if (mFirstY - mCurrentY > 0) {
                            mDirection = false;// 向上滑动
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
     * Clears every pending message and callback on mUiHandler first, so delayed progress ticks or
     * bar messages do not run against a finishing screen. It releases the wake lock only if it is
     * held, because releasing an unheld lock throws, and then drops both references before calling
     * finish.
     */
    private void reTurnHome() {
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);;
        }
        if (mWakeLock != null && mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        mWakeLock = null;
        mInputMethodManager = null;
        finish();
    }


    /**
     * Takes a single View argument, the shape a layout onClick attribute calls, and runs the same
     * search as the IME search key.
     */
    public void headerBtnSearch(View view) {
        secondSearch();
    }

    /**
     * Picks a keyword, builds the query URL, loads it, hides the keyboard and sends the keyword to
     * uploadSearchLog with 2 as the first argument.
     */
    private void secondSearch() {
        // The query comes from the box of the header on screen, else from the first of the three
        // boxes that is not blank after trimming. If all are blank, a toast is shown and nothing is
        // loaded or sent.
        TextView shown = mBing_header_images_videos_search_fl.getVisibility() == View.VISIBLE ? mBing_header_images_videos_et
                : mBing_header_academic_dict_search_ll.getVisibility() == View.VISIBLE ? mBing_header_academic_dict_et : mBing_header_web_et;
        String key = shown.getText().toString().trim();
        if (TextUtils.isEmpty(key)) {
            key = mBing_header_web_et.getText().toString().trim();
        }
        if (TextUtils.isEmpty(key)) {
            key = mBing_header_images_videos_et.getText().toString().trim();
        }
        if (TextUtils.isEmpty(key)) {
            key = mBing_header_academic_dict_et.getText().toString().trim();
        }
        if (TextUtils.isEmpty(key)){
            showToast(getString(R.string.please_input_first));
            return;
        }
        //重新获取去html的路径
        if (baseUrl.contains("bing.com/search")) {
            baseUrl = "https://cn.bing.com/search?q=";
        } else if (baseUrl.contains("bing.com/images/search")) {
            baseUrl = "https://cn.bing.com/images/search?q=";
        } else if (baseUrl.contains("bing.com/videos/search")) {
            baseUrl = "https://cn.bing.com/videos/search?q=";
        } else if (baseUrl.contains("bing.com/academic/search")) {
            baseUrl = "https://cn.bing.com/academic/search?intlF=0&q=";
        } else if (baseUrl.contains("bing.com/dict/search")) {
            baseUrl = "https://cn.bing.com/dict/search?intlF=0&q=";
        }
        String url = baseUrl + Uri.encode(key);
        Log.e(TAG, "secondSearch: ="+url);
        mWebView.loadUrl(url);
        closeKeybord();
        // The upload runs on the IO scheduler and its result is handled on the main one, so it
        // neither waits on nor affects the page load above. On success the body is read fully with
        // string(), which an OkHttp ResponseBody allows only once, and the text is logged; a read
        // IOException is only printed. A failure only logs its message.
        SampleApplicationLike.getNetService().uploadSearchLog(2,key)
                .subscribeOn(IoSchedulers.get())
                .observeOn(MainSchedulers.get())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object res) {
                        logSearchResponse((ResponseBody) res);
                    }
                    public void logSearchResponse(ResponseBody res) {
                        if (null != res) {
                            try {
                                Logger2.e(TAG, "uploadSearchLog  net :" + res.string());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    @Override
                    public void onFailure(String msg) {
                        Logger2.e(TAG, "uploadSearchLog net:" + msg);
                    }
                });
    }

    /**
     * Hiding is posted to AppManager.mainHandler with zero delay, so it runs on a later turn of
     * that handler's looper instead of inside the current touch or editor callback.
     */
    private void closeKeybord() {
        AppManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(SearchNetBingActivity.this.context);
            }
        }, 0);
    }

    /**
     * Posts the first tick after 100 ms; mUiHandler then re-posts one point at a time. Starting
     * from 0, the bar climbs every 50 ms up to 70, about 3.5 s, then every 100 ms up to 90, about
     * 2 s more, and waits there until setProgressBar gets 100 or more.
     */
    protected void startProgressing() {
        mUiHandler.sendEmptyMessageDelayed(DOPROGRESS, 100);
    }

    /**
     * Flags read by onWebBack and webGoBack; webClose is set to false again at every page start.
     */
    protected String webUrl;//要加载的网页地址
    protected boolean webClose;//是否直接关闭web
    protected boolean webGoBackFirst;//是否需要返回到首页
    protected boolean webGoBack;//是否需要返回上一个网页
    /**
     * Finds the WebView, applies the base settings through setWebView and loads webUrl; any
     * exception from loadUrl is printed and not rethrown.
     */
    public void initWebView() {
        mWebView = (BaiduWebView) findViewById(R.id.bing_webview);
        setWebView();
        Log.i(TAG, "---webUrl=" + webUrl);
        try {
            mWebView.loadUrl(webUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Back with no WebView history finishes the screen. Back with history first switches the cache
     * mode to LOAD_CACHE_ELSE_NETWORK, so the earlier page comes from cache when it can, then
     * steps back; this class never sets the mode back, so later loads keep it. Other keys go to
     * the superclass, and both back cases return true to consume the key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean rs = true;
        if (keyCode == KeyEvent.KEYCODE_BACK && !mWebView.canGoBack()) {
            Log.i("123", "goBack");
            finish();
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

            mWebView.goBack();
        } else {
            rs = super.onKeyDown(keyCode, event);
        }
        return rs;
    }

    private static final int SHOW_IMAGE_VIDEO_LL = 0x234;
    /**
     * Counts page starts; onWebPageStarted increments it each time.
     */
    private int page = 0;
    private boolean firstLink = false;
    /**
     * Drives most of the screen state on each page start. It stores the URL as baseUrl for
     * secondSearch, marks error pages and registers focus, editor and text listeners on the three
     * boxes. It then sorts the URL into the has* flags and shows the matching header and footer,
     * arms one-shot height measurements and the scroll callback, and finally copies the URL's q
     * parameter into the boxes.
     */
    @Override
    protected void onWebPageStarted(WebView view, final String url, Bitmap favicon) {

        super.onWebPageStarted(view, url, favicon);
        this.baseUrl = url;
        showProgressDefaultTitle();
        if (ERROR_URL.equals(url)) {
            isReceivedError = true;
        }
        page++;
        // On gaining focus, the web box puts its cursor after the last character and makes the
        // cursor visible.
        mBing_header_web_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mBing_header_web_et.requestFocus();
                    mBing_header_web_et.setSelection(mBing_header_web_et.getText().toString().length());
                    mBing_header_web_et.setCursorVisible(true);
                }
            }
        });
        mBing_header_web_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch_et = editorActionTF(actionId);
                return isSearch_et;
            }
        });
        // Each watcher shows all three clear icons while its own box holds any text and hides them
        // when that box is empty.
        mBing_header_web_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (getEditText(mBing_header_web_et).length() > 0) {
                    setIvVisible();
                } else {
                    setIvGone();
                }
            }
        });
        mBing_header_images_videos_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch_et = editorActionTF(actionId);
                return isSearch_et;
            }
        });
        mBing_header_images_videos_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                if (getEditText(mBing_header_images_videos_et).length() > 0) {
                    setIvVisible();
                } else {
                    setIvGone();
                }
            }
        });
        mBing_header_academic_dict_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isSearch_et = editorActionTF(actionId);
                return isSearch_et;
            }
        });
        mBing_header_academic_dict_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (getEditText(mBing_header_academic_dict_et).length() > 0) {
                    setIvVisible();
                } else {
                    setIvGone();
                }
            }
        });
        // Only the first page copies the launch keyword into all three boxes; the flag is then
        // cleared, and later pages take their query from the URL at the end of this method.
        if (isFirstLink) {
            mBing_header_web_et.setText(preSearchKey);
            mBing_header_images_videos_et.setText(preSearchKey);
            mBing_header_academic_dict_et.setText(preSearchKey);
            isFirstLink = false;
        }
        Log.e(TAG, "onWebPageStarted: ="+url);
        // The three URL checks run one after another, each on its own. A Bing web results URL
        // shows the web header and web footer and hides the other two search headers, and any
        // other URL clears hasWebUrl.
        if (url.contains("bing.com/search")) {
            Log.e(TAG, "BING_WEB_WORD");
            hasWebUrl =true;
            mBing_header_web_ll.setVisibility(View.VISIBLE);
            mReturn_to_main_iv.setVisibility(View.GONE);
            mBing_header_academic_dict_dismiss_rl.setVisibility(View.VISIBLE);
            mBing_header_images_videos_dismiss_rl.setVisibility(View.VISIBLE);
            mBing_header_academic_dict_search_ll.setVisibility(View.GONE);
            mBing_header_images_videos_search_fl.setVisibility(View.GONE);
            mBing_footer_web_text_ll.setVisibility(View.VISIBLE);
            mBing_footer_dict_ll.setVisibility(View.GONE);
            mBing_footer_academic_ll.setVisibility(View.GONE);

        } else {
            hasWebUrl = false;
        }

        // Image and video result pages share the image/video header and the dict footer; the label
        // above the search box reads image search or video search, based on the path.
        if (url.contains("bing.com/images/search")||url.contains("bing.com/videos/search")) {
            Log.e(TAG, "BING_IMAGE_WORD");
            hasImageVideo =true;
            mBing_header_images_videos_search_fl.setVisibility(View.VISIBLE);
            mBing_header_academic_dict_dismiss_rl.setVisibility(View.VISIBLE);
            mBing_header_web_ll.setVisibility(View.GONE);
            mBing_header_academic_dict_search_ll.setVisibility(View.GONE);
            mReturn_to_main_iv.setVisibility(View.GONE);
            mBing_footer_web_text_ll.setVisibility(View.GONE);
            mBing_footer_dict_ll.setVisibility(View.VISIBLE);
            mBing_footer_academic_ll.setVisibility(View.GONE);
            if (url.contains("bing.com/images/search")) {
                mBing_header_images_videos_above_search_text.setText(R.string.image_search);
            } else {
                mBing_header_images_videos_above_search_text.setText(R.string.video_search);
            }
        } else {
            hasImageVideo = false;
        }

        // Academic and dictionary pages share one header, and the inner check picks the footer and
        // sets exactly one of hasAcademic or hasDict. A page matching neither path clears all
        // three of these flags.
        if (url.contains("bing.com/academic/search") || url.contains("bing.com/dict/search")) {
            Log.e(TAG, "BING_ACADEMIC_DICT");
            hasAcademicDict =true;
            mBing_header_academic_dict_search_ll.setVisibility(View.VISIBLE);
            mBing_header_images_videos_dismiss_rl.setVisibility(View.VISIBLE);
            mBing_header_web_ll.setVisibility(View.GONE);
            mBing_header_images_videos_search_fl.setVisibility(View.GONE);
            mReturn_to_main_iv.setVisibility(View.GONE);
            mBing_footer_web_text_ll.setVisibility(View.GONE);

            if (url.contains("bing.com/academic/search")) {
                Log.e(TAG, "hasAcademic: ="+hasAcademic);
                hasAcademic = true;
                hasDict =false;
                mBing_footer_dict_ll.setVisibility(View.GONE);
                mBing_footer_academic_ll.setVisibility(View.VISIBLE);
            } else if (url.contains("bing.com/dict/search")) {
                Log.e(TAG, "hasDict: ="+hasDict);
                hasAcademic = false;
                hasDict =true;
                mBing_footer_dict_ll.setVisibility(View.VISIBLE);
                mBing_footer_academic_ll.setVisibility(View.GONE);
            }
        } else {
            hasAcademic = false;
            hasDict =false;
            hasAcademicDict = false;
        }

        // Each listener copies its view's height after the next layout pass and then unregisters
        // itself, so each height is read once per page start.
        mBing_header_web_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                linearLayout_searchHeight = mBing_header_web_ll.getHeight();
                //高度获取完成后，就可以移除监听了
                mBing_header_web_ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        mBing_header_images_videos_search_fl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBing_header_images_videos_search_height = mBing_header_images_videos_search_fl.getHeight();
                //高度获取完成后，就可以移除监听了
                mBing_header_images_videos_search_fl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
        mBing_footer_dict_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBing_footer_image_dict_height = mBing_footer_dict_ll.getHeight();
                //高度获取完成后，就可以移除监听了
                mBing_footer_dict_ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Log.i("WV", String.valueOf(mBing_footer_web_text_ll));
            }
        });
        mBing_footer_academic_ll.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mBing_footer_academic_height = mBing_footer_academic_ll.getHeight();
                //高度获取完成后，就可以移除监听了
                mBing_footer_academic_ll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Log.i("WV", String.valueOf(mBing_footer_academic_ll));
            }
        });
        //根据网页滚动位置显示或隐藏顶部搜索栏和底部栏
        mWebView.setOnScrollChangedCallback(new BaiduWebView.ScrollChangedCallback() {
            @Override
            public void onScrolled(int dx, int dy) {
                // The visible bottom is scrollY plus the view height, and the remaining height is
                // the page height minus that bottom. Example: a page of 3000 px, scrollY 2100 and
                // a view of 800 give a bottom of 2900 and 100 px remaining, so with a dict footer
                // measured at 120 the footer below is shown.
                mWebViewContextHeight = mWebView.getContentHeight() * mWebView.getScale();
                int webCurrentTop = mWebView.getView().getScrollY();//向上滑动滑动为正值
                float webCurrentBottom = webCurrentTop + mWebView.getView().getHeight();
                // The band at the top is the web header height plus 10 px; with a 120 px header
                // the threshold is 130. Inside the band the web header gets a listener that
                // consumes all touches. On image and video pages the label above the search box is
                // hidden inside the band and shown once the page scrolls past it.
                if (webCurrentTop <= linearLayout_searchHeight + 10) {
                    mBing_header_web_ll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return true;
                        }
                    });
                }
                if (webCurrentTop <= linearLayout_searchHeight + 10 && hasImageVideo) {
                    mBing_header_images_videos_above_search.setVisibility(View.GONE);
                } else if (webCurrentTop > linearLayout_searchHeight + 10 && hasImageVideo) {
                    mBing_header_images_videos_above_search.setVisibility(View.VISIBLE);
                    if (mBing_header_images_videos_above_search.getVisibility() == View.VISIBLE){
                        mBing_header_images_videos_above_search.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View view, MotionEvent motionEvent) {
                                return true;
                            }
                        });
                    }
                }
                float webRemainingHeight = mWebViewContextHeight - webCurrentBottom;

                // Bitwise | binds tighter than &&, so this reads: remaining height at most the
                // footer height and (hasImageVideo or hasDict). On those pages the dict footer
                // shows only within its own height of the page end and is hidden everywhere else.
                if (webRemainingHeight <= mBing_footer_image_dict_height && hasImageVideo|hasDict) {
                    mBing_footer_dict_ll.setVisibility(View.VISIBLE);
                    mBing_footer_dict_ll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return true;
                        }
                    });
                } else if (hasImageVideo|hasDict) {
                    mBing_footer_dict_ll.setVisibility(View.GONE);
                }
                // A page no taller than the screen never keeps the dict footer, whatever the
                // scroll position.
                if (mWebViewContextHeight <= DisplayUtils.getScreenHeight(context)){
                    mBing_footer_dict_ll.setVisibility(View.GONE);
                }
                // Same rule for the academic footer, applied only when hasAcademic is set; on web
                // pages the web footer just gets a listener that consumes its touches.
                if (webRemainingHeight <= mBing_footer_academic_height && hasAcademic) {
                    mBing_footer_academic_ll.setVisibility(View.VISIBLE);
                    mBing_footer_academic_ll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return true;
                        }
                    });
                } else if (hasAcademic) {
                    mBing_footer_academic_ll.setVisibility(View.GONE);

                }
                if (hasWebUrl) {
                    mBing_footer_web_text_ll.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View view, MotionEvent motionEvent) {
                            return true;
                        }
                    });

                }
            }
        });
        if (url.contains("bing.com")&&url.contains("?q=")) {
            String key;
            if (url.contains("&")) {
                int start = url.indexOf("?q=") + 3;
                int end = url.indexOf("&");
                key = url.substring(start,end);
            } else {
                int start = url.indexOf("?q=") + 3;
                key = url.substring(start);
            }
            if (!TextUtils.isEmpty(key)) {
                String currentString = ClickPathHelper.decode(key);
                Logger2.e(TAG, "currentString=" + currentString);
                if (currentString.contains("+")) {
                    currentString = currentString.replace("+", " ");
                }
                // The boxes are rewritten only when this text differs from the web box, with the
                // cursor put at the end of each, so all three follow whichever page has just
                // started.
                if (!currentString.equals(mBing_header_web_et.getText().toString())) {
                    Logger2.e(TAG, "两次搜索关键词不一致-->" + currentString + " Vs " + mBing_header_web_et.getText().toString());
                    mBing_header_web_et.setText(currentString);
                    mBing_header_web_et.setSelection(currentString.length());
                    mBing_header_academic_dict_et.setText(currentString);
                    mBing_header_academic_dict_et.setSelection(currentString.length());
                    mBing_header_images_videos_et.setText(currentString);
                    mBing_header_images_videos_et.setSelection(currentString.length());
                }

            }
        }
        // Clearing webClose on each page start makes webGoBack walk the WebView history instead of
        // going straight to onBack.
        webClose = false;
    }

    private boolean checkUrlContainKey(String url, String key) {
        return url.contains(key);
    }
    @Override
    protected void onOverrideLoading() {

    }




    /**
     * Schedules the bar changes that follow a load. A non-web page posts CLOSE_SEARCH_INPUT at
     * once, hiding the web header and footer. A page of none of the three kinds also posts
     * CLOSE_HEADER_DELAY after 1 s, which hides every bar and shows the return icon. The dismiss
     * area of the active header is hidden, the loading overlay is removed, and SHOW_IMAGE_VIDEO_LL
     * follows after 300 ms.
     */
    @Override
    protected void onWebPageFinished(WebView view, String url) {

        super.onWebPageFinished(view, url);
        if (!hasWebUrl) {
            mUiHandler.sendEmptyMessage(CLOSE_SEARCH_INPUT);
        }

        if (!hasWebUrl && !hasAcademicDict && !hasImageVideo) {
            Log.e(TAG, "onWebPageFinished: =CLOSE_HEADER_DELAY");
            mUiHandler.sendEmptyMessageDelayed(CLOSE_HEADER_DELAY, 1000);
        }

        if (hasAcademicDict) {
            mBing_header_academic_dict_dismiss_rl.setVisibility(View.GONE);
        }
        if (hasImageVideo) {
            mBing_header_images_videos_dismiss_rl.setVisibility(View.GONE);
        }

        mNoDataLayout.setVisibility(View.GONE);
        //出错后加载了正常页面,清除历史记录
        if (isReceivedError && !ERROR_URL.equals(url) && mWebView != null) {
            mWebView.clearHistory();
        }
        dismissProgressDialog();


        mUiHandler.sendEmptyMessageDelayed(SHOW_IMAGE_VIDEO_LL, 300);
    }

    /**
     * Only moves forward: a value below the current progress is ignored. At 100 or more the bar
     * resets to 0, pending ticks are cancelled and the bar is hidden; otherwise the bar is shown
     * if hidden and set to the value. Example: with the bar at 75, a call with 60 does nothing and
     * a call with 85 sets 85.
     */
    public void setProgressBar(int newProgress) {
        if (mProgressBar != null) {
            if (mProgressBar.getProgress() <= newProgress) {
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
    }

    /**
     * Created by the no-argument Handler constructor while the activity is being constructed on
     * the main thread, so it handles messages on the main looper. Before it switches on the
     * what-code, it finds three views again by id if their fields are still null.
     */
    Handler mUiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mBing_header_web_ll == null){
                mBing_header_web_ll = (LinearLayout) findViewById(R.id.bing_header_web_ll);
            }
            if (mBing_footer_web_text_ll == null){
                mBing_footer_web_text_ll = (LinearLayout) findViewById(R.id.bing_footer_web_text_ll);
            }
            if (mReturn_to_main_iv == null) {
                mReturn_to_main_iv = (ImageView) findViewById(R.id.key_to_return_cn);
            }
            switch (msg.what) {
                case DOPROGRESS:
                    if (mProgressBar != null) {
                        int curProgress = mProgressBar.getProgress();
                        // Each tick adds one point: every 50 ms below 70 and every 100 ms from 70
                        // through 89. From 90 upward nothing is re-posted, so the ticks stop.
                        if (curProgress < 70) {
                            mProgressBar.setProgress(curProgress + 1);
                            mUiHandler.sendEmptyMessageDelayed(1, 50);
                        } else if (curProgress >= 70 && curProgress < 90) {
                            mProgressBar.setProgress(curProgress + 1);
                            mUiHandler.sendEmptyMessageDelayed(1, 100);
                        }
                    }
                    break;
                case CLOSE_SEARCH_INPUT:
                    Logger2.e(TAG, "handleMessage: ="+(mBing_header_web_ll==null));
                    mBing_header_web_ll.setVisibility(View.GONE);
                    mBing_footer_web_text_ll.setVisibility(View.GONE);
                    break;
                case OPEN_SEARCH_INPUT:
                    mBing_header_web_ll.setVisibility(View.VISIBLE);
                    break;
                case CLOSE_HEADER_DELAY:
                    mBing_header_web_ll.setVisibility(View.GONE);
                    mBing_footer_academic_ll.setVisibility(View.GONE);
                    mBing_footer_dict_ll.setVisibility(View.GONE);
                    mBing_header_images_videos_search_fl.setVisibility(View.GONE);
                    mBing_header_academic_dict_search_ll.setVisibility(View.GONE);
                    mReturn_to_main_iv.setVisibility(View.VISIBLE);
                    break;
                case SHOW_IMAGE_VIDEO_LL:
                    // On pages whose measured content height is no taller than the screen, the
                    // academic footer and the image/video header are hidden.
                    if (mWebViewContextHeight <= DisplayUtils.getScreenHeight(context)){
                        Log.e(TAG, "onScroll: ="+"DisplayUtils.getScreenHeight(context)");
                        mBing_footer_academic_ll.setVisibility(View.GONE);
                        mBing_header_images_videos_search_fl.setVisibility(View.GONE);
                        }
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Acquiring here and releasing in onPause keeps the screen on, dimmed at least, only while
     * this screen is in the foreground; ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is
     * acquired.
     */
    @Override
    public void onResume() {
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

    /**
     * Removes pending messages so delayed ticks or bar messages never reach a destroyed screen,
     * and drops the wake lock and keyboard manager references.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUiHandler != null) {
            mUiHandler.removeCallbacksAndMessages(null);;
        }
        mWakeLock = null;
        mInputMethodManager = null;
    }

    /**
     * Dismisses the progress dialog as soon as the WebView reports 80 or more, before the load is
     * fully done.
     */
    @Override
    protected void onWebProgressChanged(WebView view, int newProgress) {
        super.onWebProgressChanged(view, newProgress);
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
    /**
     * When webGoBack is unset this steps the WebView back one page through onBack; when it is set,
     * webGoBack decides how far to go.
     */
    @Override
    protected void onWebBack() {
        if (webGoBack) {
            //需要返回上一个网页
            webGoBack();
        } else {
            onBack();
        }
    }
    /**
     * When webClose is false, the WebView has history and the current page is not the error page,
     * it steps back once, or back as far as it can when webGoBackFirst is set; in every other case
     * it falls back to onBack.
     */
    protected void webGoBack() {
        if (webClose) {
            onBack();
        } else {
            if (mWebView != null && mWebView.canGoBack() && !ERROR_URL.equals(mWebView.getUrl())) {
                //页面有返回以及不是出错页面
                if (webGoBackFirst) {
                    //返回到首页
                    webGoBackFirst();
                } else {
                    mWebView.goBack();
                }
            } else {
                onBack();
            }
        }
    }
    /**
     * Calls goBack and then recurses, one step per call, until canGoBack is false or the error
     * page is current; it then clears webGoBackFirst so the next back is a single step.
     */
    protected void webGoBackFirst() {
        if (mWebView != null && mWebView.canGoBack() && !ERROR_URL.equals(mWebView.getUrl())) {
            mWebView.goBack();
            webGoBackFirst();
        } else {
            webGoBackFirst = false;
        }
    }
    /**
     * Only the left header button is handled, and it routes to onWebBack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bing_left_btn://返回
                onWebBack();
                break;
        }
    }

}
