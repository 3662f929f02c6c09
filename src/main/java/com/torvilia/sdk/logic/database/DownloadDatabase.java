/*
 * Stores download records for ad-linked APKs in one SQLite table, reached through a lazily created
 * singleton helper. ApkInfo objects become column values in toContentValues, and toApkInfo
 * rebuilds them from cursor rows by column position, so it depends on the column order set in
 * createTable. saveApkInfo inserts or updates by ad key. Other methods delete or look up rows by
 * package name or ad key, and queryPendingDownloads lists unfinished non-market downloads. Every
 * data method is synchronized, opens the database for its own work and closes it in a finally
 * block.
 */
package com.torvilia.sdk.logic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.framework.common.utils.Logger2;

import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.common.bean.ApkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：下载数据库
 */
public class DownloadDatabase extends SQLiteOpenHelper {

    /**
     * Volatile is needed for the double-checked locking in getInstance, so that other threads see
     * a fully constructed helper.
     */
    private static volatile DownloadDatabase instance;

    // 单例模式
    public static DownloadDatabase getInstance() {
        // The outer check skips locking once the instance exists. The inner check, under the lock,
        // stops two racing threads from both constructing one.
        if (instance == null) {
            synchronized (DownloadDatabase.class) {
                if (instance == null) {
                    instance = new DownloadDatabase();
                }
            }
        }
        return instance;
    }

    // 构造方法
    private DownloadDatabase() {
        // The context comes from AdSdkManager.getContext() at the first getInstance call. Raising
        // the version number 8 makes SQLiteOpenHelper call onUpgrade on existing databases.
        super(AdSdkManager.getContext(), "download.db", null, 8);
    }

    /**
     * _ID is not put, so insert lets SQLite assign it and update leaves the existing key
     * untouched. Boolean flags are stored as 1 or 0, which toApkInfo reads back with getInt(...)
     * == 1.
     */
    private ContentValues toContentValues(ApkInfo downloadBean) {
        ContentValues values = new ContentValues();
        values.put("ID", downloadBean.id);
        values.put("TITLE", downloadBean.title);
        values.put("URL", downloadBean.linkUrl);
        values.put("PACKAGENAME", downloadBean.packageName);
        values.put("SIZE", downloadBean.size);
        values.put("VERSIONNAME", downloadBean.versionName);
        values.put("FILECODE", downloadBean.pmd5code);
        values.put("FILEPATH", downloadBean.filepath);
        values.put("DOWNSIZE", downloadBean.downSize);
        values.put("RETURNURL", downloadBean.installUrl);
        values.put("ADKEY", downloadBean.adKey);
        values.put("IMGURL", downloadBean.imgUrl);
        values.put("ISMARKET", downloadBean.isMarket);
        values.put("ISFORCEUPDATE", downloadBean.isForceUpdate);
        values.put("UNINSTALLURL", downloadBean.uninstallUrl);
        values.put("RESOID", downloadBean.resoid);
        values.put("ISINSTALLED", downloadBean.isInstalled);
        values.put("ISINSTALLREPORTED", downloadBean.isInstallReported);
        values.put("CREATETIME", downloadBean.createTime);
        return values;
    }

    /**
     * Columns are read by index, so the query must be SELECT * and the indices must follow
     * createTable's order, with _ID at 0 and CREATETIME at 19. Inserting a column mid-table would
     * shift every later field.
     */
    private ApkInfo toApkInfo(Cursor cursor) {
        ApkInfo downloadBean = new ApkInfo();
        downloadBean._id = cursor.getLong(0);
        downloadBean.id = cursor.getInt(1);
        downloadBean.title = cursor.getString(2);
        downloadBean.linkUrl = cursor.getString(3);
        downloadBean.packageName = cursor.getString(4);
        downloadBean.size = cursor.getInt(5);
        downloadBean.versionName = cursor.getString(6);
        downloadBean.pmd5code = cursor.getString(7);
        downloadBean.filepath = cursor.getString(8);
        downloadBean.downSize = cursor.getInt(9);
        downloadBean.installUrl = cursor.getString(10);
        downloadBean.adKey = cursor.getString(11);
        downloadBean.imgUrl = cursor.getString(12);
        downloadBean.isMarket = cursor.getInt(13) == 1;
        downloadBean.isForceUpdate = cursor.getInt(14) == 1;
        downloadBean.uninstallUrl = cursor.getString(15);
        downloadBean.resoid = cursor.getLong(16);
        downloadBean.isInstalled = cursor.getInt(17);
        downloadBean.isInstallReported = cursor.getInt(18);
        downloadBean.createTime = cursor.getLong(19);
        return downloadBean;
    }

    @Override // SQLiteOpenHelper
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override // SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both version numbers are ignored: any upgrade drops the table and recreates it empty, so
        // all stored download records are lost.
        dropTable(db);
        createTable(db);
    }

    /**
     * The declared column order here is the positional contract that toApkInfo relies on.
     */
    public void createTable(SQLiteDatabase db) {
        StringBuilder builder = new StringBuilder();
        builder.append("CREATE TABLE DOWNLOAD (");
        builder.append("\"_ID\"").append(" INTEGER PRIMARY KEY AUTOINCREMENT ,");
        builder.append("\"ID\"").append(" INTEGER,");
        builder.append("\"TITLE\"").append(" TEXT,");
        builder.append("\"URL\"").append(" TEXT,");
        builder.append("\"PACKAGENAME\"").append(" TEXT,");
        builder.append("\"SIZE\"").append(" INTEGER,");
        builder.append("\"VERSIONNAME\"").append(" TEXT,");
        builder.append("\"FILECODE\"").append(" TEXT,");
        builder.append("\"FILEPATH\"").append(" TEXT,");
        builder.append("\"DOWNSIZE\"").append(" INTEGER,");
        builder.append("\"RETURNURL\"").append(" TEXT,");
        builder.append("\"ADKEY\"").append(" TEXT,");
        builder.append("\"IMGURL\"").append(" TEXT,");
        builder.append("\"ISMARKET\"").append(" INTEGER,");
        builder.append("\"ISFORCEUPDATE\"").append(" INTEGER,");
        builder.append("\"UNINSTALLURL\"").append(" TEXT,");
        builder.append("\"RESOID\"").append(" INTEGER,");
        builder.append("\"ISINSTALLED\"").append(" INTEGER,");
        builder.append("\"ISINSTALLREPORTED\"").append(" INTEGER,");
        // CREATETIME receives a millisecond timestamp from System.currentTimeMillis, and toApkInfo
        // reads it back with getLong.
        builder.append("\"CREATETIME\"").append(" REAL");
        builder.append(");");
        db.execSQL(builder.toString());
    }

    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + "DOWNLOAD");
    }

    /**
     * 保存下载记录
     */
    public synchronized boolean saveApkInfo(final ApkInfo apkInfo) {
        if (apkInfo == null) {
            return false;
        }

        // Acts as an upsert keyed by ADKEY: an existing row for the same ad is updated in place,
        // otherwise a new row is inserted.
        final SQLiteDatabase db = getWritableDatabase();
        long row = 0;
        db.beginTransaction();
        try {
            ApkInfo mApkInfo = null;
            // String.valueOf turns a null adKey into the text "null", so a null key matches only
            // rows whose ADKEY holds that text, not SQL NULL.
            Cursor cursor = db.rawQuery("SELECT * FROM " + "DOWNLOAD" + " WHERE ADKEY = ?",
                    new String[]{String.valueOf(apkInfo.adKey)});

            // If several rows share the ad key, only the first row returned is used as the match.
            if (cursor != null && cursor.moveToFirst()) {
                mApkInfo = toApkInfo(cursor);
            }
            cursor.close();

            if (mApkInfo != null) {
                //现有数据库表中已存在该条广告的记录
                apkInfo._id = mApkInfo._id;
                apkInfo.createTime = mApkInfo.createTime;
                row = db.update("DOWNLOAD", toContentValues(apkInfo), "_ID = ? ", new String[]{String.valueOf(mApkInfo._id)});

            } else {
                //现有数据库表中不存在该条广告的记录
                apkInfo.createTime = System.currentTimeMillis();
                // insert returns -1 on failure, which makes the method return false.
                row = db.insert("DOWNLOAD", null, toContentValues(apkInfo));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            if (db != null) {
                db.close();
            }
        }
        // True when the insert produced a row id or the update touched at least one row. False
        // when an exception left row at 0 or the insert returned -1.
        return row > 0;
    }

    /**
     * 清空下载列表。
     */
    public synchronized void clearAll() {
        SQLiteDatabase db = null;
        try {
            // Every row is deleted inside one transaction, so the table is emptied in a single
            // commit.
            if ((db = getWritableDatabase()) != null) {
                db.beginTransaction();
                db.delete("DOWNLOAD", null, null);
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭数据库
            if (db != null) {
                db.close();
            }

        }
    }

    /**
     * 根据packageName删除下载表数据
     *
     * @param packageName
     */
    public synchronized void deleteByPackageName(final String packageName) {
        SQLiteDatabase db = null;
        try {
            if ((db = getWritableDatabase()) != null) {
                // Removes every row with this package name, not only the newest. A null name
                // becomes the text "null" through String.valueOf.
                db.delete("DOWNLOAD", " PACKAGENAME = ? ", new String[]{String.valueOf(packageName)});
                Logger2.d("ADVS", "download, delete packageName = " + packageName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭数据库
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 根据adKey删除下载表数据
     *
     * @param adKey
     */
    public synchronized void deleteByAdKey(final String adKey) {
        SQLiteDatabase db = null;
        try {
            if ((db = getWritableDatabase()) != null) {
                // As in saveApkInfo, a null adKey is bound as the text "null".
                db.delete("DOWNLOAD", " ADKEY = ? ", new String[]{String.valueOf(adKey)});
                Logger2.d("ADVS", "download, delete adkey = " + adKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // 关闭数据库
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * 根据 packageName 查询
     */
    public synchronized ApkInfo queryByPackageName(final String packageName) {
        ApkInfo apkInfo = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        // A null or empty package name returns null without opening the database.
        if (!TextUtils.isEmpty(packageName)) {
            try {
                db = getReadableDatabase();
                StringBuilder sb = new StringBuilder();
                // Descending _ID puts the most recently inserted row first, so when several rows
                // share a package the newest one is returned.
                sb.append("SELECT * FROM ").append("DOWNLOAD").append(" WHERE PACKAGENAME = ? ").
                        append(" ORDER BY _ID DESC");
                cursor = db.rawQuery(sb.toString(), new String[]{packageName});
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        apkInfo = toApkInfo(cursor);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }
        }
        return apkInfo;
    }

    public synchronized ApkInfo queryByAdKey(final String adKey) {
        ApkInfo apkInfo = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            // There is no ORDER BY here, so when several rows share the ad key, SQLite decides
            // which one comes first.
            cursor = db.rawQuery("SELECT * FROM " + "DOWNLOAD" + " WHERE ADKEY = ?",
                    new String[]{String.valueOf(adKey)});
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    apkInfo = toApkInfo(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return apkInfo;
    }

    /**
     * 获取待下载apks
     */
    public synchronized List<ApkInfo> queryPendingDownloads() {
        // The result is null only if an exception occurs before the list is created. Otherwise it
        // is a list, possibly empty.
        List<ApkInfo> list = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = getReadableDatabase();
            StringBuilder sb = new StringBuilder();
            // A row is pending when it is not a market entry, is not installed, and either its
            // size is unknown (SIZE = 0) or its downloaded bytes differ from it. For example, SIZE
            // 1000 with DOWNSIZE 400 is included, SIZE 1000 with DOWNSIZE 1000 is excluded, and
            // SIZE 0 is included whatever DOWNSIZE holds.
            sb.append("SELECT * FROM ").append("DOWNLOAD")
                    .append(" WHERE ISMARKET = 0 AND (SIZE = 0 OR (SIZE > 0 AND DOWNSIZE != SIZE)) AND ISINSTALLED = 0 ORDER BY _ID DESC");
            cursor = db.rawQuery(sb.toString(), null);
            if (cursor != null) {
                list = new ArrayList<ApkInfo>();
                // The cursor starts before the first row, so moveToNext visits every row in the
                // descending-_ID order of the query.
                while (cursor.moveToNext()) {
                    list.add(toApkInfo(cursor));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return list;
    }

}
