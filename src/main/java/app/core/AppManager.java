/*
 * Holds one process-wide AppManager that owns shared manager objects. The private constructor
 * builds a PageManager, DaoSessionProvider, DataChangeDispatcher and SearchManager, while the
 * CacheManager and the service are created on first request. Callers reach them all through
 * getInstance() and the getters, and clear() forwards to the PageManager's finishAll. The paste
 * listener slot keeps only the last NamesCallback set.
 */
package app.core;

import app.manager.CacheManager;
import app.manager.DaoSessionProvider;
import app.manager.DataChangeDispatcher;
import app.manager.SearchManager;
import app.page.PageManager;
import util.callback.NamesCallback;

import android.os.Handler;
import android.os.Looper;

import com.evdatix.filesearch.logic.service.CommonService;
import com.evdatix.filesearch.logic.service.impl.CommonServiceImpl;

/**
 * App Manager
 * 
 */
public class AppManager {

	private PageManager mFileInfoCache;

	private CacheManager mFileTypeManager;

	private DaoSessionProvider mSortManager;

	private DataChangeDispatcher mRecorder;

	private SearchManager mOperationManager;

	/**
	 * volatile, so a thread that sees a non-null value in the unlocked check of getInstance also
	 * sees a fully constructed object.
	 */
	private static volatile AppManager sInstance;

	private AppManager() {
		mFileInfoCache = new PageManager();
		mSortManager = new DaoSessionProvider();
		mRecorder = new DataChangeDispatcher();
		mOperationManager = new SearchManager();
	}

	public static AppManager getInstance() {
		// The outer check skips locking once the instance exists; the inner check stops two
		// threads that both saw null from each building one.
		if (sInstance == null) {
			synchronized (AppManager.class) {
				if (sInstance == null) {
					sInstance = new AppManager();
				}
			}
		}
		return sInstance;
	}

	/**
	 * Static and bound to the main looper, so anything posted to it runs on the UI thread.
	 */
	public static Handler mainHandler = new Handler(Looper.getMainLooper());

	public CacheManager getFileTypeManager() {
		// Created on first call rather than in the constructor, with the same two-check locking as
		// getInstance.
		if (mFileTypeManager == null) {
			synchronized (AppManager.class) {
				if (mFileTypeManager == null) {
					mFileTypeManager = new CacheManager();
				}
			}
		}
		return mFileTypeManager;
	}

	public PageManager getFileInfoCache() {
		return mFileInfoCache;
	}
	public void clear(){
		mFileInfoCache.finishAll();
	}
	
	public DaoSessionProvider getSortManager() {
		return mSortManager;
	}

	public DataChangeDispatcher getRecorder() {
		return mRecorder;
	}

	private CommonService mServiceManager;

	/**
	 * The service layer (feedback, login), created on first use.
	 */
	public synchronized CommonService getServiceManager() {
		if (mServiceManager == null) {
			mServiceManager = new CommonServiceImpl();
		}
		return mServiceManager;
	}

	public SearchManager getOperationManager() {
		return mOperationManager;
	}

	private NamesCallback pasteListener;
	public void setPasteListener(NamesCallback listener) {
		this.pasteListener = listener;
	}
	
	public NamesCallback getPasteListener(){
		return this.pasteListener;
	}

}
