/*
 * Creates the DAOs for recycler-bin and safe-box records from configs passed in by the caller,
 * gives each DAO its own identity scope, and registers both so the base session can find a DAO by
 * entity class.
 */
package com.framework.db.dao;

import com.framework.db.bean.RecyclerBinFileInfo;
import com.framework.db.bean.SafeBoxFileInfo;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final RecyclerBinFileInfoDao recyclerBinFileInfoDao;
    private final SafeBoxFileInfoDao safeBoxFileInfoDao;

    private final DaoConfig recyclerBinConfig;
    private final DaoConfig safeBoxConfig;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);

        // The shared config is cloned so that this session's identity scope belongs to it alone;
        // if the map has no entry for this DAO class, the clone call throws a
        // NullPointerException.
        recyclerBinConfig = daoConfigMap.get(RecyclerBinFileInfoDao.class).clone();
        recyclerBinConfig.initIdentityScope(type);

        safeBoxConfig = daoConfigMap.get(SafeBoxFileInfoDao.class).clone();
        safeBoxConfig.initIdentityScope(type);

        recyclerBinFileInfoDao = new RecyclerBinFileInfoDao(recyclerBinConfig, this);
        safeBoxFileInfoDao = new SafeBoxFileInfoDao(safeBoxConfig, this);

        // Registration maps each entity class to its DAO for the base session's generic insert,
        // update and load calls.
        registerDao(RecyclerBinFileInfo.class, recyclerBinFileInfoDao);
        registerDao(SafeBoxFileInfo.class, safeBoxFileInfoDao);
    }
    
    /**
     * Empties both identity scopes, so later loads read the rows again instead of returning
     * objects already held in memory.
     */
    public void clear() {
        recyclerBinConfig.clearIdentityScope();
        safeBoxConfig.clearIdentityScope();
    }

    public RecyclerBinFileInfoDao getRecyclerBinFileInfoDao() {
        return recyclerBinFileInfoDao;
    }

    public SafeBoxFileInfoDao getSafeBoxFileInfoDao() {
        return safeBoxFileInfoDao;
    }

}
