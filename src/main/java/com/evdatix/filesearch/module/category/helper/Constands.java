/*
 * Builds fixed storage paths for zip output, unzipped files, a hidden recycle bin with its
 * .nomedia marker, and a restore fallback, all rooted at the external storage directory.
 */
package com.evdatix.filesearch.module.category.helper;

import android.os.Environment;

import java.io.File;

public class Constands {

	/**
	 * Computed once at class load: a reported root of /storage/sdcard1 becomes /storage/sdcard0,
	 * and any other root is used unchanged.
	 */
	private static final String SDCARD_PATH = Environment
			.getExternalStorageDirectory().toString().equals("/storage/sdcard1") ? "/storage/sdcard0"
			: Environment.getExternalStorageDirectory().toString();
	private static final String Environment_Path = SDCARD_PATH + File.separator;

	public static final String zipFolder = Environment_Path + "zipFile";

	public static final String compressFolder = zipFolder + "/compressFile";

	public static final String unzipFiles = Environment_Path + "ly/unzipFiles";

	/**
	 * Trailing slash lets callers append a file name directly.
	 */
	public static final String recycleAbsolutePath = Environment_Path
			+ ".LYsafeBox/recycle/";

	public static final String nomediaPath = recycleAbsolutePath + ".nomedia";

	public static final String noExistRestorePath = Environment_Path
			+ "noExistRestorePath/";

	public static final String secretChestAbsolute = Environment_Path
			+ ".LYsafeBox";

}
