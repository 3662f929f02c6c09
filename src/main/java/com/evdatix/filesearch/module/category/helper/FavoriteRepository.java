/*
 * Reads and writes favourites through FavoriteDatabaseHelper. It turns the rows of the helper's
 * query cursor into FavoriteItem objects, FavoriteEntry objects, plain path strings or a single
 * location lookup. Every method builds a fresh helper with a no-op change listener, so no database
 * object is kept between calls. The list readers walk the whole cursor and close it before
 * returning, while the lookup closes it as soon as it finds a match.
 */
package com.evdatix.filesearch.module.category.helper;

import android.content.Context;
import android.database.Cursor;

import com.evdatix.filesearch.common.utils.FileUtils;
import com.evdatix.filesearch.logic.db.FavoriteDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class FavoriteRepository {
    /**
     * These column names are looked up by name in the cursor that query() returns, so they must
     * match that cursor's column names.
     */
    public static final String COLUMN_LOCATION = "location";
    public static final String COLUMN_NEW_PATH = "newPath";

    public static void addFavorite(String path, String location, Context context) {
        FavoriteDatabaseHelper favoriteHelper = new FavoriteDatabaseHelper(context, new EmptyCallback());
        if (favoriteHelper != null) {
            // The first argument passed is FileUtils.getFileName(path), followed by the full path
            // and the given location.
            favoriteHelper.saveFavorite(FileUtils.getFileName(path), path, location);
        }
    }

    public static List<FavoriteItem> getFavoriteItems(Context context) {
        List<FavoriteItem> items = new ArrayList<>();
        FavoriteDatabaseHelper favoriteHelper = new FavoriteDatabaseHelper(context, new EmptyCallback());
        Cursor favoritesCursor = favoriteHelper.query();
        while (favoritesCursor.moveToNext()) {
            String location = favoritesCursor.getString(favoritesCursor.getColumnIndex(COLUMN_LOCATION));
            String newPath = favoritesCursor.getString(favoritesCursor.getColumnIndex(COLUMN_NEW_PATH));
            // This uses the (title, location) constructor, so the location column lands in title
            // and newPath lands in location.
            items.add(new FavoriteItem(location, newPath));
        }
        favoritesCursor.close();
        return items;
    }

    public static List<String> getNewPaths(Context context) {
        List<String> newPaths = new ArrayList<>();
        FavoriteDatabaseHelper favoriteHelper = new FavoriteDatabaseHelper(context, new EmptyCallback());
        Cursor favoritesCursor = favoriteHelper.query();
        while (favoritesCursor.moveToNext()) {
            String newPath = favoritesCursor.getString(favoritesCursor.getColumnIndex(COLUMN_NEW_PATH));
            newPaths.add(newPath);
        }
        favoritesCursor.close();
        return newPaths;
    }

    public static List<FavoriteEntry> getFavoriteEntries(Context context) {
        List<FavoriteEntry> entries = new ArrayList<>();
        FavoriteDatabaseHelper favoriteHelper = new FavoriteDatabaseHelper(context, new EmptyCallback());
        Cursor favoritesCursor = favoriteHelper.query();
        while (favoritesCursor.moveToNext()) {
            String location = favoritesCursor.getString(favoritesCursor.getColumnIndex(COLUMN_LOCATION));
            String newPath = favoritesCursor.getString(favoritesCursor.getColumnIndex(COLUMN_NEW_PATH));
            FavoriteEntry entry = new FavoriteEntry();
            entry.setNewPath(newPath);
            entry.setLocation(location);
            entries.add(entry);
        }
        favoritesCursor.close();
        return entries;
    }

    public static String getLocationByNewPath(String newPath, Context context) {
        FavoriteDatabaseHelper favoriteHelper = new FavoriteDatabaseHelper(context, new EmptyCallback());
        Cursor favoritesCursor = favoriteHelper.query();
        while (favoritesCursor.moveToNext()) {
            String location = favoritesCursor.getString(favoritesCursor.getColumnIndex(COLUMN_LOCATION));
            String cursorNewPath = favoritesCursor.getString(favoritesCursor.getColumnIndex(COLUMN_NEW_PATH));
            // The scan is linear over all rows, and the first row whose newPath equals the
            // argument wins. With duplicate paths, the earliest row in cursor order decides the
            // result. With no match the method returns an empty string, not null.
            if (newPath.equals(cursorNewPath)) {
                favoritesCursor.close();
                return location;
            }
        }
        favoritesCursor.close();
        return "";
    }

    /**
     * Passed to every helper built here, so change notifications from the helper are ignored.
     */
    public static class EmptyCallback implements FavoriteDatabaseHelper.DataChangeListener {
        @Override
        public void onDataChanged() {
        }
    }
}
