/*
 * Deletes media files through the MediaStore content resolver and copies files with stream loops.
 * Each delete falls back to File.delete when the resolver does not report exactly one removed row.
 * copyFile also deletes its source through deleteImageFile once the copy is written, so it acts as
 * a move, while copyFileLargeBuffer leaves the source in place.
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

public class MediaFileUtils {
    /**
     * Set by the constructor, but the static methods here take their own Context and never read
     * this field.
     */
    private Context context;

    public MediaFileUtils(Context context) {
        this.context = context;
    }

    /**
     * The path is matched exactly against the media data column. Success needs exactly
     * one deleted media row. Any other count falls back to deleting the file directly.
     */
    public static boolean deleteImageFile(Context context, String filePath) {
        boolean result= false;
        String where = MediaStore.MediaColumns.DATA + " = ?";
        String[] selectionArgs = { filePath };
        ContentResolver contentResolver = context.getContentResolver();
        Uri filesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // 删除图片
        if (contentResolver.delete(filesUri, where, selectionArgs)==1) {
            result=true;
        }else{
            File file = new File(filePath);
            result=file.delete();
        }
        return result;
    }
    public static boolean deleteVideoFile(Context context, String filePath) {
        boolean result= false;
        // The path is matched with LIKE, so a % or _ in it acts as a wildcard and may match
        // several rows. Success still needs a count of exactly one; otherwise the result of
        // File.delete is returned.
        String where = MediaStore.Video.VideoColumns.DATA + " LIKE ?";
        String[] selectionArgs = { filePath };
        ContentResolver contentResolver = context.getContentResolver();
        Uri filesUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // 删除视频文件
        if (contentResolver.delete(filesUri, where, selectionArgs)==1) {
            result=true;
        }else{
            File file = new File(filePath);
            result= file.delete();
        }
        return result;
    }

    public static void deleteAudioFile(Context context, String filePath) {
        String where = MediaStore.Audio.AudioColumns.DATA + " LIKE ?";
        String[] selectionArgs = { filePath };
        ContentResolver contentResolver = context.getContentResolver();
        Uri filesUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;


        // 删除音乐文件
       if (contentResolver.delete(filesUri, where, selectionArgs)!=1) {

            File file = new File(filePath);

            file.delete();

        }
    }



    public static boolean copyFile(Context context,File from,File dest){
        FileInputStream is =null;
        FileOutputStream os =null;
        boolean result = false;
        try {
            is = new FileInputStream(from);
            os = new FileOutputStream(dest);
            // Data moves in 1 KB chunks until read returns -1 at the end of input.
            byte[] bytes = new byte[1024];
            int length;
            while(-1!=(length = is.read(bytes))) {
                os.write(bytes, 0, length);
            }
            os.flush();
            os.close();
            // This runs only after every byte has been written and the output closed. Its own
            // result is ignored, so true means the copy finished even if the source remains.
            deleteImageFile(context,from.getAbsolutePath());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(is!=null)
                is.close();
                if(os!=null)
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A failure while closing in the finally block turns an earlier success into
                // false.
                result = false;
            }
        }
        return result;
}

    public static boolean copyFileLargeBuffer(Context context,File from,File dest){
        FileInputStream is =null;
        FileOutputStream os =null;
        try {
            is = new FileInputStream(from);
            os = new FileOutputStream(dest);
            byte[] bytes = new byte[32*1024];
            int length;
            while(-1!=(length = is.read(bytes))) {
                os.write(bytes, 0, length);
            }
            // The finally block still runs after this return, but a close failure there is only
            // printed and cannot change the returned value.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
           return false;
        } finally {
            try {
                if(is!=null)
                is.close();
                if(os!=null)
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
