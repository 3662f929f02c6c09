/*
 * Static helpers over the private-cupboard database, where each row holds a location, title, time,
 * length, md5 and image blob. Inserts and deletes build a new helper on each call, while reads go
 * through the helper's getInstance and a cursor over every row. Each single-value lookup scans the
 * rows, compares the location column with the given path and stops at the first match. Every
 * helper gets a listener whose callback does nothing. Reads look columns up with getColumnIndex
 * using the constants below, so those strings have to match the cursor's column names.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.database.Cursor;

import com.evdatix.filesearch.common.bean.FileInfo;

import java.util.ArrayList;
import java.util.List;

public class RecyclerBinStore {

    public static final String COLUMN_MD5 = "md5";
    public static final String COLUMN_LOCATION = "location";
    /**
     * Used as it stands by getColumnIndex, so this exact spelling is what the stored column must
     * be named.
     */
    public static final String COLUMN_LENGTH = "lenght";
    public static final String COLUMN_TIME = "time";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_IMG = "img";

    public static void insertRecord(String title, String location, long time, long length, String md5, byte[] imgBytes, Context context) {
        // A fresh helper is built for each insert, separate from the shared instance that the
        // reads use.
        PrivateCupboardDatabaseHelper recycleBinDatabaseHelper = new PrivateCupboardDatabaseHelper(context, new EmptyListener());
        if (recycleBinDatabaseHelper != null) {
            recycleBinDatabaseHelper.insert(title, location, time, length, md5, imgBytes);
        }
    }

    public static void deleteRecord(Context context, String path) {
        PrivateCupboardDatabaseHelper recycleBinDatabaseHelper = new PrivateCupboardDatabaseHelper(context, new EmptyListener());
        if (recycleBinDatabaseHelper != null) {
            recycleBinDatabaseHelper.delete(path);
        }
    }

    public static PrivateCupboardDatabaseHelper getDatabaseHelper(Context context) {
        return PrivateCupboardDatabaseHelper.getInstance(context, new EmptyListener());
    }

    public static Cursor queryAll(Context context) {
        PrivateCupboardDatabaseHelper recycleBinDatabaseHelper = getDatabaseHelper(context);
        if (recycleBinDatabaseHelper != null) {
            // The returned cursor covers the whole table; callers must close it, and every method
            // below does so after its loop.
            Cursor query = recycleBinDatabaseHelper.query();
            return query;
        }
        return null;
    }

    /**
     * 通过原始路径得到图片
     */
    public static byte[] getImage(Context context, String path) {
        // Stays null when no row's location equals the path.
        byte[] byteFromDB = null;
        Cursor cursor = queryAll(context);
        // Linear scan; the first match in cursor order wins, so when two rows share a location the
        // earlier one's image is returned.
        while (cursor.moveToNext()) {
            String t1 = cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION));
            if (path.equals(t1)) {
                byteFromDB = cursor.getBlob(cursor.getColumnIndex(COLUMN_IMG));
                break;
            }
        }
        // Closing after the loop releases the cursor whether or not a match was found.
        cursor.close();
        return byteFromDB;
    }

    public static List<FileInfo> getAllFiles(Context context) {
        // Maps each row to a FileInfo in cursor order, leaving out the image blob; an empty table
        // gives an empty list.
        List<FileInfo> fullFileList = new ArrayList<FileInfo>();
        Cursor cursor = queryAll(context);
        while (cursor.moveToNext()) {
            String location = cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION));
            String title = cursor.getString(cursor.getColumnIndex(COLUMN_TITLE));
            long time = cursor.getLong(cursor.getColumnIndex(COLUMN_TIME));
            long length = cursor.getLong(cursor.getColumnIndex(COLUMN_LENGTH));
            String md5 = cursor.getString(cursor.getColumnIndex(COLUMN_MD5));
            FileInfo fileInfo = new FileInfo();
            fileInfo.filePath = location;
            fileInfo.fileName = title;
            fileInfo.setFileLength(length);
            fileInfo.setTime(time);
            fileInfo.setMd5(md5);
            fullFileList.add(fileInfo);
        }
        cursor.close();
        return fullFileList;
    }

    public static String getMd5(Context context, String path) {
        // An empty string is returned when no row matches; getLength returns 0 in the same case.
        String md5 = "";
        Cursor cursor = queryAll(context);
        while (cursor.moveToNext()) {
            String t1 = cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION));
            if (path.equals(t1)) {
                md5 = cursor.getString(cursor.getColumnIndex(COLUMN_MD5));
                break;
            }
        }
        cursor.close();
        return md5;
    }

    public static long getLength(Context context, String path) {
        long length = 0;
        Cursor cursor = queryAll(context);
        while (cursor.moveToNext()) {
            String t1 = cursor.getString(cursor.getColumnIndex(COLUMN_LOCATION));
            if (path.equals(t1)) {
                length = cursor.getLong(cursor.getColumnIndex(COLUMN_LENGTH));
                break;
            }
        }
        cursor.close();
        return length;
    }

    /**
     * Passed to each helper this class creates, so data-change callbacks from these calls do
     * nothing.
     */
    public static class EmptyListener implements PrivateCupboardDatabaseHelper.DataChangeListener {
        @Override
        public void onDataChanged() {
        }
    }

}
