/*
 * Keeps favorite folders in a favorite table of its own SQLite database, each row holding a
 * display title, the real location and a display path. Every write method reports through the
 * DataChangeListener given to the constructor, so that listener must be non-null before any save,
 * update or delete. The last helper constructed is also published through the static getInstance.
 */
package com.evdatix.filesearch.logic.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 收藏的路径
 */
public class FavoriteDatabaseHelper extends SQLiteOpenHelper {

    private static final String databaseName = "file_explorer";
    private static final String tableName = "favorite";
    public static final String idColumn = "_id";
    public static final String titleColumn = "title";
    public static final String locationColumn = "location";
    public static final String newPathColumn = "newPath";
    private DataChangeListener listener;
    private static final int databaseVersion = 1;
    private static FavoriteDatabaseHelper instance;

    /**
     * Set only when onCreate runs on this object. That happens on the first database open when no
     * table exists yet, or after an upgrade.
     */
    private boolean tableCreated;

    public FavoriteDatabaseHelper(Context context, DataChangeListener listener) {
        super(context, databaseName, null, databaseVersion);
        // Each construction overwrites the shared instance, so getInstance returns the newest
        // helper, or null if none has been built.
        instance = this;
        this.listener = listener;
    }

    public static FavoriteDatabaseHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sqlString = "Create table "
                + tableName
                + "(" + idColumn + " integer primary key autoincrement,"
                + titleColumn + " text, "
                + locationColumn + " text, "
                + newPathColumn + " text);";
        db.execSQL(sqlString);
        tableCreated = true;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops every saved favorite before the table is rebuilt empty.
        db.execSQL(" DROP TABLE IF EXISTS " + tableName);
        onCreate(db);
    }

    public boolean isTableCreated() {
        return tableCreated;
    }

    public boolean isFavorite(String pathWithSlash) {
        boolean isFavorite = false;
        String[] args = {pathWithSlash};
        // Matches the location column by exact string, so "/a/b" and "/a/b/" count as different
        // paths.
        Cursor cursor = getReadableDatabase().query(tableName, null, locationColumn + "=?", args, null, null, null);

        if (cursor != null) {
            isFavorite = cursor.getCount() > 0 ? true : false;
            cursor.close();
        }

        return isFavorite;
    }

    /**
     * Returns all rows unfiltered; the caller owns the cursor and must close it.
     */
    public Cursor query() {
        return this.getReadableDatabase().query(tableName, null, null, null, null, null, null);
    }

    /**
     * @param name    显示名
     * @param absPath 实际路径
     * @param newPath 显示路径
     */
    public long saveFavorite(String name, String absPath, String newPath) {
        SQLiteDatabase db = this.getWritableDatabase();

        // For every row whose location equals absPath, deleteById runs on that row's _id and
        // notifies the listener once per hit.
        Cursor cursor = db.query(tableName, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex("location"));
            if (absPath.equals(path)) {
                deleteById(cursor.getLong(cursor.getColumnIndex(idColumn)), true);
            }
        }
        cursor.close();

        // Because the loop already removed older rows for absPath, this leaves one row per
        // location. With two old matches, the listener fires three times in total.
        long result = db.replace(tableName, null, buildValues(name, absPath, newPath));
        listener.onDataChanged();
        return result;
    }

    public void deleteById(long id, boolean myFavorite) {
        this.getWritableDatabase().delete(tableName, idColumn + "=?", new String[]{Long.toString(id)});
        if (myFavorite) {
            listener.onDataChanged();
        }
    }

    public void delete(String location) {
        // Matches on the display path (newPath), unlike deleteById, which uses _id, and
        // isFavorite, which uses location.
        this.getWritableDatabase().delete(tableName, newPathColumn + "=?", new String[]{location});
        listener.onDataChanged();
    }

    /**
     * @param name    显示名
     * @param absPath 实际路径
     * @param newPath 显示路径
     */
    public void updateFavorite(String name, String absPath, String newPath) {
        String[] args = {absPath};
        // Rows are found by absPath. If none match, nothing is inserted, yet the listener is still
        // notified.
        this.getWritableDatabase().update(tableName, buildValues(name, absPath, newPath), locationColumn + "=?", args);
        listener.onDataChanged();
    }

    private ContentValues buildValues(String name, String absPath, String newPath) {
        ContentValues values = new ContentValues();
        values.put(titleColumn, name);
        values.put(locationColumn, absPath);
        values.put(newPathColumn, newPath);
        return values;
    }

    public static interface DataChangeListener {

        public void onDataChanged();
    }
}
