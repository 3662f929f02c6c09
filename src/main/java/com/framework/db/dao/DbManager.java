/*
 * Gives the app one access point to the file-search SQLite database. A DevOpenHelper, a DaoMaster
 * and a DaoSession are kept in static fields and created lazily under the class lock. getInstance
 * builds the helper first, and the static getters route back through getInstance whenever the
 * helper is still missing, so any entry point ends up opening the database. The instance methods
 * save, update, delete and query safe-box and recycler-bin records. Each of them builds its own
 * DaoMaster and session over the helper's database instead of reusing the static session, so its
 * entities live in a fresh identity scope for that call.
 */
package com.framework.db.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.framework.db.bean.RecyclerBinFileInfo;
import com.framework.db.bean.SafeBoxFileInfo;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DbManager {
    
    public static final boolean DEBUG = false;

    /**
     * Holds the context from the first getInstance call; the instance is created only once, so a
     * context passed in any later call is ignored.
     */
    private Context mContext;

    private static final String DB_NAME = "bxd_filesearch";

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;
    private static DaoMaster.DevOpenHelper devOpenHelper;

    private static DbManager instance = null;

    /**
     * The helper must be assigned before getDaoMaster runs. getDaoMaster reaches
     * getWritableDatabase, and with no helper that method would call getInstance while instance is
     * still null, which would recurse back into this constructor.
     */
    private DbManager(Context context) {
        mContext = context;
        devOpenHelper = new DaoMaster.DevOpenHelper(context, DB_NAME);
        daoMaster = getDaoMaster(context);
        daoSession = getDaoSession(context);
    }

    /**
     * The unlocked test skips the lock once the instance exists. The second test inside the lock
     * stops two threads that both saw null from each building a manager.
     */
    public static DbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Returns the helper's readable database. If no helper exists yet, the manager is created
     * first, because its constructor is what sets devOpenHelper; this lets the call work even
     * before getInstance has been called.
     */
    public static SQLiteDatabase getReadableDatabase(Context context) {
        if (devOpenHelper == null) {
            instance = getInstance(context);
        }
        return devOpenHelper.getReadableDatabase();
    }

    public static SQLiteDatabase getWritableDatabase(Context context) {
        if (devOpenHelper == null) {
            instance = getInstance(context);
        }
        return devOpenHelper.getWritableDatabase();
    }

    /**
     * Lazily builds the shared DaoMaster on the writable database, using the same double check as
     * getInstance; the constructor also reaches this method.
     */
    public static DaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            synchronized (DbManager.class) {
                if (daoMaster == null) {
                    daoMaster = new DaoMaster(getWritableDatabase(context));
                }
            }
        }
        return daoMaster;
    }

    /**
     * The shared session comes from the shared master, so calling this first also creates the
     * master and, through it, the helper.
     */
    public static DaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            synchronized (DbManager.class) {
                if (daoSession == null) {
                    daoSession = getDaoMaster(context).newSession();
                }
            }
        }
        return daoSession;
    }

    /**
     * insertOrReplace adds a new row when the record's id is null and overwrites the row with the
     * same id otherwise.
     */
    public void saveSafeBoxFileInfo(SafeBoxFileInfo fileInfo) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        SafeBoxFileInfoDao dao = daoSession.getSafeBoxFileInfoDao();
        dao.insertOrReplace(fileInfo);
    }

    public void saveRecyclerBinFileInfo(RecyclerBinFileInfo fileinfo) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        RecyclerBinFileInfoDao dao = daoSession.getRecyclerBinFileInfoDao();
        dao.insertOrReplace(fileinfo);
    }

    /**
     * A null or empty list returns before any database work. Otherwise all rows are written in one
     * transaction, so a failure partway through leaves none of them written.
     */
    public void saveSafeBoxFileInfoList(List<SafeBoxFileInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        SafeBoxFileInfoDao dao = daoSession.getSafeBoxFileInfoDao();
        dao.insertOrReplaceInTx(list);
    }

    public void saveRecyclerBinFileInfoList(List<RecyclerBinFileInfo> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        RecyclerBinFileInfoDao dao = daoSession.getRecyclerBinFileInfoDao();
        dao.insertOrReplaceInTx(list);
    }

    /**
     * A null record is ignored; otherwise the row is removed by the record's id.
     */
    public void deleteSafeBoxFileInfo(SafeBoxFileInfo fileinfo) {
        if(fileinfo == null) {
            return;
        }
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        SafeBoxFileInfoDao dao = daoSession.getSafeBoxFileInfoDao();
        dao.delete(fileinfo);
    }

    public void deleteRecyclerBinFileInfo(RecyclerBinFileInfo fileInfo) {
        if(fileInfo == null) {
            return;
        }
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        RecyclerBinFileInfoDao dao = daoSession.getRecyclerBinFileInfoDao();
        dao.delete(fileInfo);
    }

    /**
     * Removes every row, but the table itself stays.
     */
    public void clearSafeBoxFileInfo() {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        SafeBoxFileInfoDao dao = daoSession.getSafeBoxFileInfoDao();
        dao.deleteAll();
    }

    public void clearRecyclerBinFileInfo() {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        RecyclerBinFileInfoDao dao = daoSession.getRecyclerBinFileInfoDao();
        dao.deleteAll();
    }
    
    /**
     * Overwrites the stored row whose id matches the record's id, taking every column from the
     * record.
     */
    public void updateSafeBoxFileInfo(SafeBoxFileInfo fileInfo) {
        DaoMaster daoMaster = new DaoMaster(getWritableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        SafeBoxFileInfoDao dao = daoSession.getSafeBoxFileInfoDao();
        dao.update(fileInfo);
    }

    /**
     * Returns all safe-box rows with no filter, each as a new object from this call's own session.
     */
    public List<SafeBoxFileInfo> loadSafeBoxFileInfos() {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        SafeBoxFileInfoDao dao = daoSession.getSafeBoxFileInfoDao();
        return dao.queryBuilder().list();
    }

    public List<RecyclerBinFileInfo> loadRecyclerBinFileInfos() {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        RecyclerBinFileInfoDao dao = daoSession.getRecyclerBinFileInfoDao();
        return dao.queryBuilder().list();
    }
    
    /**
     * unique returns null when no row matches and throws when more than one row does; ordering by
     * ascending id does not change that.
     */
    public SafeBoxFileInfo querySafeBoxFileInfoByMd5(String fileMd5) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        SafeBoxFileInfoDao dao = daoSession.getSafeBoxFileInfoDao();
        QueryBuilder<SafeBoxFileInfo> builder = dao.queryBuilder();
        builder.where(SafeBoxFileInfoDao.Properties.fileMd5.eq(fileMd5)).orderAsc(SafeBoxFileInfoDao.Properties.id);
        return builder.unique();
    }

    public SafeBoxFileInfo querySafeBoxFileInfoByPath(String path) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        SafeBoxFileInfoDao dao = daoSession.getSafeBoxFileInfoDao();
        QueryBuilder<SafeBoxFileInfo> builder = dao.queryBuilder();
        builder.where(SafeBoxFileInfoDao.Properties.path.eq(path)).orderAsc(SafeBoxFileInfoDao.Properties.id);
        return builder.unique();
    }

    /**
     * The argument is compared with the NewPath column.
     */
    public RecyclerBinFileInfo queryRecyclerBinFileInfoByName(String name) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        RecyclerBinFileInfoDao dao = daoSession.getRecyclerBinFileInfoDao();
        QueryBuilder<RecyclerBinFileInfo> builder = dao.queryBuilder();
        builder.where(RecyclerBinFileInfoDao.Properties.NewPath.eq(name)).orderAsc(RecyclerBinFileInfoDao.Properties.Id);
        return builder.unique();
    }
    
    /**
     * The argument is compared with the FileName column; as above, more than one matching row
     * makes unique throw.
     */
    public RecyclerBinFileInfo queryRecyclerBinFileInfoByPath(String path) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        RecyclerBinFileInfoDao dao = daoSession.getRecyclerBinFileInfoDao();
        QueryBuilder<RecyclerBinFileInfo> builder = dao.queryBuilder();
        builder.where(RecyclerBinFileInfoDao.Properties.FileName.eq(path)).orderAsc(RecyclerBinFileInfoDao.Properties.Id);
        return builder.unique();
    }
    
    /**
     * This is a substring match because parentDir is wrapped in % wildcards. For example,
     * "/sdcard/Doc" matches origin paths "/sdcard/Doc/a.txt" and also "/sdcard/Docs/b.txt". Any %
     * or _ inside parentDir also acts as a wildcard.
     */
    public List<RecyclerBinFileInfo> searchRecyclerBinFileInfos(String parentDir) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        RecyclerBinFileInfoDao dao = daoSession.getRecyclerBinFileInfoDao();
        QueryBuilder<RecyclerBinFileInfo> builder = dao.queryBuilder();
        builder.where(RecyclerBinFileInfoDao.Properties.OriginPath.like("%"+parentDir+"%")).orderAsc(RecyclerBinFileInfoDao.Properties.Id);
        return builder.list();
    }

    /**
     * Lists every row with this MD5, then deletes the rows one at a time through
     * deleteSafeBoxFileInfo, which opens the writable database and a new session for each row. If
     * no row matches, nothing is deleted.
     */
    public void deleteSafeBoxFileInfosByMd5(String fileMd5) {
        DaoMaster daoMaster = new DaoMaster(getReadableDatabase(mContext));
        DaoSession daoSession = daoMaster.newSession();
        SafeBoxFileInfoDao dao = daoSession.getSafeBoxFileInfoDao();
        QueryBuilder<SafeBoxFileInfo> builder = dao.queryBuilder();
        builder.where(SafeBoxFileInfoDao.Properties.fileMd5.eq(fileMd5)).orderAsc(SafeBoxFileInfoDao.Properties.id);
        List<SafeBoxFileInfo> infos = builder.list();
        for(SafeBoxFileInfo info : infos) {
            deleteSafeBoxFileInfo(info);
        }
    }

}
