/*
 * Static helpers over the PrivateCupboardDatabaseHelper singleton, which keeps records of hidden
 * files. One helper saves a record and one deletes by path. The lookups open a cursor over every
 * record and scan it row by row, matching the location column against a path, returning the first
 * match and closing the cursor. getAllSafetuBoxPath turns every record into a FileInfo for the
 * adapters.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.database.Cursor;

import com.evdatix.filesearch.common.bean.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class PrivateChestDataBaseUtil {

    /**
     * Column names read from the helper's cursor; getColumnIndex returns -1 for a name the table
     * lacks, so they must match its columns.
     */
    public static final String FIELD_TITLE = "title";
    public static final String FIELD_LOCATION = "location";
    public static final String FIELD_TIME = "time";
    public static final String FIELD_LENGHT = "lenght";
    public static final String FIELD_MD5 = "md5";
    public static final String FIELD_IMG = "img";

    /**
     * Skips the save without error when no helper is returned.
     */
    public static void onOperationFavorite(String title, String path, long time,
                                           long lenght, String md5, byte[] img, Context context) {
        PrivateCupboardDatabaseHelper dataBaseHelper = getDataBaseHelper(context);
        if (dataBaseHelper != null) {
            dataBaseHelper.saveRecord(title, path, time, lenght, md5, img);
        }
    }

    /**
     * MusicSecretAdapter calls this after restoring a hidden copy or deleting it, so the file no
     * longer appears among the hidden ones.
     */
    public static void onDeletFromFavorite(Context context, String path) {
        PrivateCupboardDatabaseHelper dataBaseHelper = getDataBaseHelper(context);
        if (dataBaseHelper != null) {
            dataBaseHelper.delete(path);
        }
    }

    public static PrivateCupboardDatabaseHelper getDataBaseHelper(Context context) {
        PrivateCupboardDatabaseHelper dataBaseHelper = PrivateCupboardDatabaseHelper.getInstance(context, new FavoriteDatabaseLis());
        return dataBaseHelper;
    }

    /**
     * Returns null when no helper is available.
     */
    public static Cursor getCursor(Context context) {
        Cursor cursor = null;
        PrivateCupboardDatabaseHelper dataBaseHelper = getDataBaseHelper(context);
        if (dataBaseHelper != null) {
            cursor = dataBaseHelper.query();
        }
        return cursor;

    }

    /**
     * Scans the whole table for the first row whose location equals pathImg; returns null when
     * none matches.
     */
    public static byte[] getImag(Context context, String pathImg) {
        byte img[] = null;
        Cursor cursor = getCursor(context);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(FIELD_LOCATION));

            if (pathImg.equals(path)) {
                img = cursor.getBlob(cursor.getColumnIndex(FIELD_IMG));
                break;
            }
        }
        cursor.close();
        return img;

    }

    /**
     * Builds one FileInfo per record, in cursor order; the stored title, length, time and md5 fill
     * its name, size, modified date and md5 name.
     */
    public static List<FileInfo> getAllSafetuBoxPath(Context context) {
        List<FileInfo> listPaths = new ArrayList<FileInfo>();
        Cursor cursor = getCursor(context);
        while (cursor.moveToNext()) {
            String path = cursor.getString(cursor.getColumnIndex(FIELD_LOCATION));
            String name = cursor.getString(cursor.getColumnIndex(FIELD_TITLE));
            long time = cursor.getLong(cursor.getColumnIndex(FIELD_TIME));
            long lenght = cursor.getLong(cursor.getColumnIndex(FIELD_LENGHT));
            String md5 = cursor.getString(cursor.getColumnIndex(FIELD_MD5));

            FileInfo info = new FileInfo();
            info.filePath = path;
            info.fileName = name;
            info.setFileSize(lenght);
            info.setModifiedDate(time);
            info.setMd5Name(md5);

            listPaths.add(info);
        }
        cursor.close();
        return listPaths;

    }

    /**
     * Returns the md5 column of the first record stored under path, or an empty string when none
     * matches; MusicSecretAdapter uses it as the hidden copy's file name.
     */
    public static String getMD5(Context context, String path) {
        String md5 = "";
        Cursor cursor = getCursor(context);
        while (cursor.moveToNext()) {
            String pathData = cursor.getString(cursor.getColumnIndex(FIELD_LOCATION));
            if (path.equals(pathData)) {
                md5 = cursor.getString(cursor.getColumnIndex(FIELD_MD5));
                break;
            }
        }
        cursor.close();
        return md5;

    }

    /**
     * Same scan as getMD5, but returns the stored length, or 0 when no record matches.
     */
    public static long getFileSize(Context context, String path) {
        long lenght = 0;
        Cursor cursor = getCursor(context);
        while (cursor.moveToNext()) {
            String pathData = cursor.getString(cursor.getColumnIndex(FIELD_LOCATION));
            if (path.equals(pathData)) {
                lenght = cursor.getLong(cursor.getColumnIndex(FIELD_LENGHT));
                break;
            }
        }
        cursor.close();
        return lenght;
    }

    // No-op listener for database changes
    public static class FavoriteDatabaseLis implements PrivateCupboardDatabaseHelper.DataChangeListener {
        @Override
        public void onDataChanged() {
        }
    }
}
