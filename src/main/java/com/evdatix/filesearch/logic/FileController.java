/*
 * Process-wide singleton that gives the rest of the app one shared instance of each manager and
 * service. The page, DAO, listener and search managers are built when the singleton is first
 * created, while the common service and cache manager are built on their first getter call. It
 * also keeps a single paste listener slot and a Handler on the main looper for posting work to the
 * UI thread.
 */
package com.evdatix.filesearch.logic;

import android.os.Handler;
import android.os.Looper;

import com.evdatix.filesearch.logic.manager.CacheManager;
import com.evdatix.filesearch.logic.manager.DaoManager;
import com.evdatix.filesearch.logic.manager.ListenerManager;
import com.evdatix.filesearch.logic.manager.SearchManager;
import com.evdatix.filesearch.logic.service.CommonService;
import com.evdatix.filesearch.logic.service.impl.CommonServiceImpl;
import com.evdatix.filesearch.module.local.interfaces.OnPasteListener;
import com.framework.IPageManager;

public class FileController {
    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread
     * posts it.
     */
    public static Handler MainHandler = new Handler(Looper.getMainLooper());
    private static FileController instance = null;

    private FileController() {
        pageManager = new IPageManager();
        daoManager = new DaoManager();
        listenerManager = new ListenerManager();
        searchManager = new SearchManager();
    }

    /**
     * Every call takes the class lock, so the first caller builds the instance and later callers
     * get the same object.
     */
    public static FileController getInstance() {
        synchronized (FileController.class) {
            if (instance == null)
                instance = new FileController();
        }

        return instance;
    }

    public CommonService getServiceManager() {
        // Created on first use and then reused; this check is not under the singleton lock.
        if (commonService == null) {
            commonService = new CommonServiceImpl();
        }
        return commonService;
    }

    public CacheManager getCacheManager() {
        if (cacheManager == null) {
            cacheManager = new CacheManager();
        }
        return cacheManager;
    }

    public IPageManager getPageManager() {
        return pageManager;
    }

    /**
     * Clears only the page manager; the other managers and the paste listener keep their state.
     */
    public void clear() {
        pageManager.clearPage();
    }

    public DaoManager getDaoManager() {
        return daoManager;
    }

    public ListenerManager getListenerManager() {
        return listenerManager;
    }

    public SearchManager getSearchManager() {
        return searchManager;
    }
    /**
     * One slot: a new listener replaces the previous one, and null clears it.
     */
    public void setPasteListener(OnPasteListener pasteListener) {
        this.pasteListener = pasteListener;
    }
    public OnPasteListener getPasteListener() {
        return pasteListener;
    }

    private IPageManager pageManager;

    private CommonService commonService;

    private CacheManager cacheManager;

    private DaoManager daoManager;
    private ListenerManager listenerManager;
    private SearchManager searchManager;
    private OnPasteListener pasteListener;
}
