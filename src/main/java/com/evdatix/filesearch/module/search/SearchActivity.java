/*
 * Runs a keyword search screen. Keywords come from typing, a tapped history entry or the search
 * buttons, and are matched against the cached file list and, for longer keywords, the
 * TorvozoSearch engine. Hits are sorted into eight categories and shown as a grid. Typing
 * schedules a delayed search, while the buttons and history taps call gotoSearch directly;
 * gotoSearch records the keyword and starts one SearchThread, guarded by isSearchRunning.
 * SearchThread fills shared category lists off the main thread, then posts runnables that build
 * mRootArr, mNameList and mIconList in one matching order and bind the adapter. The net tab
 * instead asks the server for a search URL for the device country and opens a web search activity.
 */
package com.evdatix.filesearch.module.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.base.BaseFileOpenActivity;
import com.evdatix.filesearch.common.bean.FileGroup;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.bean.SearchHistory;
import com.evdatix.filesearch.common.view.SearchLocalLayout;
import com.evdatix.filesearch.module.common.query.FileQueryHelper;
import com.framework.common.utils.StatusBarUtil;
import com.framework.common.utils.KeyboardUtils;
import com.framework.common.utils.Logger2;
import com.framework.common.utils.MatchUtils;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.torvozo.mobilesearch.api.TorvozoSearch;
import com.torvozo.mobilesearch.core.engine.items.FileSearchItem;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import api.ApiService;
import api.BaseObserver;
import app.core.AppManager;
import mainthread.MainSchedulers;
import schedulers.IoSchedulers;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Views are looked up in findView, and initData reads several of them (mNodataLayout, lLayout,
 * mHeaderTxt, mGridView), so findView has to run before initData or those calls fail with a
 * NullPointerException.
 */
public class SearchActivity extends BaseFileOpenActivity{
    private static final String TAG = SearchActivity.class.getSimpleName();

    private View searchView;//搜索网络文件选择
    private TextView nativeTv, netTv;
    private AutoCompleteTextView mInputEdit;
    private SearchLocalLayout mSearchLayout;
    private TextView mHeaderTxt;

    private GridView mGridView;
    private View mNodataLayout;
    private TextView mNodataTxt;
    private ListView mHistoryListView;
    private com.evdatix.filesearch.module.search.SearchHistoryAdapter mHistoryAdapter;
    private LinearLayout clearAllHistory;
    private LinearLayout lLayout;

    private ImageView mClearBtn;
    private TextView mSearchTxt;

    /**
     * Set to true by gotoSearch just before a SearchThread starts, and set back to false only in
     * searchFinish. While it is true, further gotoSearch calls show a toast and return.
     */
    private boolean isSearchRunning = false;
    /**
     * Holds the last scheduled debounced search, so a new keystroke or a history tap can remove it
     * from the main handler before it fires.
     */
    private DelayedSearch mDelayRunnable;
    private String currentWord = "";

    /**
     * Holds only the non-empty category lists, in the order video, audio, image, text, zip, apk,
     * folder, other. The grid maps its positions onto this list, so each index has to match the
     * same index in mNameList and mIconList.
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

    /**
     * Name and icon lists that run parallel to mRootArr. SearchThread refills them with all
     * categories, then drops the entries whose category came out empty, so all three lists stay
     * the same length.
     */
    private List<String> mNameList = new ArrayList<>();
    private List<Integer> mIconList = new ArrayList<>();
    private SearchResultAdapter mItemResultAdapter;
    private String[] mNameArray;

    private static final int TYPE_NATIVE_SEACHER = 0x01;
    private static final int TYPE_NET_SEACHER = 0x02;

    /**
     * Icons in the same category order as the R.array.GirdView_Item_Name names, so bgID[i] belongs
     * with mNameArray[i]. The array has eight entries, so the name array must not be longer than
     * eight.
     */
    private static final Integer[] bgID = {R.drawable.result_video,R.drawable.result_audio,R.drawable.result_image,
            R.drawable.result_text,R.drawable.result_zip,R.drawable.result_apk,R.drawable.result_folder,R.drawable.result_other};
    private TypedArray mTypedArray;
    private ImageView ivSearchChose;
    private LinearLayout searchType;

    /**
     * Launches this screen with a plain intent and no extras. Each search starts from an empty
     * input.
     */
    public static void startActivity(Context context){
        Intent intent = new Intent(context,SearchActivity.class);
        Log.e(TAG, "startActivity: " );
        context.startActivity(intent);    }

    private List<SearchHistory> searchHistory;
    private TorvozoSearch search;

    @Override
    public void setContentView() {
        //设置状态栏字体颜色 黑色模式
        StatusBarUtil.setStatusBarDarkMode(this, true);
        StatusBarUtil.setStatusBarColor2(this,getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_search);
        // mNetService must be set here before gotoSearch or the net tab use it to upload search
        // logs.
        mNetService = SampleApplicationLike.getNetService();
        Log.e(TAG, "setContentView: hah " );
    }

    @Override
    public void findView() {
        lLayout = (LinearLayout) findViewById(R.id.ll_search_history);
        mGridView = (GridView) findViewById(R.id.listview);
        mHeaderTxt = (TextView) findViewById(R.id.result_count_tv);
        mNodataLayout = findViewById(R.id.no_data_layout);
        mNodataTxt = (TextView) findViewById(R.id.no_data_txt);
        mSearchTxt = (TextView) findViewById(R.id.search_txt);
        mSearchTxt.setOnClickListener(this);
        mSearchLayout = (SearchLocalLayout) findViewById(R.id.search_layout);
        mSearchLayout.setInputable(true);
        mSearchLayout.setCancelVisible(false);
        mSearchLayout.setOnClickListener(this);
        mInputEdit = (AutoCompleteTextView) mSearchLayout.findViewById(R.id.input_edit1);
        findViewById(R.id.left_btn).setOnClickListener(this);
        searchType = (LinearLayout) findViewById(R.id.type_search);

        nativeTv = (TextView) findViewById(R.id.tv_native);
        netTv = (TextView) findViewById(R.id.tv_net);
        searchView = findViewById(R.id.search_view);
        searchView.setVisibility(View.VISIBLE);

        nativeTv.setOnClickListener(this);
        netTv.setOnClickListener(this);

        // Debounces typing. Each change cancels the pending DelayedSearch and schedules a new one,
        // so a search runs only once the text stays unchanged for 1.5 seconds.
        mInputEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String word = s.toString().trim();
                if (!TextUtils.isEmpty(word)){
                    searchType.setVisibility(View.VISIBLE);
                }

                // Once trimmed text is present, the history panel is made INVISIBLE rather than
                // GONE, and the grid takes its place.
                if (word.length() >= 1 ) {

                    if (lLayout.getVisibility() == View.VISIBLE){
                        mNodataLayout.setVisibility(View.GONE);
                        lLayout.setVisibility(View.INVISIBLE);
                        mGridView.setVisibility(View.VISIBLE);
                    }
                    // Drops the search scheduled by the previous keystroke. When the field is
                    // cleared, this branch is skipped, so a search that was already scheduled
                    // still runs.
                    if( mDelayRunnable != null){
                        AppManager.mainHandler.removeCallbacks( mDelayRunnable);
                    }

                    word = word.trim();
                    if(!TextUtils.isEmpty(word)) {
                        // search only after the input has been idle for a while
                        mDelayRunnable = new DelayedSearch();
                        mDelayRunnable.setKeyword(word);
                        // For example, typing "c", "ca" and "cat" quickly posts three runnables,
                        // and each one removes the one before it. Only the search for "cat" runs,
                        // 1500 ms after the last keystroke.
                        AppManager.mainHandler.postDelayed( mDelayRunnable,1500L);
                    }
                }
            }
        });

    }

    @Override
    public void initData() {
        // The engine reference may be null. SearchThread then checks it and skips the engine step,
        // so only cached-file matching runs.
        search = SampleApplicationLike.getInstance().search;
        searchHistory = getSearchHistory();
        // With no stored keywords, the history list, its footer and its listeners are never set
        // up, and mHistoryAdapter stays null for the rest of this screen's life.
        if(searchHistory==null||searchHistory.size()<=0){
            mNodataLayout.setVisibility(View.VISIBLE);
            mNodataTxt.setText(R.string.no_search_history);
            lLayout.setVisibility(View.GONE);
        }else {

            mHistoryAdapter = new SearchHistoryAdapter(this,searchHistory);

            mHistoryListView = (ListView) findViewById(R.id.history_listview);
            // The clear-all row is added as a list footer, so it scrolls with the history entries
            // instead of taking a fixed place.
            clearAllHistory = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.clear_histry_layout,null);
            mHistoryListView.addFooterView(clearAllHistory);
            clearAllHistory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletes every stored keyword, then empties this list and the adapter's own copy.
                    AppManager.getInstance().getSortManager().getDaoSession().getSearchHistoryDao().deleteAll();
                    searchHistory.clear();
                    mHistoryAdapter.clearAll();
                    lLayout.setVisibility(View.GONE);
                    mNodataLayout.setVisibility(View.VISIBLE);
                    mNodataTxt.setText(R.string.no_search_history);
                }
            });
            mHistoryListView.setAdapter(mHistoryAdapter);
            mHistoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // setText below fires the TextWatcher, which schedules a delayed search. That
                    // runnable is removed straight away so the keyword is searched once, by the
                    // direct gotoSearch call, instead of again 1.5 seconds later.
                    String keyword = ((SearchHistory) mHistoryAdapter.getItem(position)).keyword;

                    if (!TextUtils.isEmpty(keyword)) {
                        mInputEdit.setText(keyword);
                        if( mDelayRunnable != null){
                            AppManager.mainHandler.removeCallbacks( mDelayRunnable);
                        }
                    }

                    gotoSearch(keyword);
                }
            });
            // When the adapter reports that its entries were cleared, the screen switches to the
            // same empty-history state that the clear-all footer shows.
            mHistoryAdapter.setListener(new SearchHistoryAdapter.HistoryListener() {
                @Override
                public void onClearRequested() {
                    lLayout.setVisibility(View.GONE);
                    mNodataLayout.setVisibility(View.VISIBLE);
                    mNodataTxt.setText(R.string.no_search_history);
                }
            });
        }

        // SearchThread copies this array into mNameList and pairs each entry with bgID by index.
        // Its length therefore sets how many categories are built.
        mNameArray = context.getResources().getStringArray(R.array.GirdView_Item_Name);
        mHeaderTxt.setVisibility(View.GONE);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes mRootArr directly. This works because empty categories are left
                // out of mRootArr, mNameList and mIconList alike.
                ArrayList<FileInfo> info = (ArrayList<FileInfo>) mRootArr.get(position);
                if (info == null || info.size() == 0) {
                    ToastUtils.showToast(SearchActivity.this, "不存在此类文件");
                } else {
                    ItemLocalResultActivity.startActivity(SearchActivity.this);
                    // The group is posted as a sticky event, so the result activity started on the
                    // line above still receives it when it registers after the post.
                    EventBus.getDefault().postSticky(new FileGroup(info, mNameList.get(position)));
                }
            }
        });

        // The keyboard is opened 300 ms later rather than right away. The check skips it if the
        // screen is already closing by then.
        AppManager.mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (! isFinishing()) {
                    KeyboardUtils.showKeyboard(context, mInputEdit);
                }
            }
        }, 300L);

        // The hidden-files setting is read once here. SearchThread and reSetFileNums use this
        // value for every search made on this screen.
        showHidden = AppManager.getInstance().getFileTypeManager().isHiddenFilesDisplayed();
    }
    /**
     * Hiding is posted to the main handler with no delay, so it runs after the current message has
     * been handled, not during the caller.
     */
    private void closeKeybord() {

        AppManager.mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                KeyboardUtils.hideKeyboard(context);
            }
        }, 0L);
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeKeybord();
    }

    /**
     * Clears the running flag even when the activity is finishing, so a later gotoSearch is never
     * blocked. The dialog and the no-data view are touched only while the screen is alive.
     */
    private void searchFinish(boolean noResult) {

        isSearchRunning = false;
        if (! isFinishing()) {
            Logger2.w(TAG, "---searchFinish");
            dismissProgressDialog();
            if(noResult) checkIsNoData();
        }

    }

    /**
     * No-result handling hides the header and the grid and shows the no-data layout, keeping
     * whatever text mNodataTxt last had.
     */
    private void checkIsNoData() {
        showNodataLayout();

    }
    /**
     * Worker that does one search. It writes the activity's shared category lists from its own
     * thread and hands display work to the UI thread through runOnUiThread.
     */
    private class SearchThread extends Thread {

        List<FileInfo> matchedFiles = new ArrayList<>();
        List<FileInfo> engineFiles = new ArrayList<>();
        List<String> matchedPaths = new ArrayList<>();
        String searchWord;
        String keyword;
        int wordLength;
        boolean useEngine = false;

        /**
         * Keeps the raw keyword for display and the engine query, and a trimmed, lower-cased copy
         * for matching file names.
         */
        private SearchThread(String _keyword) {
            this.searchWord = _keyword;
            this.keyword = _keyword.trim().toLowerCase();
            this.wordLength = _keyword.length();
            int wordSize = MatchUtils.getLength(_keyword);
            Logger2.w(TAG, "----searchThread length=" +wordSize);
            // The engine step runs only when MatchUtils.getLength reports at least 3 for the
            // keyword. Shorter keywords use cached-file matching alone.
            this.useEngine = wordSize >= 3;
        }

        @Override
        public void run() {
            super.run();

            // Results from the previous search are cleared first. gotoSearch sets the grid adapter
            // to null before this thread starts, so no adapter is bound to these lists while they
            // are emptied.
            matchedFiles.clear();
            engineFiles.clear();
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
            // Starts every search with all categories present. Categories are removed later only
            // if they stay empty.
            for (int i = 0; i < mNameArray.length; i++){
                mNameList.add(mNameArray[i]);
                mIconList.add(bgID[i]);
            }
            // This is the operation manager's shared cache, so entries removed below are gone from
            // the cache itself, not just from this search.
            CopyOnWriteArrayList<FileInfo> fileinfo = AppManager.getInstance().getOperationManager().cachedFiles;

            // drop entries whose files no longer exist
            ListIterator<FileInfo>iter = fileinfo.listIterator();
            // A CopyOnWriteArrayList iterator walks a snapshot and does not support its own
            // remove. Removing through the list is therefore used, and it does not disturb this
            // loop.
            while(iter.hasNext()){
                FileInfo next = iter.next();
                File file = new File(next.filePath);
                if(!file.exists()){
                    Logger2.e(TAG, "run: "+next.fileName );
                    fileinfo.remove(next);
                }
            }
            for ( FileInfo info : fileinfo ) {
                // Null entries are skipped. Names that start with "." are also skipped unless
                // hidden files are shown.
                if(info!=null&&(showHidden||!info.fileName.startsWith("."))) {

                    // A null result means no match. Otherwise the hit's display text and match
                    // degree are stored on the shared FileInfo object itself.
                    SearchHit searchResult = MatchUtils.match(this.keyword, info.fileName);
                    if (searchResult != null) {
                        matchedPaths.add(info.filePath);
                        info.searchFileName = searchResult.content;
                        info.matchDegree = searchResult.serialNumber;
                        Logger2.e(TAG, "run: filePath="+info.filePath+", isDirectory="+info.isDirectory+", rootType="+info.rootType);
                        // reSetFileNums returns the same object with its directory count filled
                        // in, so matchedFiles and folderArr hold that one instance.
                        matchedFiles.add(reSetFileNums(info,showHidden));

                        if(info.isDirectory){
                            folderArr.add(reSetFileNums(info,showHidden));
                        }else {
                            String type = info.filePath;
                            // The category comes from the text after the last "." in the whole
                            // path. "/sdcard/Song.MP3" gives "mp3", which is audio. A path with no
                            // dot gives the whole lower-cased path, and "/sdcard/v1.2/file" gives
                            // "2/file"; both fall into the other category.
                            type = type.substring(type.lastIndexOf(".") + 1).toLowerCase();
                            if (type.equals("jpg") || type.equals("png")) {
                                imageArr.add(info);
                            } else if (type.equals("mp3") || type.equals("m4a") || type.equals("3gpp") || type.equals("wav")
                                    || type.equals("amr") || type.equals("ogg")) {
                                audioArr.add(info);
                            } else if (type.equals("apk")) {
                                apkArr.add(info);
                            } else if (type.equals("zip")||type.equals("rar")) {
                                zipArr.add(info);
                            } else if (type.equals("txt") || type.equals("html") || type.equals("doc") || type.equals("docx") || type.equals("xls")) {
                                textArr.add(info);
                            } else if (type.equals("mp4") || type.equals("3gp")) {
                                videoArr.add(info);
                            } else {
                                otherArr.add(info);
                            }
                        }
                    }
                }
            }

            // Shows a first count from cached matches only, for example the include text, then
            // "\"cat\"", then match_keword_file_size formatted with 4. The header text is set only
            // when the header is still hidden.
            if(! matchedFiles.isEmpty()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mHeaderTxt.getVisibility() == View.GONE){
                            mHeaderTxt.setVisibility(View.VISIBLE);
                            mHeaderTxt.setText(SampleApplicationLike.getContext().getString(R.string.include)+"\""
                                    +searchWord+"\""+String.format(SampleApplicationLike.getContext().getString(R.string.match_keword_file_size), matchedFiles.size()));
                        }

                    }
                });

            }
            List<FileSearchItem> searchResult = null;
            // The engine asks for at most 20 results using the untrimmed keyword. If it throws an
            // exception or an OutOfMemoryError, the error is logged and the search goes on with
            // cached matches only.
            if (search != null && useEngine) {

                try {
                    searchResult = search.searchFiles(searchWord, 20);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
                if(searchResult != null) {
                    for (FileSearchItem searchItem : searchResult) {
                        Logger2.i(TAG, searchItem.getPath() + " ---> "
                                + searchItem.getContent());
                        String path = searchItem.getPath();
                        // Engine hits whose path was already matched from the cache are skipped,
                        // so no file is counted or listed twice.
                        if (! matchedPaths.contains(path)) {
                            // Paths for which createFileInfo returns null are dropped. Kept hits
                            // carry the engine's content text in fileDesc and use the same
                            // extension rules as cached matches.
                            FileInfo fileInfo = FileQueryHelper.createFileInfo(path);
                            if(fileInfo != null) {
                                fileInfo.fileDesc = searchItem.getContent();
                                engineFiles.add(fileInfo);
                                if(fileInfo.isDirectory){
                                    folderArr.add(reSetFileNums(fileInfo,showHidden));
                                }else {
                                    String type = fileInfo.filePath;
                                    type = type.substring(type.lastIndexOf(".") + 1).toLowerCase();
                                    if (type.equals("jpg") || type.equals("png")) {
                                        imageArr.add(fileInfo);
                                    } else if (type.equals("mp3") || type.equals("m4a") || type.equals("3gpp") || type.equals("wav")
                                            || type.equals("amr") || type.equals("ogg")) {
                                        audioArr.add(fileInfo);
                                    } else if (type.equals("apk")) {
                                        apkArr.add(fileInfo);
                                    } else if (type.equals("zip")||type.equals("rar")) {
                                        zipArr.add(fileInfo);
                                    } else if (type.equals("txt") || type.equals("html") || type.equals("doc") || type.equals("docx") || type.equals("xls")) {
                                        textArr.add(fileInfo);
                                    } else if (type.equals("mp4") || type.equals("3gp")) {
                                        videoArr.add(fileInfo);
                                    } else {
                                        otherArr.add(fileInfo);
                                    }
                                }
                            }
                        }

                    }
                }

                // Runnables posted with runOnUiThread from this thread run in the order they were
                // posted. The final runnable below therefore comes after this one and can override
                // the no-data state it sets.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(! engineFiles.isEmpty()) {
                            if (mHeaderTxt.getVisibility() == View.GONE){
                                mHeaderTxt.setVisibility(View.VISIBLE);
                            }

                            mNodataLayout.setVisibility(View.GONE);

                            mHeaderTxt.setText(SampleApplicationLike.getContext().getString(R.string.include)+"\""
                                    +searchWord+"\""+String.format(SampleApplicationLike.getContext().getString(R.string.match_keword_file_size),matchedFiles.size()+engineFiles.size()));
                        } else if(engineFiles.size() == 0  ) {
                            // When the engine finds nothing, this shows no-data even if there are
                            // cached matches. The final runnable then hides it again when
                            // matchedFiles is not empty.
                            mNodataLayout.setVisibility(View.VISIBLE);
                            mNodataTxt.setText(R.string.no_such_files);
                        }
                    }
                });
            }else {
                Logger2.e(TAG, "run: =searchFinish");
            }

            // Builds the grid model on the UI thread. Each non-empty category is appended to
            // mRootArr in fixed order, and each empty one has its name and icon removed, keeping
            // the three lists aligned.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (videoArr.size() != 0) {
                        mRootArr.add(videoArr);
                    }else {
                        // bgID holds Integer objects, so mIconList.remove here matches by value,
                        // not by index. mNameList.remove likewise removes the first name equal to
                        // the category name.
                        mNameList.remove(mNameArray[0]);
                        mIconList.remove(bgID[0]);
                    }
                    if (audioArr.size() != 0) {
                        mRootArr.add(audioArr);
                    }else {
                        mNameList.remove(mNameArray[1]);
                        mIconList.remove(bgID[1]);

                    }
                    if (imageArr.size() != 0) {
                        mRootArr.add(imageArr);
                    }else {
                        mNameList.remove(mNameArray[2]);
                        mIconList.remove(bgID[2]);
                    }
                    if (textArr.size() != 0) {
                        mRootArr.add(textArr);
                    }else {
                        mNameList.remove(mNameArray[3]);
                        mIconList.remove(bgID[3]);
                    }
                    if (zipArr.size() != 0) {
                        mRootArr.add(zipArr);
                    }else {
                        mNameList.remove(mNameArray[4]);
                        mIconList.remove(bgID[4]);
                    }
                    if (apkArr.size() != 0) {
                        mRootArr.add(apkArr);
                    }else {
                        mNameList.remove(mNameArray[5]);
                        mIconList.remove(bgID[5]);
                    }
                    if (folderArr.size() != 0) {
                        mRootArr.add(folderArr);
                    }else {
                        mNameList.remove(mNameArray[6]);
                        mIconList.remove(bgID[6]);
                    }
                    if (otherArr.size() != 0) {
                        mRootArr.add(otherArr);
                    }else {
                        mNameList.remove(mNameArray[7]);
                        mIconList.remove(bgID[7]);
                    }
                    // mNameList ends up empty only when every category is empty, which means no
                    // file matched. That case takes the no-result path.
                    if (mNameList.size()>0){
                        mItemResultAdapter = new SearchResultAdapter(SearchActivity.this, mRootArr, mNameList,mIconList);
                        // The flag is cleared and the progress dialog dismissed before the new
                        // adapter is bound.
                        searchFinish(false);
                        mGridView.setAdapter(mItemResultAdapter);
                    }else {
                        searchFinish(true);
                    }

                    // This step always writes the final header text, with the combined total of
                    // cached and engine hits. It only writes the text and does not change whether
                    // the header is visible.
                    if(matchedFiles.size() != 0 || engineFiles.size() != 0)
                        mNodataLayout.setVisibility(View.GONE);
                    mHeaderTxt.setText(SampleApplicationLike.getContext().getString(R.string.include)+"\""
                            +searchWord+"\""+String.format(SampleApplicationLike.getContext().getString(R.string.match_keword_file_size),matchedFiles.size()+engineFiles.size()));
                }
            });
        }
    }

    /**
     * Starts a local search for the keyword: it uploads a search log, checks the input, records
     * the keyword in history, resets the result views and starts a SearchThread.
     */
    private void gotoSearch(String keyword) {
        // The upload is sent before the checks below. It therefore also goes out for an empty
        // keyword or while a search is already running.
        mNetService.uploadSearchLog(1,keyword).subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((ResponseBody) o);
                    }

                    public void handleResponse(ResponseBody data) {
                        try {
                            Logger2.e(TAG,"uploadSearchLog  native:" +data.string());

                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(String s) {
                        Logger2.e(TAG,"uploadSearchLog native:" + s);
                    }
                });

        Logger2.e(TAG, "gotoSearch: ="+keyword);
        if (keyword.length() == 0) {
            showToast(getString(R.string.please_input_first));
            return;
        }
        // Only one SearchThread is meant to run at a time. The flag is set before the thread starts
        // and cleared by searchFinish.
        if (isSearchRunning) {
            showToast(getString(R.string.search_is_running));
            return;
        }

        searchType.setVisibility(View.VISIBLE);
        currentWord = keyword;
        // The on-screen history list exists only if history was present when the screen opened.
        // The keyword is always stored through the DAO, whose insertIfAbsent prevents duplicate
        // rows.
        if(mHistoryAdapter != null) mHistoryAdapter.addKeyword(keyword);
        AppManager.getInstance().getSortManager().getDaoSession().getSearchHistoryDao().insertIfAbsent(new SearchHistory(keyword,0L));
        // The progress dialog is posted 5 ms later and shown only if the search is still running
        // then. isSearchRunning is set below, before this runnable can run on the main thread, so
        // the dialog appears unless searchFinish has already run.
        AppManager.mainHandler.postDelayed(new Runnable() {

            @Override
            public void run() {

                if (isSearchRunning) {
                    Logger2.w(TAG, "---showProgressDefaultTitle");
                    showProgressDefaultTitle();
                }
            }
        }, 5L);

        mHeaderTxt.setVisibility(View.GONE);
        lLayout.setVisibility(View.GONE);
        mNodataLayout.setVisibility(View.GONE);

        nativeTv.setTextColor(getResources().getColor(R.color.main_color_blue));
        netTv.setTextColor(getResources().getColor(R.color.black_50));
        mGridView.setVisibility(View.VISIBLE);

        // Detaching the adapter clears the old results from the grid and unbinds it from the lists
        // that SearchThread is about to clear.
        mGridView.setAdapter(null);
        isSearchRunning = true;
        SearchThread searchRunnable = new SearchThread(keyword);
        searchRunnable.start();
    }

    /**
     * Returns the stored keywords in the order given by listAllDesc. A null result becomes an
     * empty list, so callers only need to check the size.
     */
    private List<SearchHistory> getSearchHistory(){
        List<SearchHistory> keywords = AppManager.getInstance().getSortManager().getDaoSession().getSearchHistoryDao().listAllDesc();

        if (keywords == null) {
            keywords = new ArrayList<>();
        }

        return keywords;
    }

    /**
     * The back arrow closes the screen. The search button and the native tab run a local search,
     * and the net tab hands the keyword to a web search chosen by the server.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                isSearchInterrupt();
                closeKeybord();
                finish();
                break;
            case R.id.search_txt:
                // Same history-to-grid switch as typing does, for when the search button is
                // pressed before any text change has hidden the history.
                if (lLayout.getVisibility() == View.VISIBLE){
                    mNodataLayout.setVisibility(View.GONE);
                    lLayout.setVisibility(View.INVISIBLE);
                    mGridView.setVisibility(View.VISIBLE);
                }
                String key = mInputEdit.getText().toString().trim();
                gotoSearch(key);
                // The local tab is highlighted even when gotoSearch returned early because of an
                // empty keyword or a running search.
                nativeTv.setTextColor(getResources().getColor(R.color.main_color_blue));
                netTv.setTextColor(getResources().getColor(R.color.black_50));
                break;
            case R.id.tv_native:
                String title = mInputEdit.getText().toString().trim();
                gotoSearch(title);
                nativeTv.setTextColor(getResources().getColor(R.color.main_color_blue));
                netTv.setTextColor(getResources().getColor(R.color.black_50));
                Logger2.i("native","enter -->"+"搜索按钮");

                break;

            case R.id.tv_net:
            {
                netTv.setTextColor(getResources().getColor(R.color.main_color_blue));
                nativeTv.setTextColor(getResources().getColor(R.color.black_50));
                String keyword = mInputEdit.getText().toString().trim();
                // The net search needs a non-empty trimmed keyword. When it is empty, no log is
                // uploaded and no request is made.
                if (TextUtils.isEmpty(keyword)) {
                    showToast(getString(R.string.please_input_first));
                    return;
                }
                mNetService.uploadSearchLog(2, keyword).subscribeOn(IoSchedulers.io())
                            .observeOn(MainSchedulers.mainThread())
                            .subscribe(new BaseObserver() {
                                @Override
                                public void onSuccess(Object o) {
                                    handleResponse((ResponseBody) o);
                                }

                                public void handleResponse(ResponseBody data) {
                                    if (data != null) {
                                        try {
                                            Logger2.e(TAG,"uploadSearchLog  net :" +data.string());
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                }

                                @Override
                                public void onFailure(String s) {
                                    Logger2.e(TAG,"uploadSearchLog net:" + s);
                                }
                            });
                // Locale.getCountry gives the region code, or an empty string when none is set. It
                // is lower-cased so it can match the cases below.
                String country = Locale.getDefault().getCountry().toLowerCase();

                Logger2.e("country","country=" +country);
                switch (country) {
                    case "cn":
                        typeSearch(keyword,"cn");
                        break;
                    case "ar":
                        typeSearch(keyword,"ar");
                        break;
                    case "at":
                        typeSearch(keyword,"at");
                        break;
                    case "br":
                        typeSearch(keyword,"br");
                        break;
                    case "ca":
                        typeSearch(keyword,"ca");
                        break;
                    case "qc":
                        typeSearch(keyword,"qc");
                        break;
                    case "ch":
                        typeSearch(keyword, "ch");
                        break;

                    case "chfr":
                        typeSearch(keyword,"chfr");
                        break;
                    case "chit":
                        typeSearch(keyword,"chit");
                        break;
                    case "cl":
                        typeSearch(keyword,"cl");
                        break;
                    case "co":
                        typeSearch(keyword,"co");
                        break;
                    case "de":
                        typeSearch(keyword,"de");
                        break;
                    case "dk":
                        typeSearch(keyword,"dk");
                        break;
                    case "es":
                        typeSearch(keyword,"es");
                        break;
                    case "fi":
                        typeSearch(keyword,"fi");
                        break;
                    case "fr":
                        typeSearch(keyword,"fr");
                        break;
                    case "hk":
                        typeSearch(keyword,"hk");
                        break;
                    case "id":
                        typeSearch(keyword,"id");
                        break;
                    case "in":
                        typeSearch(keyword,"in");
                        break;
                    case "it":
                        typeSearch(keyword,"it");
                        break;
                    case "mx":
                        typeSearch(keyword,"mx");
                        break;
                    case "malaysia":
                        typeSearch(keyword,"malaysia");
                        break;
                    case "nl":
                        typeSearch(keyword,"nl");
                        break;
                    case "no":
                        typeSearch(keyword,"no");
                        break;
                    case "pe":
                        typeSearch(keyword,"pe");
                        break;
                    case "ph":
                        typeSearch(keyword,"ph");
                        break;
                    case "se":
                        typeSearch(keyword,"se");
                        break;
                    case "sg":
                        typeSearch(keyword,"sg");
                        break;
                    case "th":
                        typeSearch(keyword,"th");
                        break;
                    case "tw":
                        typeSearch(keyword,"tw");
                        break;
                    case "uk":
                        typeSearch(keyword,"uk");
                        break;
                    case "ve":
                        typeSearch(keyword,"ve");
                        break;
                    case "vn":
                        typeSearch(keyword,"vn");
                        break;
                    case "au":
                        typeSearch(keyword,"au");
                        break;
                    case "jp":
                        typeSearch(keyword,"jp");
                        break;
                    case "us":
                        typeSearch(keyword,"us");
                        break;
                    // Any region without a case, such as "KR" giving "kr", or an empty region,
                    // falls back to "us".
                    default:
                        typeSearch(keyword,"us");
                        break;
                }

            }
            break;
        }
    }

    /**
     * Values of the stype field in the server response, which typeSearch uses to choose the
     * activity to open.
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

    /**
     * Asks the server for a search URL base for countryCode. On success it appends the encoded
     * keyword, opens the activity chosen by stype and finishes this screen.
     */
    private void typeSearch(String keyword,String countryCode) {


        SampleApplicationLike.getNetService().getUrlSearch(countryCode).subscribeOn(IoSchedulers.io()).observeOn(MainSchedulers.mainThread()).subscribe(new BaseObserver() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((ResponseBody) o);
            }

            public void handleResponse(ResponseBody data) {

                try {

                    if (data != null) {
                        String result = data.string();
                        JSONObject object = new JSONObject(result);
                        // A response without an "obj" object shows the no-network toast. An "obj"
                        // with an empty "surl" does nothing.
                        JSONObject obj = object.optJSONObject("obj");
                        if(obj!=null){
                            String base = obj.optString("surl");
                            // optInt returns 0 when "stype" is missing or not a number. 0 has no
                            // case below, so no activity opens.
                            int type = obj.optInt("stype");

                            Logger2.e(TAG,"base :"+base+"---type :"+type);

                            if (!TextUtils.isEmpty(base)) {
                                // URLEncoder uses form encoding in UTF-8, so "cat photo" is sent
                                // as "cat+photo" after the base.
                                String url = base + URLEncoder.encode(keyword, "UTF-8");

                                // Types without a case, such as 7 and 8, open no activity, and
                                // this screen stays.
                                switch (type) {
                                    case STYPE_GOOGLE_SEARCH:
                                        SearchNetGoogleActivity.startActivity(SearchActivity.this, base, url, "",  keyword, "");

                                        break;

                                    case STYPE_YAHOO_SEARCH:
                                        SearchNetYahooActivity.startActivity(SearchActivity.this, base, url, "", keyword, "");

                                        break;

                                    case STYPE_BAIDU_SEARCH:
                                        SearchFormBaiduActivity.startActivity(SearchActivity.this, base, url, "",  keyword, "");

                                        break;

                                    case STYPE_OTHER_SEARCH:
                                        SearchNetGoogleActivity.startActivity(SearchActivity.this, base, url, "",  keyword, "");

                                        break;

                                    case STYPE_SOGOU_SEARCH:
                                        SearchNetSogouActivity.startActivity(SearchActivity.this, base, url, "",  keyword, "");
                                        break;

                                    case STYPE_QIHOO_SEARCH:
                                        SearchNetQihooActivity.startActivity(SearchActivity.this, base, url, "", keyword, "");
                                        break;

                                    case STYPE_BING_SEARCH:
                                        SearchNetBingActivity.startActivity(SearchActivity.this, base, url, "",  keyword, "");
                                        break;
                                    default:
                                        return;
                                }
                                // The search screen is finished only after a web search activity
                                // has been started. The default branch returns earlier and keeps
                                // this screen open.
                                SearchActivity.this.finish();
                            }

                        }else {
                            Logger2.e("ATG","异常33333");
                            ToastUtils.showToast(SearchActivity.this,getResources().getString(R.string.no_network_to_remind));
                        }


                    }
                } catch (JSONException e) {
                    // Parse and read errors are only logged. The user sees no toast and the screen
                    // stays as it is.
                    Logger2.e(TAG,e.getMessage());
                    e.printStackTrace();
                }catch (final IOException e) {
                    Logger2.e(TAG,e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String s) {
                Logger2.e(TAG,s);
            }
        });
    }

    /**
     * API client for log uploads, taken from the application in setContentView. typeSearch fetches
     * its own client from the application instead of using this field.
     */
    private ApiService mNetService;

    private void isSearchInterrupt() {
        if (isSearchRunning) {

        }

    }

    /**
     * Replaces the results with the no-data layout and also hides the header and the grid, so no
     * old count stays on screen.
     */
    private void showNodataLayout() {
        mHeaderTxt.setVisibility(View.GONE);

        mGridView.setVisibility(View.GONE);
        mNodataLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Copied from the file type manager in initData. false means names that start with "." are
     * left out of matching and of folder counts.
     */
    private boolean showHidden;

    /**
     * super.onBackPressed() runs first, so the type bar is hidden on a screen that is already
     * finishing.
     */
    @Override
    public void onBackPressed() {

        super.onBackPressed();

        isSearchInterrupt();
        searchType.setVisibility(View.GONE);

    }
    /**
     * Runnable posted by the TextWatcher. When it runs on the main thread it goes through
     * gotoSearch, so the empty-keyword and running-search checks also apply to typed searches.
     */
    public class DelayedSearch implements Runnable {

        private String keyword;

        public void setKeyword(String _keyword) {
            keyword = _keyword;
        }

        @Override
        public void run() {

            gotoSearch(keyword);
        }
    }
    /**
     * For directories, sets dirFileNum from a fresh listing and returns the same object. Files are
     * returned untouched.
     */
    public FileInfo reSetFileNums(FileInfo info, boolean isShowHidden){
        if(info.isDirectory){
            File dir = new File(info.filePath);
            File[] listdir = dir.listFiles();
            if(isShowHidden){
                // When hidden files are shown, every entry is counted. A null listing, from an
                // unreadable path or one that is no longer a directory, counts as 0.
                info.dirFileNum = listdir!=null&&listdir.length>0?listdir.length:0;
            }else {
                int num = 0;
                // When hidden files are not shown, only names that do not start with "." are
                // counted. A directory holding "a.txt", ".nomedia" and "b" gives 2, against 3
                // above. A null or empty listing leaves dirFileNum as it was.
                if(listdir!=null&&listdir.length>0){
                    for(int i = 0;i<listdir.length;i++){
                        String fName = listdir[i].getName();
                        if(!fName.startsWith(".")){
                            num+=1;
                        }
                    }
                    info.dirFileNum = num;
                }
            }
        }
        return info;
    }

}
