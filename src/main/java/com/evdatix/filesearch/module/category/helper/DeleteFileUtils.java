/*
 * Removes media files through the MediaStore provider with a direct File.delete fallback, and
 * copies files between their disk location and a recycle location. copyDiskToBin copies and then
 * removes the source through deleteImage, so it acts as a move into the bin. copyBinToDisk only
 * copies back and leaves the bin copy in place. The static methods take their own Context rather
 * than using the instance field.
 */
package com.evdatix.filesearch.module.category.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DeleteFileUtils {

	private Context context;

	public DeleteFileUtils(Context context) {
		this.context = context;
	}

	/**
	 * 删除图片。传入的filePath值为该图片/mnt/sdcard/DCIM/Phone/a.jpg，直接
	 * 删除，无提示框
	 */
	public static boolean deleteImage(Context context, String filePath) {
		boolean flag = false;
		ContentResolver cr = context.getContentResolver();
		String[] selectionArgs = new String[] { filePath };
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Exact match on the DATA column; only a result of exactly one deleted row counts as
		// success, while zero or several rows fall back to deleting the file directly.
		int result = cr.delete(uri, MediaStore.Images.Media.DATA + " = ?",
				selectionArgs);
		if (result != 1) {
			flag = new File(filePath).delete();
		} else {
			flag = true;
		}
		return flag;
	}

	/***
	 * 删除视频
	 */
	public static boolean deleteVideo(Context context, String filePath) {
		boolean flag = false;
		ContentResolver cr = context.getContentResolver();
		String[] selectionArgs = new String[] { filePath };
		Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		// Uses LIKE, so any % or _ in the path acts as a wildcard in the match.
		int result = cr.delete(uri, MediaStore.Video.Media.DATA + " LIKE ?",
				selectionArgs);
		if (result == 1) {
			flag = true;
		} else {
			flag = new File(filePath).delete();
		}
		return flag;
	}

	/***
	 * 删除音频
	 */
	public static void deleteMusic(Context context, String filePath) {
		ContentResolver cr = context.getContentResolver();
		String[] selectionArgs = new String[] { filePath };
		Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		int result = cr.delete(uri, MediaStore.Audio.Media.DATA + " LIKE ?",
				selectionArgs);
		// The fallback delete's result is discarded, so callers get no success signal.
		if (result != 1) {
			new File(filePath).delete();
		}
	}

	/**
	 * copy文件从原始位置到回收站的位置
	 */
	public static boolean copyDiskToBin(Context context, File sourceFile,
			File targetFile) {
		OutputStream output = null;
		InputStream input = null;
		boolean flag = false;
		try {
			input = new FileInputStream(sourceFile);
			output = new FileOutputStream(targetFile);
			// Copies in 1 KB chunks until read returns -1.
			byte[] b = new byte[1024];
			int len = 0;
			while ((len = input.read(b)) != -1) {
				output.write(b, 0, len);
			}
			output.flush();
			// Closed before deleting the source so all written bytes are on disk first; the
			// finally block closes it again.
			output.close();
			// The result reflects the source deletion, not the copy; a source not listed in the
			// images table is deleted through the File fallback.
			flag = deleteImage(context, sourceFile.getAbsolutePath());

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (input != null) {
					input.close();
				}
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				// A failure while closing turns an otherwise successful move into false.
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * copy文件从回收站到原图片位置
	 */
	public static boolean copyBinToDisk(Context context, File inPutFile,
			File targetFile) {
		InputStream in = null;
		OutputStream out = null;
		boolean flag = false;
		try {
			in = new FileInputStream(inPutFile);
			out = new FileOutputStream(targetFile);
			// Uses a 32 KB buffer, larger than the copy into the bin.
			byte[] b = new byte[32 * 1024];
			int len = 0;
			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
			}
			// Success is set once the loop ends; unlike copyDiskToBin, a later close failure does
			// not reset it.
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}

				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
		return flag;
	}

}
