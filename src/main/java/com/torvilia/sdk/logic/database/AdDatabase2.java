/*
 * Caches ad records in a local SQLite database that holds three tables with the same layout: one
 * for video ads, one for splash ads and one for banner ads. A lazily created singleton helper
 * creates the tables on first open. On any version change it drops and recreates all three, which
 * discards every cached row. saveAds upserts ads by their ADKEY column: it converts each Ad to
 * column values and finds existing rows with a reader that picks columns by position. The query
 * methods rebuild Ad objects from rows; for splash and banner ads they filter by position, and
 * getActiveAds also filters by the current HH:mm time. updateShowCount and isShowFinished track
 * how often each ad was shown (SHOWEDTIMES) and compare that with SHOWCNT, and every data method
 * is synchronized on the single instance.
 */
package com.torvilia.sdk.logic.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.framework.common.utils.Logger2;
import app.adid.DateUtil;

import com.torvilia.sdk.AdSdkManager;
import com.torvilia.sdk.common.bean.Ad;

import java.util.ArrayList;
import java.util.List;

public class AdDatabase2 extends SQLiteOpenHelper {

    /**
     * Raising this value makes the framework call onUpgrade on devices that hold an older file,
     * and onUpgrade drops all three tables, so every cached ad is discarded on the next open.
     */
    private static final int DB_VERSION = 8;

    /**
     * All three tables live in this one file in the app's database directory.
     */
    private static final String DB_NAME = "adinapp.db";

    /**
     * The table-name constants are public so callers can pass them to saveAds, deleteByAdKey,
     * updateShowCount and isShowFinished, which take the table name as an argument.
     */
    public static final String TABLE_NO_DOWNLOAD_VIDEO_AD = "TABLE_NO_DOWNLOAD_VIDEO_AD";

    public static final String APP_AD_SPLASH = "APP_AD_SPLASH";
    /**
     * The Java name and the SQL name differ: the banner table is stored as TABLE_AD_BANNER.
     */
    public static final String APP_AD_BANNER = "TABLE_AD_BANNER";

    /**
     * Set once by getInstance and never cleared, so all callers share one helper, and the
     * synchronized methods share one lock.
     */
    private static AdDatabase2 instance;

    /**
     * Autoincrement row key, declared first in every table, so it sits at cursor index 0 in
     * fromCursor.
     */
    private static final String PK = "_ID";

    /**
     * These column names are shared by all three tables. The declaration order in createTables,
     * not the order here, fixes the cursor indices that fromCursor and isShowFinished read by
     * number.
     */
    public static final String KEY_ID = "ID";
    public static final String KEY_AD_KEY = "ADKEY";
    public static final String KEY_ICON_URL = "ICONURL";
    public static final String KEY_IMG_URL = "IMGURL";
    public static final String KEY_IS_JUMP = "ISJUMP";
    public static final String KEY_OPEN_LOCAL = "OPENLOCAL";
    public static final String KEY_SHOWTYPE = "SHOWTYPE";

    public static final String KEY_CONTENT = "CONTENT";
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_POSITION = "POSITION";
    public static final String KEY_LAYOUT = "LAYOUT";
    public static final String KEY_ADTYPE = "ADTYPE";
    public static final String KEY_LINK_URL = "LINKURL";
    public static final String KEY_PACKAGE_NAME = "APKPACKAGE";
    public static final String KEY_NOTICE_URL = "NOTICEURL";
    public static final String KEY_CLICK_URL = "CLICKURL";
    public static final String KEY_INSTALL_URL = "INSTALLURL";
    public static final String KEY_UNINSTALL_URL = "UNINSTALLURL";
    public static final String KEY_SHOWTIME = "SHOWTIME";
    public static final String KEY_EXPTIME = "EXPTIME";
    public static final String KEY_BEGTIME = "BEGTIME";
    public static final String KEY_ENDTIME = "ENDTIME";
    public static final String KEY_ISBIG = "ISBIG";
    /**
     * This constant maps to the ISSHOWTIME column, which is separate from SHOWTYPE;
     * toContentValues writes the same Ad.showType into both.
     */
    public static final String KEY_SHOWTYPE2 = "ISSHOWTIME";
    public static final String KEY_CLOSEURL = "CLOSEURL";
    public static final String KEY_NOTICETYPE = "NOTICETYPE";
    public static final String KEY_DELTYPE = "DELTYPE";
    public static final String KEY_RESOID = "RESOID";
    public static final String KEY_PMD5CODE = "PMD5CODE";
    public static final String KEY_PAGE = "PAGE";
    public static final String KEY_IMGW = "IMGW";
    public static final String KEY_IMGH = "IMGH";
    /**
     * How many times the ad has been shown; updateShowCount raises it by one and isShowFinished
     * compares it with SHOWCNT.
     */
    public static final String KEY_SHOWED = "SHOWEDTIMES";
    public static final String KEY_VIDEOURL = "VIDEOURL";
    public static final String KEY_SHOWCNT = "SHOWCNT";
    public static final String KEY_VIDEOH5 = "VIDEOH5";

    /**
     * Private, so instances come only from getInstance. The context from AdSdkManager is used to
     * locate the database file, so it must be available before the first getInstance call.
     */
    private AdDatabase2() {
        super(AdSdkManager.getContext(), DB_NAME, null, DB_VERSION);
    }

    /**
     * Creates the helper lazily under the class lock, so concurrent first calls still build only
     * one. Creating the helper does not open the file; the file is created or upgraded on the
     * first getReadableDatabase or getWritableDatabase call.
     */
    public synchronized static AdDatabase2 getInstance() {
        if (instance == null) {
            instance = new AdDatabase2();
        }
        return instance;
    }

    /**
     * Maps an Ad onto every column except _ID, so an insert gets a fresh autoincrement key and an
     * update leaves the existing key alone. Returns null when ad is null.
     */
    private ContentValues toContentValues(Ad ad) {
        ContentValues cv = null;
        if (ad != null) {
            cv = new ContentValues();
            // ID holds the ad's own identifier and is separate from the _ID row key.
            cv.put(KEY_ID, ad.id);
            cv.put(KEY_AD_KEY, ad.adKey);
            cv.put(KEY_ICON_URL, ad.iconUrl);
            cv.put(KEY_IMG_URL, ad.imgUrl);
            // SQLite stores boolean fields such as isJump as 1 or 0, which is why fromCursor turns
            // them back into booleans by comparing with 1.
            cv.put(KEY_IS_JUMP, ad.isJump);
            cv.put(KEY_OPEN_LOCAL, ad.openLocal);

            cv.put(KEY_CONTENT, ad.content);

            cv.put(KEY_TITLE, ad.title);
            cv.put(KEY_POSITION, ad.position);
            cv.put(KEY_LAYOUT, ad.layout);
            cv.put(KEY_ADTYPE, ad.adType);
            cv.put(KEY_LINK_URL, ad.linkUrl);
            cv.put(KEY_PACKAGE_NAME, ad.packageName);
            cv.put(KEY_NOTICE_URL, ad.noticeUrl);
            cv.put(KEY_CLICK_URL, ad.clickUrl);
            cv.put(KEY_INSTALL_URL, ad.installUrl);
            cv.put(KEY_SHOWTIME, ad.showTime);
            cv.put(KEY_EXPTIME, ad.expTime);
            cv.put(KEY_BEGTIME, ad.begtime);
            cv.put(KEY_ENDTIME, ad.endtime);

            cv.put(KEY_ISBIG, ad.isBig);
            // The same showType flag is written here to ISSHOWTIME and again, at the end, to
            // SHOWTYPE, so both columns hold equal values for rows saved through this method.
            cv.put(KEY_SHOWTYPE2, ad.showType);

            cv.put(KEY_CLOSEURL, ad.closeUrl);
            cv.put(KEY_NOTICETYPE, ad.noticetype);
            cv.put(KEY_DELTYPE, ad.deltype);
            cv.put(KEY_UNINSTALL_URL, ad.uninstallUrl);
            cv.put(KEY_RESOID, ad.resoid);
            cv.put(KEY_PMD5CODE, ad.pmd5code);
            cv.put(KEY_PAGE, ad.page);
            cv.put(KEY_IMGW, ad.imgw);
            cv.put(KEY_IMGH, ad.imgh);
            // The incoming count is saved as well, so saveAds overwrites the stored SHOWEDTIMES
            // with whatever numhasShowed the new Ad carries.
            cv.put(KEY_SHOWED, ad.numhasShowed);
            cv.put(KEY_VIDEOURL, ad.videoUrl);
            cv.put(KEY_SHOWCNT, ad.showcnt);
            cv.put(KEY_VIDEOH5, ad.videoh5);
            cv.put(KEY_SHOWTYPE, ad.showType);
        }
        return cv;
    }

    /**
     * Reads columns by fixed position, so the cursor must return all columns in createTables
     * order, as the all-column query in saveAds does. Adding or reordering a column in
     * createTables shifts every index after it. For example, index 2 is ADKEY, 32 is SHOWEDTIMES
     * and 34 is SHOWCNT.
     */
    private Ad fromCursor(Cursor c) {
        Ad ad = new Ad();
        // The row key read here is what saveAds reuses to aim its update at this row.
        ad._id = c.getLong(0);
        ad.id = c.getInt(1);
        ad.adKey = c.getString(2);
        ad.iconUrl = c.getString(3);
        ad.imgUrl = c.getString(4);
        // A stored 1 gives true; any other value gives false.
        ad.isJump = c.getShort(5) == 1;
        ad.openLocal = c.getShort(6) == 1;
        ad.content = c.getString(7);
        ad.title = c.getString(8);
        ad.position = c.getInt(9);
        ad.layout = c.getInt(10);
        ad.adType = c.getInt(11);
        ad.linkUrl = c.getString(12);
        ad.packageName = c.getString(13);
        ad.noticeUrl = c.getString(14);
        ad.clickUrl = c.getString(15);
        ad.installUrl = c.getString(16);
        ad.showTime = c.getInt(17);
        ad.expTime = c.getLong(18);
        ad.begtime = c.getString(19);
        ad.endtime = c.getString(20);

        ad.isBig = (c.getShort(21) == 1);
        // showType is set here from ISSHOWTIME and then replaced from SHOWTYPE at index 36, so the
        // SHOWTYPE column decides the final value.
        ad.showType = (c.getInt(22) == 1);

        ad.closeUrl = c.getString(23);
        ad.noticetype = c.getInt(24);
        ad.deltype = c.getInt(25);
        ad.uninstallUrl = c.getString(26);
        ad.resoid = c.getLong(27);
        ad.pmd5code = c.getString(28);
        ad.page = c.getString(29);

        ad.imgw = c.getInt(30);
        ad.imgh = c.getInt(31);
        ad.numhasShowed = c.getInt(32);
        ad.videoUrl = c.getString(33);
        ad.showcnt = c.getInt(34);
        ad.videoh5 = c.getString(35);
        ad.showType = (c.getInt(36) == 1);

        return ad;
    }

    /**
     * The framework runs this only when the database file does not exist yet, on the first open.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Any version change, whatever arg1 and arg2 hold, wipes and rebuilds all three tables. No
     * columns are migrated, so rows written under the old version are lost. The drops must come
     * first because createTables uses plain CREATE TABLE without IF NOT EXISTS, which fails on a
     * table that already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {
        dropBannerTable(arg0);
        dropSplashTable(arg0);
        dropVideoTable(arg0);
        createTables(arg0);
    }

    /**
     * Creates three tables with the same 37 columns in the same order, _ID through SHOWTYPE. There
     * is no IF NOT EXISTS, so calling this on a database that already has the tables throws.
     * Within this class only onCreate and onUpgrade call it, the latter after the drops.
     */
    public void createTables(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from reusing the _ID values of deleted rows, so a key freed
        // by a clear method or deleteByAdKey is not handed to a later insert.
        String format = "AUTOINCREMENT ";
        db.execSQL("CREATE TABLE " + TABLE_NO_DOWNLOAD_VIDEO_AD + " (" + "\"" + PK
                + "\" INTEGER PRIMARY KEY " + format + ","
                + "\"" + KEY_ID + "\" INTEGER," + "\"" + KEY_AD_KEY
                + "\" TEXT," + "\"" + KEY_ICON_URL + "\" TEXT," + "\""
                + KEY_IMG_URL + "\" TEXT," + "\"" + KEY_IS_JUMP
                + "\" INTEGER," + "\"" + KEY_OPEN_LOCAL + "\" INTEGER," + "\""
                + KEY_CONTENT + "\" TEXT," + "\"" + KEY_TITLE
                + "\" TEXT," + "\"" + KEY_POSITION + "\" INTEGER," + "\""
                + KEY_LAYOUT + "\" INTEGER," + "\"" + KEY_ADTYPE
                + "\" INTEGER,"
                + "\"" + KEY_LINK_URL + "\" TEXT," + "\"" + KEY_PACKAGE_NAME
                + "\" TEXT,"
                + "\"" + KEY_NOTICE_URL + "\" TEXT," + "\"" + KEY_CLICK_URL
                + "\" TEXT,"
                + "\"" + KEY_INSTALL_URL + "\" TEXT," + "\"" + KEY_SHOWTIME
                + "\" INTEGER,"
                + "\"" + KEY_EXPTIME + "\" REAL," + "\"" + KEY_BEGTIME
                + "\" TEXT," + "\"" + KEY_ENDTIME + "\" TEXT,"
                + "\"" + KEY_ISBIG + "\" INTEGER,"
                + "\"" + KEY_SHOWTYPE2 + "\" INTEGER,"
                +"\"" + KEY_CLOSEURL + "\" TEXT," + "\"" + KEY_NOTICETYPE
                + "\" INTEGER," + "\"" + KEY_DELTYPE + "\" INTEGER," + "\""
                + KEY_UNINSTALL_URL + "\" TEXT," + "\"" + KEY_RESOID
                + "\" INTEGER," + "\"" + KEY_PMD5CODE + "\" TEXT," + "\""
                + KEY_PAGE + "\" TEXT," + "\"" + KEY_IMGW + "\" INTEGER," + "\""
                + KEY_IMGH + "\" INTEGER," + "\"" + KEY_SHOWED + "\" INTEGER,"
                + "\"" + KEY_VIDEOURL + "\" TEXT," + "\"" + KEY_SHOWCNT + "\" INTEGER," + "\""
                + KEY_VIDEOH5 + "\" TEXT," + "\""
                + KEY_SHOWTYPE + "\" INTEGER"
                + ");");

        // splash
        db.execSQL("CREATE TABLE " + APP_AD_SPLASH + " (" + "\"" + PK
                + "\" INTEGER PRIMARY KEY " + format + ","
                + "\"" + KEY_ID + "\" INTEGER," + "\"" + KEY_AD_KEY
                + "\" TEXT," + "\"" + KEY_ICON_URL + "\" TEXT," + "\""
                + KEY_IMG_URL + "\" TEXT," + "\"" + KEY_IS_JUMP
                + "\" INTEGER," + "\"" + KEY_OPEN_LOCAL + "\" INTEGER," + "\""
                + KEY_CONTENT + "\" TEXT," + "\"" + KEY_TITLE
                + "\" TEXT," + "\"" + KEY_POSITION + "\" INTEGER," + "\""
                + KEY_LAYOUT + "\" INTEGER," + "\"" + KEY_ADTYPE
                + "\" INTEGER,"
                + "\"" + KEY_LINK_URL + "\" TEXT," + "\"" + KEY_PACKAGE_NAME
                + "\" TEXT,"
                + "\"" + KEY_NOTICE_URL + "\" TEXT," + "\"" + KEY_CLICK_URL
                + "\" TEXT,"
                + "\"" + KEY_INSTALL_URL + "\" TEXT," + "\"" + KEY_SHOWTIME
                + "\" INTEGER,"
                + "\"" + KEY_EXPTIME + "\" REAL," + "\"" + KEY_BEGTIME
                + "\" TEXT," + "\"" + KEY_ENDTIME + "\" TEXT,"
                + "\"" + KEY_ISBIG + "\" INTEGER,"
                + "\"" + KEY_SHOWTYPE2 + "\" INTEGER,"
                + "\"" + KEY_CLOSEURL + "\" TEXT," + "\"" + KEY_NOTICETYPE
                + "\" INTEGER," + "\"" + KEY_DELTYPE + "\" INTEGER," + "\""
                + KEY_UNINSTALL_URL + "\" TEXT," + "\"" + KEY_RESOID
                + "\" INTEGER," + "\"" + KEY_PMD5CODE + "\" TEXT," + "\""
                + KEY_PAGE + "\" TEXT," + "\"" + KEY_IMGW + "\" INTEGER," + "\""
                + KEY_IMGH + "\" INTEGER," + "\"" + KEY_SHOWED + "\" INTEGER,"
                + "\"" + KEY_VIDEOURL + "\" TEXT," + "\"" + KEY_SHOWCNT + "\" INTEGER," + "\""
                + KEY_VIDEOH5 + "\" TEXT," + "\""
                   + KEY_SHOWTYPE + "\" INTEGER"
                + ");");

        // banner
        db.execSQL("CREATE TABLE " + APP_AD_BANNER + " (" + "\"" + PK
                + "\" INTEGER PRIMARY KEY " + format + ","
                + "\"" + KEY_ID + "\" INTEGER," + "\"" + KEY_AD_KEY
                + "\" TEXT," + "\"" + KEY_ICON_URL + "\" TEXT," + "\""
                + KEY_IMG_URL + "\" TEXT," + "\"" + KEY_IS_JUMP
                + "\" INTEGER," + "\"" + KEY_OPEN_LOCAL + "\" INTEGER," + "\""
                + KEY_CONTENT + "\" TEXT," + "\"" + KEY_TITLE
                + "\" TEXT," + "\"" + KEY_POSITION + "\" INTEGER," + "\""
                + KEY_LAYOUT + "\" INTEGER," + "\"" + KEY_ADTYPE
                + "\" INTEGER,"
                + "\"" + KEY_LINK_URL + "\" TEXT," + "\"" + KEY_PACKAGE_NAME
                + "\" TEXT,"
                + "\"" + KEY_NOTICE_URL + "\" TEXT," + "\"" + KEY_CLICK_URL
                + "\" TEXT,"
                + "\"" + KEY_INSTALL_URL + "\" TEXT," + "\"" + KEY_SHOWTIME
                + "\" INTEGER,"
                + "\"" + KEY_EXPTIME + "\" REAL," + "\"" + KEY_BEGTIME
                + "\" TEXT," + "\"" + KEY_ENDTIME + "\" TEXT,"
                + "\"" + KEY_ISBIG + "\" INTEGER,"
                + "\"" + KEY_SHOWTYPE2 + "\" INTEGER,"
                + "\"" + KEY_CLOSEURL + "\" TEXT," + "\"" + KEY_NOTICETYPE
                + "\" INTEGER," + "\"" + KEY_DELTYPE + "\" INTEGER," + "\""
                + KEY_UNINSTALL_URL + "\" TEXT," + "\"" + KEY_RESOID
                + "\" INTEGER," + "\"" + KEY_PMD5CODE + "\" TEXT," + "\""
                + KEY_PAGE + "\" TEXT," + "\"" + KEY_IMGW + "\" INTEGER," + "\""
                + KEY_IMGH + "\" INTEGER," + "\"" + KEY_SHOWED + "\" INTEGER,"
                + "\"" + KEY_VIDEOURL + "\" TEXT," + "\"" + KEY_SHOWCNT + "\" INTEGER," + "\""
                + KEY_VIDEOH5 + "\" TEXT," + "\""
                + KEY_SHOWTYPE + "\" INTEGER"
                + ");");
    }

    /**
     * IF EXISTS lets onUpgrade run these drops even when a table was never created.
     */
    public void dropVideoTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NO_DOWNLOAD_VIDEO_AD);
    }
    public void dropSplashTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + APP_AD_SPLASH);
    }
    public void dropBannerTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + APP_AD_BANNER);
    }


    /**
     * Returns every row of the video table with only some fields filled. Fields not read here,
     * such as id, iconUrl, openLocal, isBig and videoh5, keep the values a new Ad starts with.
     * There is no catch, so a parse failure reaches the caller after the finally block closes the
     * cursor and the database.
     */
    public synchronized List<Ad> getNoDownloadVideoAds() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<Ad> results = null;
        // The list is created before the query, so an empty table gives an empty list rather than
        // null.
        results = new ArrayList<>();
        try {
            db = getReadableDatabase();
            db.beginTransaction();
            // Passing null for the columns selects every column. The loop reads values by name
            // through getColumnIndex, so unlike fromCursor it does not depend on column order.
            cursor = db.query(TABLE_NO_DOWNLOAD_VIDEO_AD, null, null, null, null, null,null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    Ad ad = new Ad();
                    ad.adKey = cursor.getString(cursor.getColumnIndex(KEY_AD_KEY));
                    ad.imgUrl = cursor.getString(cursor.getColumnIndex(KEY_IMG_URL));
                    // POSITION, LAYOUT, ADTYPE, SHOWTIME and RESOID are read as text and then
                    // parsed, so each row needs a numeric value in these columns. A NULL gives
                    // parseInt a null string, which throws NumberFormatException.
                    ad.position = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_POSITION)));
                    ad.layout = Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex(KEY_LAYOUT)));
                    ad.adType = Integer.parseInt(cursor.getString(cursor
                            .getColumnIndex(KEY_ADTYPE)));
                    ad.linkUrl = cursor.getString(cursor
                            .getColumnIndex(KEY_LINK_URL));
                    ad.packageName = cursor.getString(cursor
                            .getColumnIndex(KEY_PACKAGE_NAME));

                    ad.noticeUrl = cursor.getString(cursor.getColumnIndex(KEY_NOTICE_URL));
                    ad.clickUrl = cursor.getString(cursor.getColumnIndex(KEY_CLICK_URL));
                    ad.installUrl = cursor.getString(cursor.getColumnIndex(KEY_INSTALL_URL));

                    ad.showTime = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SHOWTIME)));
                    ad.expTime = cursor.getLong(cursor.getColumnIndex(KEY_EXPTIME));

                    ad.begtime = cursor.getString(cursor
                            .getColumnIndex(KEY_BEGTIME));
                    ad.endtime = cursor.getString(cursor
                            .getColumnIndex(KEY_ENDTIME));
                    ad.uninstallUrl = cursor.getString(cursor
                            .getColumnIndex(KEY_UNINSTALL_URL));
                    ad.resoid = Long.parseLong(cursor.getString(
                            cursor.getColumnIndex(KEY_RESOID)));
                    ad.page = cursor.getString(cursor
                            .getColumnIndex(KEY_PAGE));
                    ad.numhasShowed = cursor.getInt(cursor.getColumnIndex(KEY_SHOWED));
                    ad.videoUrl=cursor.getString(cursor.getColumnIndex(KEY_VIDEOURL));
                    ad.showcnt = cursor.getInt(cursor.getColumnIndex(KEY_SHOWCNT));
                    ad.showType = (cursor.getInt(cursor.getColumnIndex(KEY_SHOWTYPE)) == 1);
                    results.add(ad);
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } finally {
            if(cursor!=null){
                cursor.close();
            }
            if (db!=null){
                db.close();
            }
        }
        return results;
    }

    /**
     * Deletes every row of the video table but keeps the table itself. Failures are printed and
     * not rethrown, so callers get no signal that the delete did not happen.
     */
    public synchronized void clearVideoAds() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            db.delete(TABLE_NO_DOWNLOAD_VIDEO_AD, null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
    /**
     * Follows the same steps as clearVideoAds, on the splash table.
     */
    public synchronized void clearSplashAds() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            db.delete(APP_AD_SPLASH, null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }
    /**
     * Follows the same steps as clearVideoAds, on the banner table.
     */
    public synchronized void clearBannerAds() {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            db.delete(APP_AD_BANNER, null, null);
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Removes every row in tableName whose ADKEY equals key, so duplicate rows for one key all go.
     * The key is bound as an argument, but tableName is used as given and is expected to be one of
     * the three table constants.
     */
    public synchronized void deleteByAdKey(String tableName,String key) {
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            db.delete(tableName, " ADKEY = ? ", new String[]{key});
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Upserts by ADKEY inside one transaction. Each ad is looked up in tableName; an existing row
     * is overwritten in place and keeps its _ID, and a missing one is inserted. The lookups run
     * inside the same transaction, so two ads with the same adKey in one list produce one row,
     * with the second overwriting the first. A null or empty list returns without opening the
     * database.
     */
    public synchronized void saveAds(String tableName,List<Ad> ads) {
        SQLiteDatabase db = null;
        Cursor c = null;
        try {
            if (ads != null && !ads.isEmpty()) {
                db = getWritableDatabase();
                db.beginTransaction();
                for (Ad ad : ads) {
                    // Closes the previous cursor before the next query, so at most one cursor is
                    // open at a time; the last one is closed in finally.
                    if (c != null) {
                        c.close();
                    }
                    c = db.query(tableName, null, " ADKEY = ? ",
                            new String[]{ad.adKey}, null, null, null);
                    Ad oldAd = null;
                    // Only the first matching row is used; if several rows share the key, the
                    // others are left unchanged.
                    if (c != null && c.moveToFirst()) {
                        oldAd = fromCursor(c);
                    }
                    ContentValues cv = toContentValues(ad);
                    if (oldAd != null) {
                        // Copying the stored key back into the caller's Ad shows which row it now
                        // occupies. The update selects that row by _ID, not by ADKEY.
                        ad._id = oldAd._id;
                        long id = db.update(tableName, cv, "_ID = ? ",
                                new String[]{String.valueOf(oldAd._id)});
                    } else {
                        // The values carry no _ID, so SQLite assigns the next autoincrement key.
                        db.insert(tableName, null, cv);
                    }
                }
                db.setTransactionSuccessful();
                db.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) {
                db.close();
            }
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * Works in two steps. A read finds the stored SHOWEDTIMES for ad.adKey and adds one, then a
     * separate write stores that value on every row with the same key. For example, a row with
     * SHOWEDTIMES 2 gives showed 3, and 3 is written back. If no row matches, showed stays 0, and
     * the write changes nothing because the same key selects no rows.
     */
    public synchronized void updateShowCount(String table,Ad ad) {
        Cursor cursor = null;
        SQLiteDatabase db2 = null;
        int showed = 0;
        try {
            db2 = getInstance().getReadableDatabase();
            db2.beginTransaction();
            // SQLite column names are case-insensitive, so adKey here matches the ADKEY column.
            cursor = db2.query(table, null, "adKey = ?", new String[]{ad.adKey}, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String adKey = cursor.getString(cursor.getColumnIndex("ADKEY"));
                    // The equals check repeats the SQL filter and stops at the first match. With
                    // duplicate keys, the first row's count decides the new value written to all
                    // of them.
                    if (ad.adKey.equals(adKey)) {
                        showed = cursor.getInt(cursor.getColumnIndex("SHOWEDTIMES"));
                        showed++;
                        break;
                    }
                }
                db2.setTransactionSuccessful();
                db2.endTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (null != db2) {
                db2.close();
            }
        }

        // The read step closed its database, so this call reopens one through the helper. There is
        // no catch here, so an exception reaches the caller after the finally block closes the
        // database.
        SQLiteDatabase db = null;
        try {
            db = getWritableDatabase();
            db.beginTransaction();
            ContentValues cv = new ContentValues();
            cv.put(KEY_SHOWED, showed);
            db.update(table, cv, KEY_AD_KEY + " = ?", new String[]{ad.adKey});
            db.setTransactionSuccessful();
            db.endTransaction();
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Refreshes ad.numhasShowed and ad.showcnt from the stored row (indices 32 and 34 are
     * SHOWEDTIMES and SHOWCNT in createTables order), then reports whether they are equal. For
     * example, 3 shown of 3 gives true, 2 of 3 gives false, and 4 of 3 also gives false because
     * the test is equality. If no row matches, the ad's own fields are compared unchanged; a null
     * ad or a failed query gives false.
     */
    public synchronized boolean isShowFinished(String table,Ad ad) {
        Cursor c = null;
        SQLiteDatabase db = null;
        if (ad != null) {
            boolean flag = false;
            try {
                db = getReadableDatabase();
                c = db.query(table, null, " ADKEY = ? ",
                        new String[]{ad.adKey}, null, null, null);
                if (c.moveToFirst()) {
                    ad.numhasShowed = c.getInt(32);
                    ad.showcnt = c.getInt(34);
                }
                flag = ad.numhasShowed == ad.showcnt;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
                if (c != null) {
                    c.close();
                }
            }
            return flag;
        } else {
            return false;
        }
    }

    // Position 11 reads the splash table, position 12 the banner table.
    public synchronized List<Ad> getActiveAds(int type) {
        List<Ad> results = new ArrayList<Ad>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        db = getInstance().getReadableDatabase();
        // formatNow is given the HH:mm pattern, and its result is compared with BEGTIME and
        // ENDTIME as text. That ordering is correct for zero-padded values: now 09:30 with a
        // window of 08:00 to 18:00 passes. A window of 22:00 to 02:00 never passes, because no
        // string is both at least 22:00 and at most 02:00.
        String now = DateUtil.formatNow("HH:mm");
        if (db != null) {
            StringBuilder sb = new StringBuilder();
            String time = " BEGTIME <= '" + now + "'" + " AND '" + now
                    + "' <= ENDTIME ";
            // Rows are filtered on POSITION as well as by the choice of table, so a splash row
            // saved with a position other than 11 is not returned.
            String position = " AND " + KEY_POSITION + " = " + String.valueOf(type);
            Logger2.d("DbHelper", "position" + type);
            try {
                // Only 11 and 12 build a query; for any other type sb stays empty and an empty
                // string is passed to rawQuery.
                if (type == 11) {
                    sb.append("SELECT * FROM ").append(APP_AD_SPLASH).append(" WHERE ")
                            .append(time).append(position);
                } else if (type == 12) {
                    sb.append("SELECT * FROM ").append(APP_AD_BANNER).append(" WHERE ")
                            .append(time).append(position);
                }
                cursor = db.rawQuery(sb.toString(), null);
                Logger2.d("DbHelper", "sb" + sb.toString());
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        Ad ad = new Ad();
                        // Fills the same fields as getNoDownloadVideoAds plus openLocal and
                        // videoh5. The same parse rule for POSITION, LAYOUT, ADTYPE, SHOWTIME and
                        // RESOID applies, and because nothing catches here a failure propagates
                        // after the cursor and the database are closed.
                        ad.adKey = cursor.getString(cursor.getColumnIndex(KEY_AD_KEY));
                        ad.imgUrl = cursor.getString(cursor.getColumnIndex(KEY_IMG_URL));
                        ad.openLocal = (cursor.getShort(cursor.getColumnIndex(KEY_OPEN_LOCAL)) == 1);
                        ad.position = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_POSITION)));
                        ad.layout = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_LAYOUT)));
                        ad.adType = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_ADTYPE)));
                        ad.linkUrl = cursor.getString(cursor.getColumnIndex(KEY_LINK_URL));
                        ad.packageName = cursor.getString(cursor.getColumnIndex(KEY_PACKAGE_NAME));
                        ad.noticeUrl = cursor.getString(cursor.getColumnIndex(KEY_NOTICE_URL));
                        ad.clickUrl = cursor.getString(cursor.getColumnIndex(KEY_CLICK_URL));
                        ad.installUrl = cursor.getString(cursor.getColumnIndex(KEY_INSTALL_URL));
                        ad.showTime = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SHOWTIME)));
                        ad.expTime = cursor.getLong(cursor.getColumnIndex(KEY_EXPTIME));
                        ad.begtime = cursor.getString(cursor.getColumnIndex(KEY_BEGTIME));
                        ad.endtime = cursor.getString(cursor.getColumnIndex(KEY_ENDTIME));
                        ad.uninstallUrl = cursor.getString(cursor.getColumnIndex(KEY_UNINSTALL_URL));
                        ad.resoid = Long.parseLong(cursor.getString(cursor.getColumnIndex(KEY_RESOID)));
                        ad.page = cursor.getString(cursor.getColumnIndex(KEY_PAGE));
                        ad.numhasShowed = cursor.getInt(cursor.getColumnIndex(KEY_SHOWED));
                        ad.videoUrl = cursor.getString(cursor.getColumnIndex(KEY_VIDEOURL));
                        ad.showcnt = cursor.getInt(cursor.getColumnIndex(KEY_SHOWCNT));
                        ad.videoh5 = cursor.getString(cursor.getColumnIndex(KEY_VIDEOH5));
                        ad.showType = (cursor.getInt(cursor.getColumnIndex(KEY_SHOWTYPE)) == 1);
                        results.add(ad);

                    }
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }

        }
        return results;
    }
    /**
     * Chooses the table and maps rows the same way as getActiveAds, but without the time window,
     * so ads outside their BEGTIME to ENDTIME hours are included. No ORDER BY is given, so rows
     * come back in SQLite's scan order.
     */
    public synchronized List<Ad> getAds(int type) {
        List<Ad> results = new ArrayList<Ad>();
        Cursor cursor = null;
        SQLiteDatabase db = null;
        db = getInstance().getReadableDatabase();
        DateUtil.formatNow("HH:mm");
        if (db != null) {
            StringBuilder sb = new StringBuilder();
            String position = " WHERE " + KEY_POSITION + " = " + String.valueOf(type);
            try {
                if (type == 11) {
                    sb.append("SELECT * FROM ").append(APP_AD_SPLASH).append(position);
                } else if (type == 12) {
                    sb.append("SELECT * FROM ").append(APP_AD_BANNER).append(position);
                }
                // As in getActiveAds, a type other than 11 or 12 leaves sb empty before rawQuery.
                cursor = db.rawQuery(sb.toString(), null);
                if (cursor != null) {
                    // An empty result closes the cursor at once, skips the loop and returns the
                    // empty list.
                    if (cursor.getCount() == 0) {
                        cursor.close();
                    } else {
                        while (cursor.moveToNext()) {
                            Ad ad = new Ad();
                            ad.adKey = cursor.getString(cursor.getColumnIndex(KEY_AD_KEY));
                            ad.imgUrl = cursor.getString(cursor.getColumnIndex(KEY_IMG_URL));
                            ad.openLocal = (cursor.getShort(cursor.getColumnIndex(KEY_OPEN_LOCAL)) == 1);
                            ad.position = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_POSITION)));
                            ad.layout = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_LAYOUT)));
                            ad.adType = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_ADTYPE)));
                            ad.linkUrl = cursor.getString(cursor.getColumnIndex(KEY_LINK_URL));
                            ad.packageName = cursor.getString(cursor.getColumnIndex(KEY_PACKAGE_NAME));
                            ad.noticeUrl = cursor.getString(cursor.getColumnIndex(KEY_NOTICE_URL));
                            ad.clickUrl = cursor.getString(cursor.getColumnIndex(KEY_CLICK_URL));
                            ad.installUrl = cursor.getString(cursor.getColumnIndex(KEY_INSTALL_URL));
                            ad.showTime = Integer.parseInt(cursor.getString(cursor.getColumnIndex(KEY_SHOWTIME)));
                            ad.expTime = cursor.getLong(cursor.getColumnIndex(KEY_EXPTIME));
                            ad.begtime = cursor.getString(cursor.getColumnIndex(KEY_BEGTIME));
                            ad.endtime = cursor.getString(cursor.getColumnIndex(KEY_ENDTIME));
                            ad.uninstallUrl = cursor.getString(cursor.getColumnIndex(KEY_UNINSTALL_URL));
                            ad.resoid = Long.parseLong(cursor.getString(cursor.getColumnIndex(KEY_RESOID)));
                            ad.page = cursor.getString(cursor.getColumnIndex(KEY_PAGE));
                            ad.numhasShowed = cursor.getInt(cursor.getColumnIndex(KEY_SHOWED));
                            ad.videoUrl = cursor.getString(cursor.getColumnIndex(KEY_VIDEOURL));
                            ad.showcnt = cursor.getInt(cursor.getColumnIndex(KEY_SHOWCNT));
                            ad.videoh5 = cursor.getString(cursor.getColumnIndex(KEY_VIDEOH5));
                            ad.showType = (cursor.getInt(cursor.getColumnIndex(KEY_SHOWTYPE)) == 1);
                            results.add(ad);
                        }
                    }
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
            }

        }
        return results;
    }

}
