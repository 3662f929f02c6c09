/*
 * SQLite helper for one table of file records, each found by its location path. getInstance keeps
 * a single shared helper. hasLocation and query read records; saveRecord, updateRecord and both
 * deletes write them. Every write except a deleteById with notify set to false calls the
 * DataChangeListener afterwards.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PrivateCupboardDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The constructor also assigns this field, so creating a helper directly replaces the shared
     * instance.
     */
    private static PrivateCupboardDatabaseHelper instance;
    private static final String DATABASE_NAME = "private_chest";
    private static final String TABLE_NAME = "privatechest";

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_LOCATION = "location";
    public static final String COLUMN_TIME = "time";
    /**
     * The stored column name is this exact string; renaming it would not match tables already on
     * disk.
     */
    public static final String COLUMN_LENGTH = "lenght";
    public static final String COLUMN_IMG = "img";
    public static final String COLUMN_MD5 = "md5";
    private static final int DATABASE_VERSION = 1;
    /**
     * True only if this instance created the table, which happens on the first open of a missing
     * database or after an upgrade.
     */
    private boolean tableCreated;
    /**
     * Called without a null check after writes, so it must be non-null. getInstance ignores the
     * listener passed on later calls once the instance exists.
     */
    private DataChangeListener changeListener;

    public PrivateCupboardDatabaseHelper(Context context, DataChangeListener changeListener) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        instance = this;
        this.changeListener = changeListener;
    }

    public static synchronized PrivateCupboardDatabaseHelper getInstance(Context context, DataChangeListener changeListener) {
        if (null == instance) {
            instance = new PrivateCupboardDatabaseHelper(context, changeListener);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 创建数据库表
        db.execSQL("Create table " + TABLE_NAME
                + "(" + COLUMN_ID + " integer primary key autoincrement,"
                + COLUMN_TITLE + " text, "
                + COLUMN_LOCATION + " text, "
                + COLUMN_TIME + " integer, "
                + COLUMN_LENGTH + " integer, "
                + COLUMN_MD5 + " text, "
                + COLUMN_IMG + " BLOB);");
        tableCreated = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the table and recreates it empty, losing every stored record.
        db.execSQL(" DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    public boolean isTableCreated() {
        return tableCreated;
    }

    public boolean hasLocation(String path) {
        // Opening the database may create it, which runs onCreate and sets tableCreated.
        SQLiteDatabase db = getReadableDatabase();
        String where = COLUMN_LOCATION + "=?";
        String[] whereValue = {path};
        Cursor cursor = db.query(TABLE_NAME, null, where, whereValue, null, null, null);
        boolean result = false;
        if (cursor != null) {
            result = cursor.getCount() > 0;
            cursor.close();
        }

        return result;
    }


    /**
     * Returns every row with all columns; the caller must close the cursor.
     */
    public Cursor query() {
        SQLiteDatabase db = getReadableDatabase();
        return db.query(TABLE_NAME, null, null, null, null, null, null);
    }

    public long saveRecord(String title, String location, long lastModify, long lenght, String md5, byte[] appIcon) {
        SQLiteDatabase db = getWritableDatabase();
        // Location has no unique constraint, so existing rows for the same path are deleted first.
        // Each of these deletes fires onDataChanged.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String loc = cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION));
            if (location.equals(loc)) {
                delete(loc);
            }
        }
        cursor.close();
        // With no _id given, replace acts as a plain insert; the return value is the new row id,
        // or -1 on error.
        long id = db.replace(TABLE_NAME, null, buildValues(title, location, lastModify, lenght, md5, appIcon));
        changeListener.onDataChanged();
        return id;
    }

    /**
     * notify set to false lets callers delete many rows and refresh once at the end.
     */
    public void deleteById(long id, boolean notify) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_ID + "=?", new String[]{Long.toString(id)});
        if (notify) {
            changeListener.onDataChanged();
        }

    }

    public void delete(String location) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_NAME, COLUMN_LOCATION + "=?", new String[]{location});
        changeListener.onDataChanged();
    }

    public void updateRecord(String title, String location, long lastModify, long lenght, String md5, byte[] appIcon) {
        SQLiteDatabase db = getWritableDatabase();
        String where = COLUMN_LOCATION + "=?";
        String[] whereValue = {location};
        // When no row has this location nothing is changed, but the listener is still called.
        db.update(TABLE_NAME, buildValues(title, location, lastModify, lenght, md5, appIcon), where, whereValue);
        changeListener.onDataChanged();


    }


    private ContentValues buildValues(String title, String location, long lastModify, long lenght, String md5, byte[] img) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_TITLE, title);
        values.put(COLUMN_LOCATION, location);
        values.put(COLUMN_TIME, lastModify);
        values.put(COLUMN_LENGTH, lenght);
        values.put(COLUMN_MD5, md5);
        values.put(COLUMN_IMG, img);
        return values;
    }

    public interface DataChangeListener {
        void onDataChanged();
    }
}
