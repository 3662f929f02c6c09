/*
 * Builds lists of FileInfo from the cursor that FileCategoryHelper returns for a category and sort
 * method. Each row's _data path is turned into a FileInfo by ApkIconHelper. loadFiles also reads
 * two saved settings and filters rows by them, while searchFiles keeps every row the keyword query
 * yields. Both methods open the cursor, copy rows into a fresh list in cursor order, and close the
 * cursor in a finally block, so a caller gets a plain list and never holds a cursor.
 */
package com.evdatix.filesearch.module.category.helper;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.utils.SharedPrefsHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileQueryHelper2 {

    //获取相应类型的所有文件
    public static List<FileInfo> loadFiles(Context context, FileCategoryHelper.FileCategoryType pFileCategoryType, FileCategoryHelper.SortMethod method){
        // When ShowOrHiddingFiles is false, files whose name starts with a dot are skipped;
        // isFilterSmall only affects the Picture category.
        SharedPrefsHelper sharedPrefsHelper = SharedPrefsHelper.getInstance(context, "SettingActivity");
        //是否显示隐藏文件
        boolean isShow = sharedPrefsHelper.getBoolean("ShowOrHiddingFiles", false);
        //是否过滤小图
        boolean isFilterSmall = SharedPrefsHelper.getInstance(context, "").getBoolean("isFilterSmall", false);
        //存放数据库查询结果的集合
        List<FileInfo> fileInfos = new ArrayList<>();
        //图片，视频等文件管理帮助类
        FileCategoryHelper fileCategoryHelper = new FileCategoryHelper(context);
        //获取所有类型的数据
        Cursor c = null;
        try{
            c = fileCategoryHelper.queryByCategory(pFileCategoryType, method);
            fileInfos.clear();
            while (c != null && c.moveToNext()){
                //获得每一个文件的绝对路径
                String path = c.getString(c.getColumnIndex("_data"));
                //封装文件数据
                FileInfo fi = ApkIconHelper.getFileInfo(path);
                //通过路径创建一个文件对象
                File f = new File(path);
                // File.isFile() is false for a path that no longer exists or is a directory, so
                // such rows are dropped even when hidden files are shown.
                if (f.isFile() && fi != null){
                    if (!isShow){
                        if (fi!=null&&!(new File(path).getName().startsWith("."))){
                            if (pFileCategoryType.equals(FileCategoryHelper.FileCategoryType.Picture)){
                                if (isFilterSmall){
                                    // Only images whose fileSize exceeds 30*1000 = 30000 are kept:
                                    // one of 25000 is dropped, one of 40000 is added.
                                    if(fi.fileSize>30*1000){
                                        fileInfos.add(fi);
                                    }
                                }else{
                                    fileInfos.add(fi);
                                }
                            }else{
                                fileInfos.add(fi);
                            }

                        }
                    }else{
                        fileInfos.add(fi);
                    }
                }
            }
        }catch (Exception e){
            // Any exception ends the loop, and the rows gathered before it are still returned.
            e.printStackTrace();
        }finally {
            if (c != null) {
                c.close();
            }
        }

        return fileInfos;
    }

    //根据传入的关键字查询相关数据
    public static List<FileInfo> searchFiles(Context context, FileCategoryHelper.FileCategoryType pFileCategoryType, FileCategoryHelper.SortMethod method, String keywords){
        List<FileInfo> fileInfos = new ArrayList<>();
        FileCategoryHelper fileCategoryHelper = new FileCategoryHelper(context);
        Cursor c = null;
        try{
            c = fileCategoryHelper.queryByKeyword(pFileCategoryType, keywords, method);
            // Rows are not checked against the file system or the hidden and small-image settings
            // here, so results can include entries that loadFiles would skip.
            while (c.moveToNext()){
                //获得每一个文件的绝对路径
                String path = c.getString(c.getColumnIndex("_data"));
                Log.i("TAG", path);
                //封装文件数据
                FileInfo fi = ApkIconHelper.getFileInfo(path);
                fileInfos.add(fi);
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (c != null) {
                c.close();
            }
        }
        return fileInfos;
    }



}
