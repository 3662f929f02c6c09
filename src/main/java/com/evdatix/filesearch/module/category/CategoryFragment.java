/*
 * Runs the home page: a draggable three-column grid of file-category tiles with counts, a local
 * file search box with delayed (debounced) queries, a switch to web search, a banner and an
 * upgrade prompt. Counts arrive through onDataChange events and FileQueryTask, and
 * setCategoryCount finds the right tile through tileAt, because dragging reorders categoryItems
 * while homeTypes keeps the first order. Typing or tapping search leads to gotoSearch, which
 * resets the shared result buckets and starts a SearchThread. That thread matches cached files
 * and, for longer keywords, a remote index, then builds the result grid on the UI thread.
 * isSearchRunning guards those buckets, and initData depends on views that findView looks up, so
 * findView must run first.
 */
package com.evdatix.filesearch.module.category;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import api.ApiService;
import api.BaseObserver;

import app.core.AppManager;
import app.events.DataChangeListener;

import mainthread.MainSchedulers;
import schedulers.IoSchedulers;

import android.support.v7.widget.helper.ItemTouchHelper;
import com.evdatix.filesearch.module.category.helper.SwipeDragCallback;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.base.BaseFragment;
import com.evdatix.filesearch.common.bean.FileCategory;
import com.evdatix.filesearch.common.bean.FileGroup;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.bean.SearchHistory;
import com.evdatix.filesearch.common.utils.AppInfoUtils;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.evdatix.filesearch.common.utils.FragmentUtils;
import com.evdatix.filesearch.common.utils.PasswordHash;
import com.evdatix.filesearch.common.utils.SharedPrefsHelper;
import com.evdatix.filesearch.common.view.SearchLocalLayout;
import com.evdatix.filesearch.module.category.activity.ApkFolderActivity;
import com.evdatix.filesearch.module.category.activity.AudioFolderActivity;
import com.evdatix.filesearch.module.category.activity.ImageFolderActivity;
import com.evdatix.filesearch.module.category.activity.LoginActivity;
import com.evdatix.filesearch.module.category.activity.SettingPasswordActivity;
import com.evdatix.filesearch.module.category.activity.TextFolderActivity;
import com.evdatix.filesearch.module.category.activity.VideoFolderActivity;
import com.evdatix.filesearch.module.category.activity.VisitHistoryActivity;
import com.evdatix.filesearch.module.category.activity.ZipFolderActivity;
import com.evdatix.filesearch.module.category.adapter.BaseRecyclerAdapter;
import com.evdatix.filesearch.module.category.adapter.DraggableGridAdapter;
import com.evdatix.filesearch.module.category.fragment.RecycleBinFragment;
import com.evdatix.filesearch.module.category.helper.StartDragListener;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.module.category.view.CustomGridView;
import com.evdatix.filesearch.module.category.view.CustomListView;
import com.evdatix.filesearch.module.common.query.FileQueryHelper;
import com.evdatix.filesearch.module.common.query.QueryCallback;
import com.evdatix.filesearch.module.common.util.VideoThumbLoader;
import com.evdatix.filesearch.module.common.view.RomLeftLayout;
import com.evdatix.filesearch.module.search.ItemLocalResultActivity;
import com.evdatix.filesearch.module.search.SearchActivity;
import com.evdatix.filesearch.module.search.SearchFormBaiduActivity;
import com.evdatix.filesearch.module.search.SearchHistoryAdapter;
import com.evdatix.filesearch.module.search.SearchHit;
import com.evdatix.filesearch.module.search.SearchNetBingActivity;
import com.evdatix.filesearch.module.search.SearchNetGoogleActivity;
import com.evdatix.filesearch.module.search.SearchNetQihooActivity;
import com.evdatix.filesearch.module.search.SearchNetSogouActivity;
import com.evdatix.filesearch.module.search.SearchNetYahooActivity;
import com.evdatix.filesearch.module.search.SearchResultAdapter;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.common.bean.Ad;
import com.torvilia.sdk.module.view.AdBanner;
import com.framework.common.utils.DisplayUtils;
import com.framework.common.utils.KeyboardUtils;
import com.framework.common.utils.Logger2;
import com.framework.common.utils.MatchUtils;
import com.framework.common.utils.StringUtils;
import com.framework.db.bean.ApkUpgradeInfo;
import com.torvozo.mobilesearch.api.TorvozoSearch;
import com.torvozo.mobilesearch.core.engine.items.FileSearchItem;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import net.zendezo.ApkUpdater;
import net.zendezo.DownloadObserver;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页windows分类fragment
 *
 */
public class CategoryFragment extends BaseFragment implements DataChangeListener, BaseRecyclerAdapter.OnItemClickListener, StartDragListener, AdBanner.OnCompleteListener {
    /**
     * Sent as the first argument of uploadSearchLog so a log entry is tagged as a local search
     * (this value) or a web search (the next constant).
     */
    private static final int TYPE_NATIVE_SEACHER = 1;    //本地搜索
    private static final int TYPE_NET_SEACHER = 2;
    private final String TAG = "CategoryFragment";
    private SearchLocalLayout searchLayout;
    private TorvozoSearch search;
    private View categoryView;
    private ImageView ivSearchChose;
    private CustomGridView gridView;
    /**
     * Holds the last count applied to each 1-based slot of the first tile order. setCategoryCount
     * uses it to skip unchanged values, and the visit-history slot 7 is incremented from it.
     */
    private HashMap<Integer, Integer> categoryCounts = new HashMap<Integer, Integer>();
    private AdBanner adBanner;
    private List<Ad> adList;
    private boolean isVisibleToUser;
    private RomLeftLayout romLayout;
    /**
     * Main-looper handler used only to delay showing the banner; search debouncing uses
     * AppManager.mainHandler instead.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean searchEnabled;
    private List<FileCategory> categoryItems;
    private DraggableGridAdapter categoryAdapter;
    /**
     * Receives each category's file list from FileQueryTask and keeps only id 4, the TEXT query.
     * That list is indexed at once when the application's search object exists, otherwise it is
     * parked in pendingFiles until onDataChange sees ACTION_SEARCH_INITED.
     */
    private QueryCallback<FileInfo> queryCallback = new QueryCallback<FileInfo>() {
        @Override
        public void onFilesLoaded(int categoryId, List<FileInfo> fileList) {
            if (categoryId == 4) {//文件文档添加到一个缓存中，便于搜索使用
                if (SampleApplicationLike.getInstance().search == null) {
                    pendingFiles = fileList;
                } else {
                    pendingFiles = null;
                    AppManager.getInstance().getOperationManager().indexFiles(fileList);
                }
            }
        }
    };
    /**
     * Text files still waiting to be indexed; set to null once they are indexed so the same list
     * is not indexed twice.
     */
    private List<FileInfo> pendingFiles;
    private TextView tipText;
    /**
     * True from gotoSearch until the SearchThread's last UI step or searchFinish. While it is
     * true, gotoSearch refuses to start a new search, so the shared bucket lists are never cleared
     * during a run.
     */
    private boolean isSearchRunning = false;
    private List<SearchHistory> searchHistory = new ArrayList<>();
    private SearchHistoryAdapter mHistoryAdapter;
    private SearchResultAdapter mItemResultAdapter;
    /**
     * mRootArr, mNameList and mIconList are kept index-aligned by the SearchThread's final step,
     * and the result grid's click handler reads mRootArr and mNameList at the same position.
     */
    private ArrayList<ArrayList<FileInfo>> mRootArr = new ArrayList<>();
    private ArrayList<FileInfo> videoArr = new ArrayList<>();
    private ArrayList<FileInfo> audioArr = new ArrayList<>();
    private ArrayList<FileInfo> imageArr = new ArrayList<>();
    private ArrayList<FileInfo> textArr = new ArrayList<>();
    private ArrayList<FileInfo> zipArr = new ArrayList<>();
    private ArrayList<FileInfo> apkArr = new ArrayList<>();
    private ArrayList<FileInfo> folderArr = new ArrayList<>();
    private ArrayList<FileInfo> otherArr = new ArrayList<>();
    private TextView mHeaderTxt;
    private LinearLayout lLayout;
    private TextView cancel;
    private CustomListView historyListView;
    private LinearLayout clearAllHistory;
    private RecyclerView recyclerView;
    private AutoCompleteTextView mInputEdit;       //输入搜索关键词的文本框
    private ImageView mClearBtn;
    private View mNodataLayout;
    private TextView mNodataTxt;
    private TextView mSearchTxt;        //去搜索
    /**
     * Category names and icons of the current result grid; gotoSearch refills them with every name
     * and bgID entry, and the search then removes the empty buckets.
     */
    private List<String> mNameList = new ArrayList<>();
    private String[] mNameArray;
    private List<Integer> mIconList = new ArrayList<>();
    private TypedArray mTypedArray;
    /**
     * Icons in bucket order video, audio, image, text, zip, apk, folder, other, and index i must
     * match the i-th name of the GirdView_Item_Name array. The array holds Integer objects, so
     * mIconList.remove(bgID[i]) removes by value rather than by index.
     */
    private static final Integer[] bgID = {R.drawable.result_video, R.drawable.result_audio, R.drawable.result_image, R.drawable.result_text, R.drawable.result_zip, R.drawable.result_apk, R.drawable.result_folder, R.drawable.result_other};
    /**
     * Read once in initData from the file-type setting; when true, names starting with a dot are
     * skipped in search results and in directory child counts.
     */
    private boolean hideHidden;
    /**
     * The pending debounced search, kept so the next keystroke can remove it from the handler
     * before it runs.
     */
    private SearchRunnable searchTask;
    private ApkUpgradeInfo upgradeInfo;
    private AlertDialog upgradeDialog;
    private ProgressBar progressBar;
    private LinearLayout searchType;
    private TextView nativeTv;
    private TextView netTv;
    /**
     * Values of the "stype" field in the search-URL response that typeSearch switches on; 7 and 8
     * have no case there, so those types open nothing.
     */
    public static final int STYPE_GOOGLE_SEARCH = 1;
    public static final int STYPE_YAHOO_SEARCH = 2;
    public static final int STYPE_BING_SEARCH = 3;
    public static final int STYPE_BAIDU_SEARCH = 4;
    public static final int STYPE_SOGOU_SEARCH = 5;
    public static final int STYPE_QIHOO_SEARCH = 6;
    public static final int STYPE_SHENMA_SEARCH = 7;
    public static final int STYPE_YANDEX_SEARCH = 8;
    public static final int STYPE_OTHER_SEARCH = 9;
    private ApiService mNetService;
    private View searchIncludeView;
    private TextView cancelText;
    private TextView sureText;
    private ItemTouchHelper touchHelper;
    /** The tiles' types in their first order, which the counts and taps go by. */
    private int[] homeTypes;

    /**
     * Registers with the recorder here, and onDestroyView removes it, so onDataChange receives
     * count and storage events only while the view exists.
     */
    @Override
    public void setContentView() {
        setContentView(R.layout.fragment_home_layout);
        AppManager.getInstance().getRecorder().addListener(this);
        //搜索网络
        mNetService = SampleApplicationLike.getNetService();
    }

    /**
     * Unregisters from the recorder and from EventBus. initData registers with EventBus again on
     * the next view, so the two calls must stay paired, because EventBus rejects a second
     * registration of the same subscriber.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.e("CategoryFragment", "onDestroyView");
        AppManager.getInstance().getRecorder().removeListener(this);
        EventBus.getDefault().unregister(this);
        adBanner = null;
        adList = null;
    }

    /**
     * Looks up the views and wires their listeners; initData later relies on recyclerView and
     * cancel being set here.
     */
    @Override
    public void findView() {
        recyclerView = (RecyclerView) findViewById(R.id.gridview);
        searchLayout = (SearchLocalLayout) findViewById(R.id.search_layout);
        searchLayout.setInputable(true);
        searchLayout.setCancelVisible(false);
        searchLayout.setOnClickListener(this);
        searchIncludeView = findViewById(R.id.search_include);
        romLayout = (RomLeftLayout) findViewById(R.id.rom_use_detail);
        adBanner = (AdBanner) findViewById(R.id.ad_banner);
        adBanner.setVisibility(View.GONE);
        adBanner.setOnCompleteListener(this);

        cancel = (TextView) searchLayout.findViewById(R.id.cancel);
        categoryView = findViewById(R.id.catagory_view);
        lLayout = (LinearLayout) findViewById(R.id.ll_search_history);
        gridView = (CustomGridView) findViewById(R.id.listview);
        mHeaderTxt = (TextView) findViewById(R.id.result_count_tv);
        mInputEdit = (AutoCompleteTextView) searchLayout.findViewById(R.id.input_edit1);
        mNodataLayout = (View) findViewById(R.id.no_data_layout);
        mNodataTxt = (TextView) findViewById(R.id.no_data_txt);
        mSearchTxt = (TextView) findViewById(R.id.search_txt);
        mSearchTxt.setOnClickListener(this);
        mClearBtn = (ImageView) findViewById(R.id.search_clear);
        mClearBtn.setOnClickListener(this);
        findViewById(R.id.left_btn).setOnClickListener(this);
        searchType = (LinearLayout) findViewById(R.id.type_search);
        nativeTv = (TextView) findViewById(R.id.tv_native);
        netTv = (TextView) findViewById(R.id.tv_net);
        ivSearchChose = (ImageView) findViewById(R.id.search_circle);
        nativeTv.setOnClickListener(this);
        netTv.setOnClickListener(this);
        // Debounces searches: each edit cancels the pending SearchRunnable and, when the trimmed
        // text is non-empty, schedules a new one 1.5 seconds later. Typing "abc" quickly therefore
        // searches only "abc", 1.5 seconds after the last key.
        mInputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Shows the cancel control as soon as any edit begins, including an edit that
                // empties the box.
                searchLayout.setCancelVisible(true);
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box only cancels the pending search; panels that are already shown
                // stay visible.
                if (searchTask != null) {
                    AppManager.mainHandler.removeCallbacks(searchTask);
                }
                if (!TextUtils.isEmpty(s.toString().trim())) {
                    if (searchIncludeView.getVisibility() == View.GONE) {
                        if (!TextUtils.isEmpty(s.toString().trim())) {
                            searchIncludeView.setVisibility(View.VISIBLE);
                        }
                    }
                    searchType.setVisibility(View.VISIBLE);
                    // While the history panel is showing, switches from the no-data view to the
                    // result grid.
                    if (lLayout.getVisibility() == View.VISIBLE) {
                        mNodataLayout.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                    }
                    final String s1 = s.toString().trim();
                    if (searchTask != null) {
                        AppManager.mainHandler.removeCallbacks(searchTask);
                    }
                    if (!TextUtils.isEmpty(s1)) {
                        searchTask = new SearchRunnable();
                        searchTask.setKeyword(s1);
                        // Must be the same handler that removeCallbacks uses above, otherwise an
                        // older search could still fire.
                        AppManager.mainHandler.postDelayed(searchTask, 1500);
                    }
                }
            }
        });
        ivSearchChose.setOnClickListener(this);
    }

    /**
     * A sticky subscription, so a refresh posted before initData registers is still delivered when
     * it registers. Ads are loaded only if none are held yet.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAdRefresh(FileGroup bean) {
        if ("ACTION_AD_REFRESH".equals(bean.getAction())) {
            if (adList == null || adList.isEmpty()) {
                showBannerAd();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adList = null;
    }

    /**
     * Fetches ads and, when there are any, binds them starting at index 0 and shows the banner 50
     * ms later. With no ads the banner stays hidden, as findView left it.
     */
    public void showBannerAd() {
        if (adBanner != null) {
            adList = AdSdkManager.getAds();
            if (adList != null && adList.size() > 0) {
                adBanner.setPausing(false);
                adBanner.setBannerAdapter(getActivity(), adList, 0, false);
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adBanner.setVisibility(View.VISIBLE);
                    }
                }, 50);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false, so key events are never consumed here.
        return false;
    }

    /**
     * Builds the category grid, records the first tile order, attaches drag support and starts the
     * upgrade check; it must run after findView.
     */
    @Override
    public void initData() {
        EventBus.getDefault().register(this);
        VideoThumbLoader.getInstance();
        categoryItems = FileCategory.getCategories();
        categoryAdapter = new DraggableGridAdapter(context, categoryItems, this);
        // Three tiles per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(categoryAdapter);
        categoryAdapter.setItemClickListener(this);
        // Filled before the touch helper is attached, so it holds the order from before any drag.
        // tileAt and onItemClick search categoryItems for these types, which is how they follow
        // tiles that have been moved.
        homeTypes = new int[categoryItems.size()];
        for (int i = 0; i < homeTypes.length; i++) {
            homeTypes[i] = categoryItems.get(i).type;
        }
        // SwipeDragCallback carries out moves on categoryAdapter, and onStartDrag hands view
        // holders to this helper.
        touchHelper = new ItemTouchHelper(new SwipeDragCallback(categoryAdapter));
        touchHelper.attachToRecyclerView(recyclerView);

        cancel.setOnClickListener(this);
        // Starts the upgrade check; a positive reply opens the dialog through showDialog.
        upgrade();
        search = SampleApplicationLike.getInstance().search;
        setupHistoryAndGrid();
        // Read only here, so a change to the hidden-files setting takes effect the next time
        // initData runs.
        hideHidden = !AppManager.getInstance().getFileTypeManager().isHiddenFilesDisplayed();
    }

    /**
     * Loads the stored keywords into the history list, adds a footer that deletes all of them, and
     * sets the click handler of the result grid that SearchThread later fills.
     */
    public void setupHistoryAndGrid() {
        searchHistory = getSearchHistory();
        if (searchHistory != null) {
            mHistoryAdapter = new SearchHistoryAdapter(getActivity(), searchHistory);
            historyListView = (CustomListView) findViewById(R.id.history_listview);
            clearAllHistory = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.clear_histry_layout, null);
            // The footer is added before setAdapter, which older ListView implementations require.
            historyListView.addFooterView(clearAllHistory);
            clearAllHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes every stored keyword from the database and empties the list on
                    // screen.
                    AppManager.getInstance().getSortManager().getDaoSession().getSearchHistoryDao().deleteAll();
                    mHistoryAdapter.clearAll();
                }
            });
            historyListView.setAdapter(mHistoryAdapter);
            historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // setText also triggers the watcher, which schedules a delayed search for the
                    // same keyword; that run reaches gotoSearch 1.5 seconds later and passes
                    // through its isSearchRunning check.
                    SearchHistory upi = (SearchHistory) mHistoryAdapter.getItem(position);
                    String key = upi.keyword;
                    if (!TextUtils.isEmpty(key)) {
                        mInputEdit.setText(key);
                    }
                    gotoSearch(key);
                }
            });
            mHistoryAdapter.setListener(new SearchHistoryAdapter.HistoryListener() {
                @Override
                public void onClearRequested() {
                    mNodataLayout.setVisibility(View.VISIBLE);
                    mNodataTxt.setText(R.string.no_search_history);
                }
            });
        } else {
            mNodataLayout.setVisibility(View.VISIBLE);
            mNodataTxt.setText(R.string.no_search_history);
        }
        // Names of the eight result buckets, read in the same order as bgID.
        mNameArray = context.getResources().getStringArray(R.array.GirdView_Item_Name);
        mHeaderTxt.setVisibility(View.GONE);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mRootArr and mNameList together. They stay aligned because
                // SearchThread removes a name exactly when it skips that name's bucket.
                Logger2.error(TAG, "onItemClick: =" + mRootArr.get(position).size());
                ArrayList<FileInfo> fileInfoArrayList = mRootArr.get(position);
                if (fileInfoArrayList.size() == 0) {
                    ToastUtils.showToast(getActivity(), "不存在此类文件");
                    return;
                }
                // The group is posted sticky after the activity is started, so the activity still
                // receives it when it registers later.
                ItemLocalResultActivity.startActivity(getActivity());
                EventBus.getDefault().postSticky(new FileGroup(fileInfoArrayList, mNameList.get(position)));
            }
        });
    }

    /**
     * Rescans with a cleared cache when more than an hour has passed since the last scan,
     * otherwise reuses cached results. For example, a last scan 90 minutes ago gives 5,400,000 ms,
     * which is above 3,600,000, so needReload is true and the scan time is reset to now.
     */
    private void startQuery() {
        long lastTime = AppManager.getInstance().getOperationManager().getLastScanTime();
        long now = System.currentTimeMillis();
        boolean needReload = false;
        if ((now - lastTime) > 1 * 60 * 60 * 1000) {
            needReload = true;
            AppManager.getInstance().getOperationManager().setLastScanTime(now);
            AppManager.getInstance().getOperationManager().cachedFiles.clear();
            AppManager.getInstance().getOperationManager().initDirectory();
        }
        startFileQuery(needReload);
    }

    /**
     * Each call starts a new task on the shared thread-pool executor, so calls made close together
     * can run in parallel.
     */
    public void startFileQuery(boolean needReload) {
        new FileQueryTask(needReload).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Handles recorder events and ignores them once the fragment has no activity. For
     * ACTION_HOME_SIZE_CHANGE, oldValue is a 1-based slot and newValue is its count; only positive
     * slots are applied.
     */
    @Override
    public void onDataChange(String action, Object oldValue, Object newValue) {
        if (getActivity() == null) {
            return;
        }
        if ("ACTION_HOME_SIZE_CHANGE".equals(action)) {
            if (oldValue instanceof Integer && newValue instanceof Integer) {
                int type = (Integer) oldValue;
                int count = (Integer) newValue;
                if (type > 0) {
                    setCategoryCount(type, count);
                }
            }
        } else if ("ACTION_VISIT_ADD_ONE".equals(action)) {
            // Adds one to the visit-history slot, starting at 1 when no count is known yet.
            if (categoryCounts.containsKey(7)) {
                setCategoryCount(7, categoryCounts.get(7) + 1);
            } else {
                setCategoryCount(7, 1);
            }
        } else if ("ACTION_SEARCH_INITED".equals(action)) {
            // Indexes the text files that arrived before the application's search object existed.
            if (pendingFiles != null) {
                AppManager.getInstance().getOperationManager().indexFiles(pendingFiles);
                pendingFiles = null;
            }
        }
        else if ("ACTION_RESIZE_ROM".equals(action)) {
            // onResume sends this event; it rescans files and redraws the storage usage bar.
            startQuery();
            if (romLayout != null) {
                romLayout.refreshSize();
            }
        }
    }

    /**
     * type is a 1-based slot in the first tile order, not a tile's type field; tileAt turns it
     * into the tile's current index. Example: slot 7 with count 12 reads homeTypes[6], finds where
     * that tile now sits, say index 2, sets its size to 12 and redraws only that cell. The slot
     * must be between 1 and homeTypes.length.
     */
    private void setCategoryCount(int type, int count) {
        // The Integer from the map is unboxed for this comparison, so equal counts above 127 still
        // compare equal by value and cause no redraw.
        if (!categoryCounts.containsKey(type) || categoryCounts.get(type) != count) {
            categoryCounts.put(type, count);
            int at = tileAt(type - 1);
            categoryItems.get(at).size = count;
            categoryAdapter.notifyItemChanged(at);
        }
    }

    /** Where the tile first shown at index stands now that tiles can be dragged. */
    private int tileAt(int index) {
        // Linear search for the tile with that type; when none matches, the first-order index is
        // returned unchanged.
        for (int i = 0; i < categoryItems.size(); i++) {
            if (categoryItems.get(i).type == homeTypes[index]) {
                return i;
            }
        }
        return index;
    }

    @Override
    public void onClick(View v) {
        // ClickUtils drops rapid repeat taps on the same view id before any case runs.
        if (!ClickUtils.isFastClick(v.getId())) {
            switch (v.getId()) {
                case R.id.cancel:
                    // Resets the search panel: hides the keyboard and the cancel control, empties
                    // the box and shows the category tiles again.
                    closeKeybord();
                    searchLayout.setCancelVisible(false);
                    searchIncludeView.setVisibility(View.GONE);
                    mInputEdit.setText("");
                    categoryView.setVisibility(View.VISIBLE);
                    cancel.setVisibility(View.GONE);
                    break;
                case R.id.left_btn:
                    if (isSearchRunning) {
                        isSearchInterrupt();
                    }
                    break;
                case R.id.search_txt:
                    if (lLayout.getVisibility() == View.VISIBLE) {
                        mNodataLayout.setVisibility(View.GONE);
                        gridView.setVisibility(View.VISIBLE);
                    }
                    // Searches whatever is in the box; an empty box only produces a toast from
                    // gotoSearch.
                    gotoSearch(mInputEdit.getText().toString().trim());
                    nativeTv.setTextColor(getResources().getColor(R.color.main_color_blue));
                    netTv.setTextColor(getResources().getColor(R.color.black_50));
                    break;
                case R.id.tv_native:
                    gotoSearch(mInputEdit.getText().toString().trim());
                    nativeTv.setTextColor(getResources().getColor(R.color.main_color_blue));
                    netTv.setTextColor(getResources().getColor(R.color.black_50));
                    Logger2.info("native", "enter -->搜索按钮");
                    break;
                case R.id.tv_net:
                    netTv.setTextColor(getResources().getColor(R.color.main_color_blue));
                    nativeTv.setTextColor(getResources().getColor(R.color.black_50));
                    // Web search needs a keyword, and unlike local search it does not go through
                    // gotoSearch or add to the history.
                    String keyword = mInputEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(keyword)) {
                        showToast(getString(R.string.please_input_first));
                        return;
                    }
                    //网络上传搜索日志
                    mNetService.uploadSearchLog(TYPE_NET_SEACHER, keyword).subscribeOn(IoSchedulers.get()).observeOn(MainSchedulers.get()).subscribe(new BaseObserver() {
                        @Override
                        public void onSuccess(Object data) {
                            onResponse((ResponseBody) data);
                        }

                        public void onResponse(ResponseBody body) {
                            if (body != null) {
                                try {
                                    Logger2.error(TAG, "uploadSearchLog  net :" + body.string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            Logger2.error(TAG, "uploadSearchLog net:" + msg);
                        }
                    });
                    // Maps the lowercased device region to a code for typeSearch. "gb" and "uk"
                    // both become "uk", and any code not listed becomes "us": a region of "DE"
                    // gives "de", while "KR" gives "us".
                    String country = Locale.getDefault().getCountry().toLowerCase();
                    Logger2.error("country", "country=" + country);
                    String type = "cn";
                    if ("cn".equals(country)) {
                        type = "cn";
                    } else if ("ar".equals(country)) {
                        type = "ar";
                    } else if ("at".equals(country)) {
                        type = "at";
                    } else if ("br".equals(country)) {
                        type = "br";
                    } else if ("ca".equals(country)) {
                        type = "ca";
                    } else if ("qc".equals(country)) {
                        type = "qc";
                    } else if ("ch".equals(country)) {
                        type = "ch";
                    } else if ("chfr".equals(country)) {
                        type = "chfr";
                    } else if ("chit".equals(country)) {
                        type = "chit";
                    } else if ("cl".equals(country)) {
                        type = "cl";
                    } else if ("co".equals(country)) {
                        type = "co";
                    } else if ("de".equals(country)) {
                        type = "de";
                    } else if ("dk".equals(country)) {
                        type = "dk";
                    } else if ("es".equals(country)) {
                        type = "es";
                    } else if ("fi".equals(country)) {
                        type = "fi";
                    } else if ("fr".equals(country)) {
                        type = "fr";
                    } else if ("hk".equals(country)) {
                        type = "hk";
                    } else if ("id".equals(country)) {
                        type = "id";
                    } else if ("in".equals(country)) {
                        type = "in";
                    } else if ("it".equals(country)) {
                        type = "it";
                    } else if ("mx".equals(country)) {
                        type = "mx";
                    } else if ("malaysia".equals(country)) {
                        type = "malaysia";
                    } else if ("nl".equals(country)) {
                        type = "nl";
                    } else if ("no".equals(country)) {
                        type = "no";
                    } else if ("pe".equals(country)) {
                        type = "pe";
                    } else if ("ph".equals(country)) {
                        type = "ph";
                    } else if ("se".equals(country)) {
                        type = "se";
                    } else if ("sg".equals(country)) {
                        type = "sg";
                    } else if ("th".equals(country)) {
                        type = "th";
                    } else if ("tw".equals(country)) {
                        type = "tw";
                    } else if ("gb".equals(country) || "uk".equals(country)) {
                        type = "uk";
                    } else if ("ve".equals(country)) {
                        type = "ve";
                    } else if ("vn".equals(country)) {
                        type = "vn";
                    } else if ("au".equals(country)) {
                        type = "au";
                    } else if ("jp".equals(country)) {
                        type = "jp";
                    } else if ("ru".equals(country)) {
                        type = "ru";
                    }
                    else {
                        type = "us";
                    }
                    typeSearch(keyword, type);
                    Logger2.error("TAG", keyword + "...." + type);
                    break;
                case R.id.search_clear:
                    // Emptying the box triggers the watcher, which cancels any pending debounced
                    // search.
                    mInputEdit.setText("");
                    break;
                // Both dialog ids exist only in the view that showDialog inflates, so
                // upgradeDialog is already set whenever these cases run.
                case R.id.cancle_txt:
                    if (upgradeDialog.isShowing()) {
                        upgradeDialog.dismiss();
                    }
                    break;
                case R.id.sure_txt:
                    if (upgradeDialog.isShowing() && upgradeInfo != null) {
                        String downloadUrl = upgradeInfo.obj.updateUrl;
                        // The download directory is created first if it is missing. The buttons
                        // are then hidden and the progress bar shown while the package downloads
                        // there.
                        File dir = new File(StoragePaths.DOWNLOAD_PATH);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        cancelText.setVisibility(View.GONE);
                        sureText.setVisibility(View.GONE);
                        tipText.setText(R.string.upgrade_loading);
                        File destFile = new File(StoragePaths.DOWNLOAD_PATH, "LySearch.apk");
                        // Progress reaching 100 closes the dialog; a failure closes it and shows
                        // the no-network toast.
                        ApkUpdater.getInstance().download(downloadUrl, destFile, new DownloadObserver() {
                            @Override
                            public void onProgress(int progress) {
                                progressBar.setProgress(progress);
                                if (progress == 100) {
                                    upgradeDialog.dismiss();
                                }
                            }

                            @Override
                            public void onFailure(String error) {
                                if (upgradeDialog.isShowing()) {
                                    upgradeDialog.dismiss();
                                }
                                ToastUtils.showToast(context, getResources().getString(R.string.no_network_to_remind));
                            }
                        });
                    }
                    break;
            }
        }
    }

    /**
     * Resumes the banner only while the page is visible to the user, then sends ACTION_RESIZE_ROM,
     * which onDataChange handles by rescanning and refreshing the storage bar.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger2.error("ad onResume", "onResume" + isVisible() + " ---" + isResumed() + "---" + isVisibleToUser + "---" + adBanner);
        if (adBanner != null && isVisibleToUser) {
            adBanner.resume();
        }
        AppManager.getInstance().getRecorder().notifyDataChange("ACTION_RESIZE_ROM", null, null);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adBanner != null) {
            adBanner.pause();
        }
    }

    /**
     * Becoming visible while resumed resumes ads and starts a scan; becoming hidden pauses ads.
     * The flag is stored because onResume checks it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        Logger2.error("isVisibleToUser", "isVisibleToUser" + isVisibleToUser + "---" + isResumed() + "---" + adBanner);
        if (isVisibleToUser && isResumed()) {
            if (adBanner != null) {
                adBanner.resume();
            }
            startQuery();
        } else if (!isVisibleToUser) {
            if (adBanner != null) {
                adBanner.pause();
            }
        }
    }

    /**
     * Called when the banner reports it has finished; hides the banner.
     */
    @Override
    public void onComplete() {
        if (adBanner != null) {
            adBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the adapter when a drag starts; it does nothing until initData has created the
     * helper.
     */
    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        if (touchHelper != null) {
            touchHelper.startDrag(viewHolder);
        }
    }

    /**
     * tile is the current index. The loop finds that tile's type in homeTypes, so each tile keeps
     * its action after a drag. Example: if the visit-history tile was dragged to index 0, its type
     * is found at position 6 and VisitHistoryActivity opens. The loop assumes the type is present
     * in homeTypes, and zone is the 1-based first-order position.
     */
    @Override
    public void onItemClick(int tile) {
        int position = 0;
        while (homeTypes[position] != categoryItems.get(tile).type) {
            position++;
        }
        int zone = position + 1;
        switch (position) {
            case 0:
                Intent intent = new Intent(getActivity(), ImageFolderActivity.class);
                getActivity().startActivity(intent);
                break;
            case 1:
                AudioFolderActivity.startActivity(context);
                break;
            case 2:
                VideoFolderActivity.startActivity(context);
                break;
            case 3:
                TextFolderActivity.startActivity(context);
                break;
            case 4:
                ZipFolderActivity.startActivity(context);
                break;
            case 5:
                ApkFolderActivity.startActivity(context);
                break;
            case 6:
                VisitHistoryActivity.startActivity(context);
                break;
            case 7:
                // Reads the stored password and secret question from the "login" preferences,
                // where an empty string means the value is not set.
                String password = SharedPrefsHelper.getInstance(getActivity(), "login").getString("password", "");
                String secretQuestion = SharedPrefsHelper.getInstance(getActivity(), "login").getString("secretQuestion", "");
                // A password that an earlier version kept in plain text is stored as its hash.
                if (!TextUtils.isEmpty(password) && !PasswordHash.isHash(password)) {
                    SharedPrefsHelper.getInstance(getActivity(), "login").put("password", PasswordHash.hash(password));
                }
                // Password setup opens when either value is empty; login opens for a result only
                // when both are present.
                if (TextUtils.isEmpty(password) || TextUtils.isEmpty(secretQuestion)) {
                    SettingPasswordActivity.startActivity(context);
                } else {
                    Intent intentLogin = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intentLogin, 3);
                }
                break;
            case 8:
                // Adds the recycle bin on top of the activity's root_layout container.
                RecycleBinFragment recycleBinFragment = new RecycleBinFragment();
                FragmentUtils.addFragment(getActivity().getSupportFragmentManager(), recycleBinFragment, R.id.root_layout);
                break;
        }
        // Reports every tile tap, including positions that have no case, with the 1-based zone;
        // the response is ignored.
        SampleApplicationLike.getNetService().uploadClickData(1, zone, "").subscribeOn(IoSchedulers.get()).observeOn(MainSchedulers.get()).subscribe(new BaseObserver() {
            @Override
            public void onSuccess(Object data) {
                onResponse((ResponseBody) data);
            }

            public void onResponse(ResponseBody body) {

            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }


    /**
     * Sends the app's version name and channel. A reply with code 0 and a non-null obj opens the
     * dialog and keeps the info for the download button.
     */
    public void upgrade() {
        String versionName = AppInfoUtils.getVersionName(getActivity());
        String channel = AppInfoUtils.getChannel(getActivity());
        ApkUpdater.getInstance().checkUpgrade(versionName, channel, new BaseObserver() {
            @Override
            public void onSuccess(Object data) {
                onResponse((ApkUpgradeInfo) data);
            }

            public void onResponse(ApkUpgradeInfo info) {
                Logger2.error("value", "value" + info.toString());
                if (info.code == 0 && info.obj != null) {
                    showDialog();
                    upgradeInfo = info;
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }


    /**
     * Sizes the dialog to 75% of the screen width, for example 810 px on a 1080 px screen. The
     * custom view is set after show, because AlertDialog installs its own layout when first shown
     * and would replace a content view set earlier.
     */
    public void showDialog() {
        //构建AlertDialog
        upgradeDialog = new AlertDialog.Builder(getActivity()).create();
        WindowManager.LayoutParams params = upgradeDialog.getWindow().getAttributes();
        params.width = (int) (DisplayUtils.getScreenWidth(getActivity()) * 0.75);
        upgradeDialog.getWindow().setAttributes(params);
        upgradeDialog.show();
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_upgrade_dialog, null);
        sureText = (TextView) rootView.findViewById(R.id.sure_txt);
        tipText = (TextView) rootView.findViewById(R.id.tip_txt);
        cancelText = (TextView) rootView.findViewById(R.id.cancle_txt);
        progressBar = (ProgressBar) rootView.findViewById(R.id.psb);
        progressBar.setVisibility(View.GONE);
        tipText.setText(R.string.upgrade_tip);
        upgradeDialog.setContentView(rootView);
        // Neither the back key nor a tap outside closes it; only the two buttons handled in
        // onClick do.
        upgradeDialog.setCancelable(false);
        upgradeDialog.setCanceledOnTouchOutside(false);
        sureText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
    }


    /**
     * Queries six categories, ids 1 to 6, one after another on a worker thread, passing each
     * result to queryCallback with the same needReload flag. It then counts recent visits for slot
     * 7.
     */
    class FileQueryTask extends AsyncTask<Object, Integer, Object> {

        private boolean needReload;

        public FileQueryTask(boolean needReload) {
            this.needReload = needReload;
        }

        @Override
        protected Object doInBackground(Object... params) {
            FileQueryHelper.queryFiles(1, getActivity(), FileQueryHelper.FileType.IMAGE, queryCallback, needReload);
            FileQueryHelper.queryFiles(2, getActivity(), FileQueryHelper.FileType.MUSIC, queryCallback, needReload);
            FileQueryHelper.queryFiles(3, getActivity(), FileQueryHelper.FileType.VIDEO, queryCallback, needReload);
            FileQueryHelper.queryFiles(4, getActivity(), FileQueryHelper.FileType.TEXT, queryCallback, needReload);
            FileQueryHelper.queryFiles(5, getActivity(), FileQueryHelper.FileType.ZIP, queryCallback, needReload);
            FileQueryHelper.queryFiles(6, getActivity(), FileQueryHelper.FileType.APK, queryCallback, needReload);
            // The visit list is read here off the main thread, and its size is posted to the main
            // handler because setCategoryCount touches the adapter.
            final List visitHistoryList = AppManager.getInstance().getSortManager().getDaoSession().getFileInfoDao().listRecentAndPrune();
            AppManager.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A null list counts as zero.
                    setCategoryCount(7, visitHistoryList == null ? 0 : visitHistoryList.size());
                }
            });
            return null;
        }
    }

    /**
     * Launches SearchActivity from any context.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    /**
     * Hides the keyboard on the next pass of the main loop instead of inside the current click
     * handler.
     */
    private void closeKeybord() {
        AppManager.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(context);
            }
        }, 0);
    }

    /**
     * The debounce unit posted by the text watcher; it runs gotoSearch on the main thread with the
     * keyword set when it was posted.
     */
    public class SearchRunnable implements Runnable {
        private String keyword;

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public void run() {
            gotoSearch(keyword);
        }
    }

    /**
     * Runs one search off the main thread: a local match over the cached file list, an optional
     * remote lookup, then up to three UI-thread posts that update the header and build the result
     * grid. It fills the fragment's bucket lists, which gotoSearch cleared just before starting
     * it.
     */
    private class SearchThread extends Thread {
        private String query;
        private String keyword;
        private int queryLength;
        List<FileInfo> localMatches = new ArrayList<>();
        List<FileInfo> remoteMatches = new ArrayList<>();
        List<String> matchedPaths = new ArrayList<>();
        boolean longKeyword = false;
        /**
         * Captured at construction on the main thread, and the UI posts below run through this
         * reference.
         */
        private final FragmentActivity activity = getActivity();

        private SearchThread(String query) {
            this.query = query;
            // keyword, trimmed and lowercased, is used for local matching; query, unchanged, is
            // used for the remote lookup and the header text.
            this.keyword = query.trim().toLowerCase();
            queryLength = query.length();
            int strLength = MatchUtils.getLength(query);
            Logger2.warn(TAG, "----searchThread length=" + strLength);
            // The remote lookup runs only when MatchUtils.getLength reports at least 3.
            longKeyword = strLength >= 3; //长度不小于3时才进行远程查询
        }

        @Override
        public void run() {
            super.run();
            localMatches.clear();
            remoteMatches.clear();
            // The first pass drops entries whose file no longer exists. The copy-on-write iterator
            // walks a snapshot, so removing from the list during the loop is allowed, but it must
            // go through the list because the iterator itself cannot remove.
            CopyOnWriteArrayList<FileInfo> copyOnWriteArrayList = AppManager.getInstance().getOperationManager().cachedFiles;
            ListIterator<FileInfo> mListIterator = copyOnWriteArrayList.listIterator();

            while (mListIterator.hasNext()) {
                FileInfo mFileInfo = mListIterator.next();
                File file = new File(mFileInfo.filePath);
                if (!file.exists()) {
                    Logger2.error(TAG, "run: " + mFileInfo.fileName);
                    copyOnWriteArrayList.remove(mFileInfo);
                }
            }
            // The second pass matches names, and each hit records its path so the remote results
            // can skip duplicates.
            for (FileInfo info : copyOnWriteArrayList) {
                if (info != null) {
                    if (hideHidden) {
                        if (info.fileName.startsWith(".")) {
                            continue;
                        }
                    }
                    // A non-null hit supplies the display name and the match degree stored on the
                    // FileInfo.
                    SearchHit type = MatchUtils.match(keyword, info.fileName);
                    if (type != null) {
                        matchedPaths.add(info.filePath);
                        info.searchFileName = type.content;
                        info.matchDegree = type.serialNumber;
                        Logger2.error(TAG, "run: filePath=" + info.filePath +", isDirectory=" + info.isDirectory + ", rootType=" + info.rootType);
                        localMatches.add(reSetFileNums(info, hideHidden));
                        if (info.isDirectory) {
                            folderArr.add(reSetFileNums(info, hideHidden));
                        } else {
                            // The extension is the text after the last dot, lowercased: "Song.MP3"
                            // gives "mp3" and goes to audioArr. A path with no dot is compared
                            // whole and ends in otherArr unless it equals a listed extension.
                            String fileType = info.filePath.substring(info.filePath.lastIndexOf(".") + 1).toLowerCase();
                            if (fileType.equals("jpg") || fileType.equals("png")) {
                                imageArr.add(info);
                            } else if (fileType.equals("mp3") || fileType.equals("m4a") || fileType.equals("3gpp") || fileType.equals("wav") || fileType.equals("amr") || fileType.equals("ogg")) {
                                audioArr.add(info);
                            } else if (fileType.equals("apk")) {
                                apkArr.add(info);
                            } else if (fileType.equals("zip") || fileType.equals("rar")) {
                                zipArr.add(info);
                            } else if (fileType.equals("txt") || fileType.equals("html") || fileType.equals("doc") || fileType.equals("docx") || fileType.equals("xls")) {
                                textArr.add(info);
                            } else if (fileType.equals("mp4") || fileType.equals("3gp")) {
                                videoArr.add(info);
                            } else {
                                otherArr.add(info);
                            }
                        }
                    }
                }
            }

            // First header update, showing local hits only, and only if the header is still
            // hidden.
            if (!localMatches.isEmpty()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mHeaderTxt.getVisibility() == View.GONE) {
                            mHeaderTxt.setVisibility(View.VISIBLE);
                            String headerTxt = SampleApplicationLike.getContext().getString(R.string.include) + "\"" + query + "\"" + String.format(SampleApplicationLike.getContext().getString(R.string.match_keword_file_size), localMatches.size());
                            SpannableString styledText = new SpannableString(headerTxt);
                            // query is always part of headerTxt, so indexOf finds it and the
                            // colour span covers its first occurrence.
                            int start = headerTxt.indexOf(query);
                            int end = start + query.length();
                            styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa569")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mHeaderTxt.setText(styledText);
                        }
                    }
                });
            }
                // At most 20 remote results are requested; an exception leaves items null, so no
                // remote results are added.
                if (search != null && longKeyword) {
                    List<FileSearchItem> items = null;
                    try {
                        items = search.searchFiles(query, 20); //远程最多搜索20条
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (items != null) {
                        for (FileSearchItem item : items) {
                            Logger2.info(TAG, item.getPath() + " ---> " + item.getContent());
                            String path = item.getPath();
                            // Paths already found locally are skipped, and a path that
                            // createFileInfo cannot turn into a FileInfo is dropped.
                            if (!matchedPaths.contains(path)) {
                                FileInfo fileInfo = FileQueryHelper.createFileInfo(path);
                                if (fileInfo != null) {
                                    // The remote content snippet is kept as the file's
                                    // description.
                                    fileInfo.fileDesc = item.getContent();
                                    remoteMatches.add(fileInfo);
                                    if (fileInfo.isDirectory) {
                                        folderArr.add(reSetFileNums(fileInfo, hideHidden));
                                    } else {
                                        String fileType = fileInfo.filePath.substring(fileInfo.filePath.lastIndexOf(".") + 1).toLowerCase();
                                        if (fileType.equals("jpg") || fileType.equals("png")) {
                                            imageArr.add(fileInfo);
                                        } else if (fileType.equals("mp3") || fileType.equals("m4a") || fileType.equals("3gpp") || fileType.equals("wav") || fileType.equals("amr") || fileType.equals("ogg")) {
                                            audioArr.add(fileInfo);
                                        } else if (fileType.equals("apk")) {
                                            apkArr.add(fileInfo);
                                        } else if (fileType.equals("zip") || fileType.equals("rar")) {
                                            zipArr.add(fileInfo);
                                        } else if (fileType.equals("txt") || fileType.equals("html") || fileType.equals("doc") || fileType.equals("docx") || fileType.equals("xls")) {
                                            textArr.add(fileInfo);
                                        } else if (fileType.equals("mp4") || fileType.equals("3gp")) {
                                            videoArr.add(fileInfo);
                                        } else {
                                            otherArr.add(fileInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Second header update with the local plus remote total; with no remote hits
                    // it only sets the no-data text.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!remoteMatches.isEmpty()) {
                                if (mHeaderTxt.getVisibility() == View.GONE) {
                                    mHeaderTxt.setVisibility(View.VISIBLE);
                                }
                                Logger2.error("pos1", "" + (localMatches.size() + remoteMatches.size()));
                                mNodataLayout.setVisibility(View.GONE);

                                String headerTxt = SampleApplicationLike.getContext().getString(R.string.include) + "\"" +
                                        query + "\"" + String.format(SampleApplicationLike.getContext().getString(R.string.match_keword_file_size),
                                        localMatches.size() + remoteMatches.size());
                                SpannableString styledText = new SpannableString(headerTxt);
                                int start = headerTxt.indexOf(query);
                                int end = start + query.length();
                                styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa569")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mHeaderTxt.setText(styledText);
                            } else if (remoteMatches.size() == 0) {
                                mNodataTxt.setText(R.string.no_such_files);
                            }
                        }
                    });
                } else {
                    Logger2.error(TAG, "run: =searchFinish");
                }
            // Final UI step, posted on every run. Each non-empty bucket is appended to mRootArr in
            // the fixed order video, audio, image, text, zip, apk, folder, other, and each empty
            // one has its name and icon removed, which keeps the three lists aligned. Example:
            // hits only in audio and folders give mRootArr [audio, folder] with the names at array
            // indexes 1 and 6.
            activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (videoArr.size() != 0) {
                            mRootArr.add(videoArr);
                        } else {
                            mNameList.remove(mNameArray[0]);
                            mIconList.remove(bgID[0]);
                        }
                        if (audioArr.size() != 0) {
                            mRootArr.add(audioArr);
                        } else {
                            mNameList.remove(mNameArray[1]);
                            mIconList.remove(bgID[1]);
                        }
                        if (imageArr.size() != 0) {
                            mRootArr.add(imageArr);
                        } else {
                            mNameList.remove(mNameArray[2]);
                            mIconList.remove(bgID[2]);
                        }
                        if (textArr.size() != 0) {
                            mRootArr.add(textArr);
                        } else {
                            mNameList.remove(mNameArray[3]);
                            mIconList.remove(bgID[3]);
                        }
                        if (zipArr.size() != 0) {
                            mRootArr.add(zipArr);
                        } else {
                            mNameList.remove(mNameArray[4]);
                            mIconList.remove(bgID[4]);
                        }
                        if (apkArr.size() != 0) {
                            mRootArr.add(apkArr);
                        } else {
                            mNameList.remove(mNameArray[5]);
                            mIconList.remove(bgID[5]);
                        }
                        if (folderArr.size() != 0) {
                            mRootArr.add(folderArr);
                        } else {
                            mNameList.remove(mNameArray[6]);
                            mIconList.remove(bgID[6]);
                        }
                        if (otherArr.size() != 0) {
                            mRootArr.add(otherArr);
                        } else {
                            mNameList.remove(mNameArray[7]);
                            mIconList.remove(bgID[7]);
                        }
                        Logger2.error("mRootArr", mRootArr.size() + "---video" + videoArr.size() + "--audio" + audioArr.size() + "----image" + imageArr.size() + "----textArr" + textArr.size() + "----zipArr" + zipArr.size() + "--- apkArr" + apkArr.size() + "---folderArr" + folderArr.size() + "---otherArr" + otherArr.size());
                        // With any bucket left, the grid is bound to a new adapter; with none,
                        // searchFinish(true) hides the header and the grid.
                        if (mNameList.size() > 0) {
                            mItemResultAdapter = new SearchResultAdapter(activity, mRootArr, mNameList, mIconList);
                            searchFinish(false);
                            gridView.setAdapter(mItemResultAdapter);
                        } else {
                            searchFinish(true);
                        }

                        // The header is rewritten here with the final total, whatever the earlier
                        // posts showed, and the running flag is cleared last.
                        if (localMatches.size() != 0 || remoteMatches.size() != 0) {
                            mNodataLayout.setVisibility(View.GONE);
                        }
                        Logger2.error("pos2", "" + (localMatches.size() + remoteMatches.size()));
                        String headerTxt = SampleApplicationLike.getContext().getString(R.string.include) +
                                "\"" + query + "\"" + String.format(SampleApplicationLike.getContext().getString(R.string.match_keword_file_size), localMatches.size() + remoteMatches.size());
                        SpannableString styledText = new SpannableString(headerTxt);
                        int start = headerTxt.indexOf(query);
                        int end = start + query.length();
                        styledText.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa569")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mHeaderTxt.setText(styledText);
                        isSearchRunning = false;
                    }
                });
        }
    }


    /**
     * Clears the running flag and dismisses the progress dialog, skipping the UI work once
     * detached; true means the search found no results.
     */
    private void searchFinish(boolean isFinish) {
        isSearchRunning = false;
        if (isDetached())
            return;
        Logger2.warn(TAG, "---searchFinish");
        dismissProgressDialog();
        if (isFinish) {
            checkIsNoData();
        }
    }

    private void checkIsNoData() {
        showNodataLayout();
    }

    /**
     * Starts one local search, or only shows a toast when the keyword is empty or a search is
     * already running; searchWord must not be null.
     */
    private void gotoSearch(String searchWord) {
        Logger2.error(TAG, "gotoSearch: =" + searchWord + "---isSearchRunning :" + isSearchRunning);
        String keyword = searchWord;
        if (keyword.length() == 0) {
            showToast(getString(R.string.please_input_first));
        } else if (isSearchRunning) {
            showToast(getString(R.string.search_is_running));
        } else {
            searchType.setVisibility(View.VISIBLE);
            // Stores the keyword if it is new and reloads the history list in descending order.
            AppManager.getInstance().getSortManager().getDaoSession().getSearchHistoryDao().insertIfAbsent(new SearchHistory(searchWord, 0L));
            searchHistory = getSearchHistory();
            if (mHistoryAdapter != null) {
                mHistoryAdapter.replaceAll(searchHistory);
            }
            if (mHistoryAdapter != null) {
                mHistoryAdapter.addKeyword(searchWord);
            } else {
                mHistoryAdapter = new SearchHistoryAdapter(getActivity(), searchHistory);
                historyListView.setAdapter(mHistoryAdapter);
                mHistoryAdapter.addKeyword(searchWord);
            }
            // Shows the progress dialog 5 ms later, and only if the search is still running then,
            // so a very fast search shows none.
            AppManager.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isSearchRunning) {
                        Logger2.warn(TAG, "---showProgressDefaultTitle");
                        showProgressDefaultTitle();
                    }
                }
            }, 5);
            mHeaderTxt.setVisibility(View.GONE);
            mNodataLayout.setVisibility(View.GONE);
            nativeTv.setTextColor(getResources().getColor(R.color.main_color_blue));
            netTv.setTextColor(getResources().getColor(R.color.black_50));
            gridView.setVisibility(View.VISIBLE);
            gridView.setAdapter(null);
            // Resets the buckets and restores every name and icon, pairing mNameArray[i] with
            // bgID[i]; mNameArray must hold no more than eight names.
            mIconList.clear();
            mNameList.clear();
            videoArr.clear();
            apkArr.clear();
            textArr.clear();
            audioArr.clear();
            otherArr.clear();
            folderArr.clear();
            zipArr.clear();
            imageArr.clear();
            mRootArr.clear();
            for (int i = 0; i < mNameArray.length; i++) {
                mNameList.add(mNameArray[i]);
                mIconList.add(bgID[i]);
            }
            // Set before the thread starts, so a second call cannot start another search in
            // between.
            isSearchRunning = true;
            new SearchThread(searchWord).start();

            //网络上传搜索日志
            mNetService.uploadSearchLog(TYPE_NATIVE_SEACHER, searchWord).subscribeOn(IoSchedulers.get()).observeOn(MainSchedulers.get()).subscribe(new BaseObserver() {
                @Override
                public void onSuccess(Object data) {
                    onResponse((ResponseBody) data);
                }

                public void onResponse(ResponseBody body) {
                    try {
                        Logger2.error(TAG, "uploadSearchLog  native:" + body.string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String msg) {
                    Logger2.error(TAG, "uploadSearchLog native:" + msg);
                }
            });
        }
    }

    /**
     * Returns the stored keywords in descending order, or an empty list in place of null.
     */
    private List<SearchHistory> getSearchHistory() {
        List<SearchHistory> all = AppManager.getInstance().getSortManager().getDaoSession().getSearchHistoryDao().listAllDesc();
        if (all == null) {
            return new ArrayList<>();
        }
        return all;

    }

    /**
     * Asks the server for the search URL for a region code, appends the UTF-8 URL-encoded keyword
     * and opens the activity chosen by stype. Example: a surl ending in "q=" with keyword "a b"
     * gives a URL ending in "q=a+b". A missing obj shows the no-network toast; an empty surl or an
     * stype with no case opens nothing.
     */
    private void typeSearch(final String keyword, String type) {
        SampleApplicationLike.getNetService().getUrlSearch(type).subscribeOn(IoSchedulers.get()).observeOn(MainSchedulers.get()).subscribe(new BaseObserver() {
            @Override
            public void onSuccess(Object data) {
                onResponse((ResponseBody) data);
            }

            public void onResponse(ResponseBody body) {
                Logger2.error("TAG", "onSuccess");
                if (body != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(body.string());
                        JSONObject obj = jsonObject.optJSONObject("obj");

                        if (obj != null) {
                            String base = obj.optString("surl");
                            int searchType = obj.optInt("stype");
                            Logger2.error("TAG", "base :" + base + "---type :" + searchType);
                            if (!TextUtils.isEmpty(base)) {
                                String url = base + URLEncoder.encode(keyword, "UTF-8");
                                switch (searchType) {
                                    case STYPE_GOOGLE_SEARCH:
                                        SearchNetGoogleActivity.startActivity(getActivity(), base, url, "", keyword, "");
                                        break;
                                    case STYPE_YAHOO_SEARCH:
                                        SearchNetYahooActivity.startActivity(getActivity(), base, url, "", keyword, "");
                                        break;
                                    case STYPE_BING_SEARCH:
                                        SearchNetBingActivity.startActivity(getActivity(), base, url, "", keyword, "");
                                        break;
                                    case STYPE_BAIDU_SEARCH:
                                        SearchFormBaiduActivity.startActivity(getActivity(), base, url, "", keyword, "");
                                        break;
                                    case STYPE_SOGOU_SEARCH:
                                        SearchNetSogouActivity.startActivity(getActivity(), base, url, "", keyword, "");
                                        break;
                                    case STYPE_QIHOO_SEARCH:
                                        SearchNetQihooActivity.startActivity(getActivity(), base, url, "", keyword, "");
                                        break;
                                    case STYPE_OTHER_SEARCH:
                                        // The other type reuses the activity of type 1.
                                        SearchNetGoogleActivity.startActivity(getActivity(), base, url, "", keyword, "");
                                        break;
                                }
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), getResources().getString(R.string.no_network_to_remind));
                        }
                    } catch (JSONException e) {
                        Logger2.error(TAG, e.getMessage());
                        e.printStackTrace();
                    } catch (IOException e) {
                        Logger2.error(TAG, e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                Logger2.error("TAG", "onFailture");
                Logger2.error(TAG, msg);

            }
        });
    }

    private void isSearchInterrupt() {
        if (isSearchRunning) {
        }
    }

    /**
     * Hides the header and the grid; the no-data text set elsewhere is left as it is.
     */
    private void showNodataLayout() {
        mHeaderTxt.setVisibility(View.GONE);
        gridView.setVisibility(View.GONE);
    }

    /**
     * Sets a directory's dirFileNum from its current children and returns the same object; files
     * pass through unchanged. It counts all children, or only names not starting with a dot when
     * hideHidden is set: ".nomedia", "a.jpg" and "b.mp4" give 3 or 2. When hiding and the listing
     * is null or empty, the old count stays.
     */
    public FileInfo reSetFileNums(FileInfo info, boolean hideHidden) {
        if (info.isDirectory) {
            File dirFileUnis = new File(info.filePath);
            File[] fileUnis = dirFileUnis.listFiles();
            if (!hideHidden) {
                // listFiles returns null for an unreadable directory, which counts as 0.
                info.dirFileNum = fileUnis != null ? fileUnis.length : 0;
            } else {
                if (fileUnis != null && fileUnis.length > 0) {
                    int num = 0;
                    for (int x = 0; x < fileUnis.length; x++) {
                        File mFile = fileUnis[x];
                        if (!mFile.getName().startsWith(".")) {
                            num++;
                        }
                    }
                    info.dirFileNum = num;
                }
            }
        }
        return info;
    }

    /**
     * Hides the search-type bar before the base class decides whether the back press is consumed.
     */
    @Override
    public boolean onBackPressed() {
        isSearchInterrupt();
        searchType.setVisibility(View.GONE);
        return super.onBackPressed();
    }
}
