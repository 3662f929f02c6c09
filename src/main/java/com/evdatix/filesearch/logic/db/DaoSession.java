/*
 * Builds one session over a SQLite database that owns a DAO for file records and one for search
 * history, each with its own identity scope. The constructor clones the shared configs so each
 * session gets its own scopes, then registers each DAO under its entity class. clear() empties
 * both caches without touching stored rows.
 */
package com.evdatix.filesearch.logic.db;

import db.dao.FileInfoDao;
import db.dao.SearchHistoryDao;

import android.database.sqlite.SQLiteDatabase;

import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.bean.SearchHistory;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig fileInfoConfig;
    private final DaoConfig searchHistoryConfig;

    private final FileInfoDao fileInfoDao;
    private final SearchHistoryDao searchHistoryDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps this session's identity scope apart from the config in the map. The lookup
        // key is DbFileInfo.class, so the map must hold an entry under that class; otherwise get()
        // returns null and clone() throws.
        fileInfoConfig = daoConfigMap.get(DbFileInfo.class).clone();
        fileInfoConfig.initIdentityScope(type);

        searchHistoryConfig = daoConfigMap.get(DbSearchHistory.class).clone();
        searchHistoryConfig.initIdentityScope(type);

        fileInfoDao = new FileInfoDao(fileInfoConfig, this);
        searchHistoryDao = new SearchHistoryDao(searchHistoryConfig, this);

        registerDao(FileInfo.class, fileInfoDao);
        registerDao(SearchHistory.class, searchHistoryDao);
    }

    public void clear() {
        fileInfoConfig.getIdentityScope().clear();
        searchHistoryConfig.getIdentityScope().clear();
    }

    public FileInfoDao getFileInfoDao() {
        return fileInfoDao;
    }

    public SearchHistoryDao getSearchHistoryDao() {
        return searchHistoryDao;
    }

}
