/*
 * Reads and writes recycle records kept through FavoriteDatabaseHelper, each pairing a file's
 * original location with the path it was moved to. Every method opens its own helper with a
 * listener whose callback does nothing, so no state is shared between calls. Readers call query(),
 * walk the cursor row by row, close it, and return what they collected.
 */
package com.evdatix.filesearch.module.category.helper;

import android.content.Context;
import android.database.Cursor;

import com.evdatix.filesearch.common.utils.FileUtil;
import com.evdatix.filesearch.logic.db.FavoriteDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class DataBaseUtil {
	/**
	 * Column names read back from query cursors; they must match the table's columns or the
	 * lookups fail.
	 */
	public static final String FIELD_NEWPATH = "newPath";
	public static final String FIELD_LOCATION = "location";

	/**
	 * 插入被删除的图片数据到数据库中
	 */
	public static void onOperationFavorite(String location, String newPath,
			Context context) {
		FavoriteDatabaseHelper mFavoriteDatabaseHelper = new FavoriteDatabaseHelper(
				context, new FavoriteDatabaseLis());
		if (mFavoriteDatabaseHelper != null) {
			// Passes the file name taken from location, then location and newPath, to insert as
			// one record.
			mFavoriteDatabaseHelper.insert(
					FileUtil.getNameFromFilepath(location), location, newPath);
		}
	}

	/**
	 * 从数据库中获取被删除图片的数据
	 */
	public static List<FavoriteItem> getAllBooksDatas(Context context) {
		List<FavoriteItem> list = new ArrayList<FavoriteItem>();
		FavoriteDatabaseHelper mFavoriteDatabaseHelper = new FavoriteDatabaseHelper(
				context, new FavoriteDatabaseLis());
		// query() takes no filter, so every returned row is mapped; an empty result gives an empty
		// list.
		Cursor cursor = mFavoriteDatabaseHelper.query();

		while (cursor.moveToNext()) {
			FavoriteItem favoriteItem = null;
			String addr = cursor.getString(cursor
					.getColumnIndex(FIELD_LOCATION));
			String newPath = cursor.getString(cursor
					.getColumnIndex(FIELD_NEWPATH));
			favoriteItem = new FavoriteItem(addr, newPath);
			list.add(favoriteItem);
		}
		// Closed after the loop so the cursor is released once all rows are copied into the list.
		cursor.close();
		return list;
	}

	/**
	 * 从数据库中获取被删除图片的路径
	 */
	public static List<String> getAllPaths(Context context) {
		List<String> list = new ArrayList<String>();
		FavoriteDatabaseHelper mFavoriteDatabaseHelper = new FavoriteDatabaseHelper(
				context, new FavoriteDatabaseLis());
		// Only the moved-to path of each row is kept, in cursor order.
		Cursor cursor = mFavoriteDatabaseHelper.query();
		while (cursor.moveToNext()) {
			String newPath = cursor.getString(cursor
					.getColumnIndex(FIELD_NEWPATH));
			list.add(newPath);
		}
		cursor.close();
		return list;
	}

	/**
	 * 获取回收站中图片的信息，用于显示
	 */
	public static List<ImageBean> getAllRecycleDatas(Context context) {
		List<ImageBean> list = new ArrayList<ImageBean>();
		FavoriteDatabaseHelper mFavoriteDatabaseHelper = new FavoriteDatabaseHelper(
				context, new FavoriteDatabaseLis());
		Cursor cursor = mFavoriteDatabaseHelper.query();

		while (cursor.moveToNext()) {
			ImageBean favoriteItem = null;
			String addr = cursor.getString(cursor
					.getColumnIndex(FIELD_LOCATION));
			String newPath = cursor.getString(cursor
					.getColumnIndex(FIELD_NEWPATH));
			// Repurposes ImageBean for display: topImagePath holds the recycled copy and
			// folderName the original location.
			favoriteItem = new ImageBean();
			favoriteItem.setTopImagePath(newPath);
			favoriteItem.setFolderName(addr);
			list.add(favoriteItem);
		}
		cursor.close();
		return list;
	}

	/**
	 * 从数据库中获取删除图片保存的路径
	 */
	public static String getOldPath(String newPath, Context context) {
		String oldPath = "";

		FavoriteDatabaseHelper mFavoriteDatabaseHelper = new FavoriteDatabaseHelper(
				context, new FavoriteDatabaseLis());
		Cursor cursor = mFavoriteDatabaseHelper.query();
		// Linear scan over all rows; the first row whose newPath matches wins, and with no match
		// the empty string is returned.
		while (cursor.moveToNext()) {
			String tempOldPath = cursor.getString(cursor
					.getColumnIndex(FIELD_LOCATION));
			String tempNewPath = cursor.getString(cursor
					.getColumnIndex(FIELD_NEWPATH));
			// newPath must not be null, since equals is called on it.
			if (newPath.equals(tempNewPath)) {
				oldPath = tempOldPath;
				break;
			}
		}
		cursor.close();
		return oldPath;
	}

	/**
	 * Satisfies the helper's constructor; change notifications are ignored.
	 */
	public static class FavoriteDatabaseLis implements
			FavoriteDatabaseHelper.FavoriteDatabaseListener {

		@Override
		public void onFavoriteDatabaseChanged() {
		}

	}
}
