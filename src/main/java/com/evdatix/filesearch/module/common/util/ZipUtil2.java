/*
 * Packs a file or a directory tree into a zip archive, extracts an archive into a named subfolder,
 * and lists an archive's entry names. compress works out a base path, strips it from each file's
 * absolute path to form entry names, and passes one ZipOutputStream to the recursive addFileToZip,
 * which writes one entry per regular file. unzip walks the entries, rejects any whose canonical
 * target falls outside the output folder, creates parent folders and copies the bytes.
 * listZipEntries only reads names, and the public methods share no state.
 */
package com.evdatix.filesearch.module.common.util;

import android.content.Context;
import android.text.TextUtils;

import com.framework.common.utils.Logger2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public class ZipUtil2 {

	/**
	 * Writes a regular file as a single entry, or recurses into each child of a directory with the
	 * same base path; directories get no entry of their own, so empty folders are not stored.
	 */
	private static void addFileToZip(String exceptBaseFilePath, File file, ZipOutputStream zos) 
			throws Exception {
		if (file == null) {
			return;
		}
		if (file.isFile()) {
			int count = 0;
			byte[] buffer = new byte[1024];
			String absolutePath = file.getAbsolutePath();
			// When the base path occurs in the absolute path, the first base-length-plus-separator
			// characters are cut off, e.g. base /mnt/sdcard/test0 and file
			// /mnt/sdcard/test0/sub/a.txt give entry sub/a.txt.
			count = absolutePath.indexOf(exceptBaseFilePath);
			if (count != -1) {
				absolutePath = absolutePath.substring(exceptBaseFilePath.length() + File.separator.length());
			}
			ZipEntry entry = new ZipEntry(absolutePath);
			// The entry has to be opened before its bytes are written and closed afterwards, or
			// the bytes would land in the wrong entry.
			zos.putNextEntry(entry);
			BufferedInputStream bis = new BufferedInputStream(new FileInputStream(file));
			try {
				while ((count = bis.read(buffer, 0, 1024)) != -1) {
					zos.write(buffer, 0, count);
				}
			} finally {
				bis.close();
			}
			zos.closeEntry();
		} else {
			File[] files = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				int index = files[i].getAbsolutePath().indexOf(file.getAbsolutePath());
				addFileToZip(exceptBaseFilePath, files[i], zos);
			}
		}
	}

	/**
	 * @param srcPath<br>
	 *            源文件路径 ,exp : /mnt/sdcard/test0 or
	 *            /mnt/sdcard/test0/filename.txt
	 * @param zipPath<br>
	 *            保存路径,exp : /mnt/sdcard/
	 * @param fileName<br>
	 *            保存的zip文件名,exp: test0.zip
	 * @throws Exception 
	 */
	public static void compress(String srcPath, String zipPath, String fileName) throws Exception {
		// All three arguments must be non-empty, otherwise an Exception with message
		// PARAMETER_IS_NULL is thrown before any file is touched.
		if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(zipPath) || TextUtils.isEmpty(fileName)) {
			throw new Exception("PARAMETER_IS_NULL");
		}
		CheckedOutputStream cos = null;
		ZipOutputStream zos = null;
		try {
			File srcFile = new File(srcPath);
			// Writing the archive inside the folder being compressed would let the recursion pick
			// up the growing zip; because this is a substring test, any zipPath containing srcPath
			// is rejected.
			if (srcFile.isDirectory() && zipPath.indexOf(srcPath) != -1) {
				throw new Exception("zipPath must not be the child directory of srcPath.");
			}
			File zipDir = new File(zipPath);
			if (!zipDir.exists() || !zipDir.isDirectory()) {
				zipDir.mkdirs();
			}
			String zipFilePath = zipPath + File.separator + fileName;
			File zipFile = new File(zipFilePath);
			// An existing archive with the same name is removed before the new one is written.
			if (zipFile.exists()) {
				SecurityManager securityManager = new SecurityManager();
				securityManager.checkDelete(zipFilePath);
				zipFile.delete();
			}
			// Closing zos also closes this checksum stream and the file stream beneath it.
			cos = new CheckedOutputStream(new FileOutputStream(zipFile), new CRC32());
			zos = new ZipOutputStream(cos);
			String exceptBaseFilePath = srcPath;
			// For a single file the base becomes its parent folder, so
			// /mnt/sdcard/test0/filename.txt is stored as filename.txt; for a directory the base
			// is srcPath itself, so entries start below it.
			if (srcFile.isFile()) {
				int index = exceptBaseFilePath.lastIndexOf(File.separator);
				if (index != -1) {
					exceptBaseFilePath = exceptBaseFilePath.substring(0, index);
				}
			}
			addFileToZip(exceptBaseFilePath, srcFile, zos);
			zos.flush();
		} catch (Exception e) {
			throw e;
		} finally {
			// Closing writes the archive's central directory; a failure here is only printed, not
			// rethrown.
			if (zos != null) {
				try {
					zos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 解压zip到指定的路径
	 * 
	 * @param zipFilePath
	 * @param descDirPath
	 * @param fileName
	 * @return 解压成功//true,解压失败//false
	 */
	public static boolean unzip(String zipFilePath, String descDirPath, String fileName) {
		// fileName is not checked; it names the subfolder of descDirPath that receives the
		// contents.
		if (TextUtils.isEmpty(zipFilePath) || TextUtils.isEmpty(descDirPath)) {
			return false;
		}
		boolean success = false;
		File zipFile = new File(zipFilePath);
		String unzipPath = descDirPath + File.separator + fileName;
		File tempFile = new File(unzipPath);
		if (!tempFile.exists()) {
			tempFile.mkdirs();
		}
		ZipFile zf = null;
		int BUFFER = 4096;
		byte buf[] = new byte[BUFFER];
		try {
			zf = new ZipFile(zipFile);
			// The trailing separator keeps the prefix test below from accepting a sibling folder
			// whose name merely begins with the same text.
			String unzipCanonicalPath = tempFile.getCanonicalPath() + File.separator;
			for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
				
				ZipEntry entry = ((ZipEntry) entries.nextElement());
                // Directory entries are skipped, because folders are created from each file
                // entry's parent path instead.
                if(entry.isDirectory()) continue;
				String zipEntryName = unzipPath + File.separator + entry.getName();
				// An entry whose name resolves outside the target, for example through ..
				// segments, aborts the whole extraction; files already written stay, and the
				// method returns false.
				if (!new File(zipEntryName).getCanonicalPath().startsWith(unzipCanonicalPath)) {
					throw new IOException("Entry is outside of the target dir: " + entry.getName());
				}
				
				// 判断路径是否存在,不存在则创建文件路径
				int zipEntryNameLastIndexOfW = zipEntryName.lastIndexOf(File.separator);
				// Whichever separator occurs later, the platform one or a forward slash, marks
				// where the parent folder path ends.
				int zipEntryNameLastIndexOf = zipEntryName.lastIndexOf("/");
				int lastIndex = -1;
				if(zipEntryNameLastIndexOfW > zipEntryNameLastIndexOf) {
					lastIndex = zipEntryName.lastIndexOf(File.separator);
				}else {
					lastIndex = zipEntryName.lastIndexOf("/");
				}
				String zipEntryPath = "";
				if (lastIndex != -1) {
					zipEntryPath = zipEntryName.substring(0, lastIndex);
				}
				File zipEntryFilePath = new File(zipEntryPath);
				if (!zipEntryFilePath.exists()) {
					zipEntryFilePath.mkdirs();
				}
				// An existing file is deleted and recreated so the copy starts from an empty file.
				File file = new File(zipEntryName);
				if (!file.exists()){
                    if(zipEntryFilePath.exists()){
                        file.createNewFile();
                    }
                }else{
                    //文件存在时，先删除，后创建
                    file.delete();
                    if(zipEntryFilePath.exists()){
                        file.createNewFile();
                    }
                }
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
				BufferedInputStream bis = null;
				try {
					bis = new BufferedInputStream(zf.getInputStream(entry));
					int readLen = 0;
					while ((readLen = bis.read(buf, 0, BUFFER)) != -1) {
						bos.write(buf, 0, readLen);
					}
					bos.flush();
				} finally {
					// The nested finally still closes the entry's input stream when closing the
					// output stream throws.
					try {
						bos.close();
					} finally {
						if (bis != null) {
							bis.close();
						}
					}
				}
				// success turns true after the first file is copied, so an archive without file
				// entries returns false even though nothing failed.
				success = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.e("ZipUtil", "---解压结果出异常了" + e.getMessage());
			// Any exception, including the outside-the-target check, is logged and makes the
			// result false.
			success = false;
		} finally {
			if (zf != null) {
				try {
					zf.close();
				} catch (IOException ex) {
				}
			}
		}
		return success;
	}

	/**
	 * 获取zip的文件列表
	 * 
	 * @param zipFilePath
	 * @return
	 */

	public static List<String> listZipEntries(String zipFilePath, String descDirPath, Context context) {
		// Names keep the archive's order, and directories get a suffix; on an error the names read
		// so far are returned instead of an exception.
		List<String> zipEntryNames = new ArrayList<String>();
		ZipFile zf = null;
		try {
			zf = new ZipFile(zipFilePath);
			Enumeration<?> entries = zf.entries();
			// descDirPath is created if missing, but no entry is written into it.
			File file = new File(descDirPath);
			if (!file.exists()) {
				file.mkdirs();
			}
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String zipEntryName = entry.getName();
				zipEntryNames.add(zipEntryName + (entry.isDirectory() ? "(文件夹)" : ""));
			}
		} catch (Exception e) {			
			Logger2.e("ZipUtil", "---解压结果出异常了" + e.getMessage());
			e.printStackTrace();
		} finally {
			try {
				if (zf != null) {
					zf.close();
				}
			} catch (IOException ex) {
			}
		}
		return zipEntryNames;
	}

}
