/*
 * Runs the app's main screen: three pages (category, local files, settings) in a ViewPager kept in
 * step with a tab bar. On startup it prunes local safe box records whose stored copy is gone and
 * sends the remaining MD5s to the server on a background thread. It saves the records the server
 * returns and uploads details for the files the server lacks. A paste listener records a path list
 * with a timestamp, and onNewIntent uses it to put the local page into paste mode. Back presses go
 * first to the local page, then to an open recycle bin, then to a press-twice-to-exit check.
 */
package com.evdatix.filesearch.module;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import util.callback.NamesCallback;

import ui.tab.api.ITabEntity;
import ui.tab.api.OnTabSelectListener;
import ui.tab.model.TabItem;

import api.BaseObserver;

import schedulers.IoSchedulers;
import mainthread.MainSchedulers;

import app.core.AppManager;
import app.manager.CacheManager;

import com.framework.common.utils.NetworkUtils;
import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.base.BaseFileOpenFragmentActivity;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.bean.SafeboxResponse;
import com.evdatix.filesearch.common.utils.FileUtils;
import com.evdatix.filesearch.common.utils.FragmentUtils;
import com.evdatix.filesearch.common.utils.SharedPrefsHelper;
import com.evdatix.filesearch.module.category.CategoryFragment;
import com.evdatix.filesearch.module.category.fragment.RecycleBinFragment;
import com.evdatix.filesearch.module.category.helper.FileTypeChecker;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.framework.common.utils.StatusBarUtil;
import com.evdatix.filesearch.module.local.LocalFragment;
import com.evdatix.filesearch.module.settings.SettingsFragment;
import com.torvilia.sdk.AdSdkManager;
import ad.AdConfig;
import com.framework.common.base.IBaseFragment;
import com.framework.common.base.IFragmentPagerAdapter;
import com.framework.common.utils.FileHelper;
import com.framework.common.utils.Logger2;
import com.framework.common.view.tablayout.CommonTabLayout;
import com.framework.db.bean.SafeBoxFileInfo;
import com.framework.db.dao.DbManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * initData dereferences mViewPager, which findView assigns, so findView must run before initData.
 */
public class MainActivity extends BaseFileOpenFragmentActivity implements OnTabSelectListener {
    private IFragmentPagerAdapter mMPagerAdapter;
    private CommonTabLayout mTabLayout;
    public ViewPager mViewPager;
    /**
     * Set by the first back press that reaches the exit check and cleared 2000 ms later; a second
     * press while it is true leaves the activity.
     */
    private boolean isExit = false;
    /**
     * Written only by pasteListener together with pasteTimeMill; callers should read it through
     * getPasteList, which applies the 20-second validity window.
     */
    public List<String> pasteList;
    private long pasteTimeMill;
    /**
     * These indices must match the order of the tab entries in findView and of the fragments array
     * in initData.
     */
    public final static int TAG_CATEGORY = 0;
    public final static int TAG_LOCAL = 1;
    public final static int TAG_SETTINGS = 2;
    /**
     * Stays null until an intent carrying "unzipList" reaches onNewIntent; read through
     * getmUnzipList.
     */
    private List<FileInfo> mUnzipList;
    /**
     * Refreshed from the activity's intent on every onResume.
     */
    private boolean isFromSecret;


    @Override
    public void setContentView() {
        StatusBarUtil.setStatusBarDarkMode(this, true);
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.status_bar));
        setContentView(R.layout.activity_main);
        Logger2.e(TAG, "SDK VERSION CODE IS " + AdConfig.SDK_VERSION_CODE + " AND VERSION_NAME IS " + AdSdkManager.getVersion());
    }

    public List<FileInfo> getmUnzipList() {
        return mUnzipList;
    }

    @Override
    public void findView() {
        mTabLayout = findViewById(R.id.tab_layout);
        mViewPager = findViewById(R.id.viewpager);
        mTabLayout.setOnTabSelectListener(this);
        // The tab order here defines what positions 0, 1 and 2 mean to onTabSelect and must match
        // the fragment order in initData.
        ArrayList<ITabEntity> mTabEntities = new ArrayList<>();
        mTabEntities.add(new TabItem(getString(R.string.category)));
        mTabEntities.add(new TabItem(getString(R.string.local)));
        mTabEntities.add(new TabItem(getString(R.string.settings)));
        mTabLayout.setTabData(mTabEntities);
    }

    @Override
    public void initData() {
        fragments = new IBaseFragment[3];
        fragments[0] = new CategoryFragment();
        fragments[1] = new LocalFragment();
        fragments[2] = new SettingsFragment();
        // MainActivity中ViewPager的内容
        List<IBaseFragment> mList = new ArrayList<>();
        mList.add(fragments[0]);
        mList.add(fragments[1]);
        mList.add(fragments[2]);
        // With three pages, a limit of 3 keeps every fragment alive, so the fragments array
        // entries stay usable for the back and key handling below.
        mViewPager.setOffscreenPageLimit(3);// 缓存3页
        mMPagerAdapter = new IFragmentPagerAdapter(getSupportFragmentManager());
        mMPagerAdapter.setFragments(mList);
        mViewPager.setAdapter(mMPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updates the tab only when it differs from the page; onTabSelect makes the same
                // check in the other direction.
                if (position != mTabLayout.getCurrentTab()) {
                    mTabLayout.setCurrentTab(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // From here on, each names list delivered to pasteListener replaces pasteList and restarts
        // its 20-second window.
        AppManager.getInstance().setPasteListener(pasteListener);
        FileUtils.cleanTempFiles(getApplicationContext());

        //同步安全盒数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a plain thread, so this database read and the deletes below stay off the
                // main thread; the network call is then scheduled separately.
                List<SafeBoxFileInfo> localDatas = DbManager.getInstance(SampleApplicationLike.getContext()).loadSafeBoxFileInfos();
                JSONArray list = new JSONArray();
                for (int i = 0; i < localDatas.size(); i++) {
                    SafeBoxFileInfo fileInfo = localDatas.get(i);
                    String path = fileInfo.getPath();
                    String fileMd5 = fileInfo.getFileMd5();
                    // Each record's stored copy is expected under its type's directory, named by
                    // its MD5, such as an audio path checked as AUDIO_PATH/<md5>; if it is missing
                    // the record is deleted and skipped, so its MD5 is not reported.
                    if (FileTypeChecker.isAudio(path)) {
                        File dir = new File(StoragePaths.AUDIO_PATH, fileMd5);
                        if (!dir.exists()) {
                            DbManager.getInstance(SampleApplicationLike.getContext()).deleteSafeBoxFileInfo(fileInfo);
                            continue;
                        }
                    } else if (FileTypeChecker.isVideo(path)) {
                        File dir = new File(StoragePaths.VIDEO_PATH, fileMd5);
                        if (!dir.exists()) {
                            DbManager.getInstance(SampleApplicationLike.getContext()).deleteSafeBoxFileInfo(fileInfo);
                            continue;
                        }
                    } else if (FileTypeChecker.isPicture(path)) {
                        File dir = new File(StoragePaths.PICTURE_PATH, fileMd5);
                        if (!dir.exists()) {
                            DbManager.getInstance(SampleApplicationLike.getContext()).deleteSafeBoxFileInfo(fileInfo);
                            continue;
                        }
                    } else {
                        File dir = new File(StoragePaths.FILE_PATH, fileMd5);
                        if (!dir.exists()) {
                            DbManager.getInstance(SampleApplicationLike.getContext()).deleteSafeBoxFileInfo(fileInfo);
                            continue;
                        }
                    }
                    // Only records whose stored copy still exists reach the JSON array sent to the
                    // server.
                    list.put(fileMd5);
                }
                // The request subscribes on the IO scheduler and delivers results on the main
                // scheduler, so the handlers below run on the main thread.
                SampleApplicationLike.getNetService().getSafeBoxList(list.toString()).subscribeOn(IoSchedulers.get())
                        .observeOn(MainSchedulers.get())
                        .subscribe(new BaseObserver() {
                            @Override
                            public void onSuccess(Object response) {
                                handleResponse((SafeboxResponse) response);
                            }

                            public void handleResponse(SafeboxResponse resp) {
                                // A null response or null payload is ignored, leaving local data
                                // unchanged.
                                if (resp != null && resp.obj != null) {

                                    List<SafeBoxFileInfo> datas = resp.obj.manyFile;
                                    List<String> lackFile = resp.obj.lackFile;
                                    Logger2.e("resp getSafeBoxListInterface", "resp" + resp.toString());
                                    // Records the server returns in manyFile are saved to the
                                    // local database.
                                    if (datas != null && !datas.isEmpty()) {
                                        Logger2.e("resp getSafeBoxListInterface", "datas" + datas.toString());
                                        DbManager.getInstance(MainActivity.this).saveSafeBoxFileInfoList(datas);
                                    }

                                    // For each MD5 the server says it lacks, every entry in
                                    // localDatas with that MD5 becomes one JSON object, so
                                    // duplicate local entries produce duplicate objects; blank
                                    // MD5s are skipped.
                                    if (lackFile != null && !lackFile.isEmpty()) {
                                        Logger2.e("resp getSafeBoxListInterface", "lackFile" + lackFile.toString());
                                        JSONArray fileJson = new JSONArray();
                                        try {
                                            for (int i = 0; i < lackFile.size(); i++) {
                                                String s = lackFile.get(i);
                                                if (!TextUtils.isEmpty(s)) {
                                                    // localDatas is the list loaded before pruning, so
                                                    // records deleted above are still in it.
                                                    for (int k = 0; k < localDatas.size(); k++) {
                                                        SafeBoxFileInfo fileInfo = localDatas.get(k);
                                                        if (s.equals(localDatas.get(k).getFileMd5())) {
                                                            JSONObject fileJson1 = new JSONObject();
                                                            fileJson1.put("fileLength", fileInfo.getFileLength());
                                                            fileJson1.put("uploadUpdateTime", fileInfo.getUploadUpdateTime());
                                                            fileJson1.put("title", fileInfo.getTitle());
                                                            fileJson1.put("path", fileInfo.getPath());
                                                            fileJson1.put("fileMd5", fileInfo.getFileMd5());
                                                            // The thumbnail field is always sent as an empty
                                                            // string.
                                                            fileJson1.put("thumbnail", "");
                                                            fileJson.put(fileJson1);
                                                        }
                                                    }
                                                }
                                            }

                                            // The upload runs only if at least one lacking MD5
                                            // matched a local record.
                                            if (fileJson.length() != 0) {
                                                SampleApplicationLike.getNetService().uploadSafeBox(fileJson.toString()).subscribeOn(IoSchedulers.get())
                                                        .observeOn(MainSchedulers.get())
                                                        .subscribe(new BaseObserver() {
                                                            @Override
                                                            public void onSuccess(Object response) {
                                                                handleUploadResponse((ResponseBody) response);
                                                            }

                                                            // The upload's outcome, success or failure, is not
                                                            // examined.
                                                            @Override
                                                            public void onFailure(String message) {

                                                            }

                                                            public void handleUploadResponse(ResponseBody resp) {

                                                            }
                                                        });
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }
                            }

                            @Override
                            public void onFailure(String e) {
                                // Sync errors are only logged; nothing is retried.
                                Logger2.e("data ", "e =" + e);
                            }
                        });
            }
        }).start();
    }

    public IFragmentPagerAdapter getIFragmentPagerAdapter() {
        return mMPagerAdapter;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An activity that is finishing ignores new intents.
        if (isFinishing()) {
            return;
        }
        if (intent != null && intent.hasExtra("isCut")) {
            // The paste list is read when the intent arrives, so the 20-second window is judged at
            // that moment, not when the delayed task runs.
            final List<String> copiedPaths = getPasteList();
            final boolean isCut = intent.getBooleanExtra("isCut", false);
            AppManager.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After 120 ms, paste mode starts only if there is a non-empty list and the
                    // local page and pager exist; otherwise the intent's cut flag is dropped.
                    if (copiedPaths != null && !copiedPaths.isEmpty() && fragments[TAG_LOCAL] != null && mViewPager != null) {
                        ((LocalFragment) fragments[TAG_LOCAL]).enterPasteMode(copiedPaths, isCut);
                        mViewPager.setCurrentItem(TAG_LOCAL);
                    }
                }
            }, 120);
        }
        if (intent != null && intent.hasExtra("unzipList")) {
            // Unchecked cast of the serialized extra; the local page can read the list through
            // getmUnzipList after the pager switches to it.
            mUnzipList = (List<FileInfo>) intent.getSerializableExtra("unzipList");
            mViewPager.setCurrentItem(TAG_LOCAL);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the controller and deletes the cache temp directory before the base class tears
        // down.
        controller.clear();
        FileHelper.deleteFile(CacheManager.tempDir, false);
        super.onDestroy();
    }

    @Override
    public void onTabSelect(int position) {
        if (position != mViewPager.getCurrentItem()) {
            // The true argument animates the page scroll.
            mViewPager.setCurrentItem(position, true);// 设置滑动动画
        }
    }

    @Override
    public void onTabReselect(int position) {

    }

    @Override
    public void onBackPressed() {
        // Back is offered first to the local page, which returns true when it handled the press
        // itself, for example by leaving a nested folder.
        if (mViewPager != null && mViewPager.getCurrentItem() == TAG_LOCAL) {
            if (fragments[TAG_LOCAL].onBackPressed()) {
                return;
            }
        }
        // A recycle bin fragment opened over the pages is removed by back before any exit logic
        // runs.
        Fragment recycle = FragmentUtils.findFragment(getSupportFragmentManager(), RecycleBinFragment.class);
        if (recycle != null) {
            FragmentUtils.removeFragment(recycle);
            return;
        }
        // Second press within 2000 ms: if the network is available, send the exit device log, then
        // let the base class close the activity.
        if (isExit) {
            if (NetworkUtils.isNetworkAvailable()) {
                // The stored id defaults to "-1" when none has been saved.
                SharedPrefsHelper helper = SharedPrefsHelper.getInstance(MainActivity.this, "need_upload_back_id");
                String id = helper.getString("id", "-1");
                Logger2.e("uploadDeviceLog end id", id);
                // The first argument "-1" and the current time in milliseconds are sent as strings
                // alongside the stored id.
                SampleApplicationLike.getNetService().uploadDeviceLog("-1", System.currentTimeMillis() + "", id).subscribeOn(IoSchedulers.get())
                        .observeOn(MainSchedulers.get())
                        .subscribe(new BaseObserver() {
                            @Override
                            public void onSuccess(Object response) {
                                handleDeviceLogResponse((ResponseBody) response);
                            }

                            public void handleDeviceLogResponse(ResponseBody resp) {
                                try {
                                    Logger2.e("resp  uploadDeviceLog", "value :" + resp.string());
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(String message) {
                                Logger2.e("resp  uploadDeviceLog", "errpr :" + message);
                            }
                        });
                // The id is reset to "-1" as soon as the request is issued, without waiting for
                // its result.
                helper.put("id", "-1");
            }
            super.onBackPressed();
        } else {
            // First press only arms the exit and shows a reminder; the delayed task disarms it
            // after 2000 ms.
            isExit = true;
            showToast(R.string.exit_app_remind);
            AppManager.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        }
    }

    /**
     * Receives the path list and stamps its arrival time for getPasteList.
     */
    private NamesCallback pasteListener = new NamesCallback() {
        @Override
        public void onNamesLoaded(List<String> names) {
            pasteList = names;
            pasteTimeMill = System.currentTimeMillis();
        }
    };

    /**
     * Returns pasteList only while it is fresh, otherwise null.
     */
    public List<String> getPasteList() {
        List<String> list = null;
        long now = System.currentTimeMillis();
        // Example: names stored at t=1000 and read at t=15000 give 14000, so the list is returned;
        // read at t=25000 gives 24000 and null. A negative difference also gives null, as does the
        // start value 0, where the difference is the full current time.
        if (now - pasteTimeMill >= 0 && now - pasteTimeMill < 20 * 1000) {// 20秒内，有效
            list = pasteList;
        }
        return list;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the category page consumes the key, this returns true and super is skipped, so the
        // activity's default key handling does not run.
        if (mViewPager != null && mViewPager.getCurrentItem() == TAG_CATEGORY) {
            if (fragments[TAG_CATEGORY].onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When the flag is set, the tab bar is hidden and the local page is forced; nothing in
        // this code makes the tab bar visible again.
        isFromSecret = getIntent().getBooleanExtra("isFromSecret", false);
        if (isFromSecret) {
            mTabLayout.setVisibility(View.GONE);
            mViewPager.setCurrentItem(TAG_LOCAL);
        }
    }

}
