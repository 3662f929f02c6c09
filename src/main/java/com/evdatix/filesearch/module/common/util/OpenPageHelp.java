/*
 * Picks an icon for a file from its extension and opens the file with a handler chosen from that
 * icon. getBitmapByExt maps an extension to a drawable id, and openFileByExt turns that id into a
 * numeric home type. openFileByHomeType then starts a viewer intent, the archive reader, the APK
 * installer or an open-with dialog for that type. The drawable id is thus both the icon and the
 * key that decides how the file is opened.
 */
package com.evdatix.filesearch.module.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.base.BaseFileOpenActivity;
import com.evdatix.filesearch.common.base.BaseFileOpenFragmentActivity;
import com.framework.common.utils.PackageUtil;
import com.evdatix.filesearch.module.category.activity.MoveFromAllFilesActivity;
import com.evdatix.filesearch.module.category.activity.ZipReadActivity;
import com.framework.common.utils.FileUtils;
import com.framework.common.utils.Logger2;
import loading.CustomToast;

import java.io.File;

public class OpenPageHelp {


    public static int getBitmapByExt(boolean isDirectory, String ext) {
        // Directories get the folder icon whatever ext holds.
        if (isDirectory) {
            return R.drawable.second_icon_folder;
        } else {
            // A null or empty extension, or one that matches no rule below, gets the unknown icon.
            if (!TextUtils.isEmpty(ext)) {
                // Rules are checked in order, and several use contains rather than equals, so the
                // first match wins. Thus docx gets the doc icon, xlsx the xls icon and pptx the
                // ppt icon, while htm does not contain html and falls through to unknown.
                if (ext.toLowerCase().equals("txt") || ext.toLowerCase().equals("log") || ext.toLowerCase().contains("ebk") || ext.toLowerCase().contains("xml")) {
                    return R.drawable.second_icon_txt;
                } else if (ext.toLowerCase().contains("html")) {
                    return R.drawable.second_icon_html;
                } else if (ext.toLowerCase().contains("doc")) {
                    return R.drawable.second_icon_doc;
                } else if (ext.toLowerCase().contains("pdf")) {
                    return R.drawable.second_icon_pdf;
                } else if (ext.toLowerCase().contains("ppt")) {
                    return R.drawable.second_icon_ppt;
                } else if (ext.toLowerCase().contains("xls")) {
                    return R.drawable.second_icon_xls;
                } else if (ext.toLowerCase().equals("apk")) {
                    return R.drawable.second_icon_apk;
                } else if (ext.toLowerCase().equals("zip") || ext.toLowerCase().equals("rar")) {
                    return R.drawable.second_icon_zip;

                } else if (ext.toLowerCase().equals("jpg") || ext.toLowerCase().equals("jpeg") || ext.toLowerCase().equals("png") || ext.toLowerCase().equals("bmp") || ext.toLowerCase().equals("gif")) {
                    return R.drawable.second_icon_image;

                } else if (ext.toLowerCase().equals("mp3") || ext.toLowerCase().equals("flac") || ext.toLowerCase().equals("ape") || ext.toLowerCase().equals("wav") || ext.toLowerCase().equals("mid") || ext.toLowerCase().equals("ogg")) {
                    return R.drawable.second_icon_mp3;
                } else if (ext.toLowerCase().equals("mp4") || ext.toLowerCase().equals("avi") || ext.toLowerCase().equals("3gp") || ext.toLowerCase().equals("rmvb") || ext.toLowerCase().equals("wmv")) {
                    return R.drawable.second_icon_movie;
                }
            }
            return R.drawable.second_icon_unknown;


        }

    }

    /**
     * type must be a drawable id returned by getBitmapByExt. The folder icon, or any other id,
     * matches no case and opens nothing.
     */
    public static void openFileByExt(Context mContext,String filePath, int type) {
        switch (type) {
            case R.drawable.second_icon_txt:
            case R.drawable.second_icon_html:
            case R.drawable.second_icon_doc:
            case R.drawable.second_icon_pdf:
            case R.drawable.second_icon_ppt:
            case R.drawable.second_icon_xls:
                // All text and office documents share home type 4, which picks an app from the
                // extension's MIME type; for example report.docx gets the doc icon and is opened
                // as type 4.
                OpenPageHelp.openFileByHomeType(4, mContext, filePath);
                break;
            case R.drawable.second_icon_zip:
                OpenPageHelp.openFileByHomeType(5, mContext, filePath);
                break;
            case R.drawable.second_icon_apk:
                OpenPageHelp.openFileByHomeType(6, mContext, filePath);
                break;
            case R.drawable.second_icon_image:
                OpenPageHelp.openFileByHomeType(1, mContext, filePath);
                break;
            case R.drawable.second_icon_mp3:
                OpenPageHelp.openFileByHomeType(2, mContext, filePath);
                break;
            case R.drawable.second_icon_movie:
                OpenPageHelp.openFileByHomeType(3, mContext, filePath);
                break;
            case R.drawable.second_icon_unknown:
                OpenPageHelp.openFileByHomeType(8, mContext, filePath);
                break;

        }
    }

    /**
     * homeType codes are 1 image, 2 audio, 3 video, 4 document, 5 zip or rar, 6 APK and 8 unknown;
     * any other value does nothing. A null path is ignored, and any exception, including one from
     * startActivity, is caught and only printed.
     */
    public static void openFileByHomeType(int homeType, Context mContext, String filePath) {
        if (filePath != null) {
            try {
                File file = new File(filePath);
                if (!file.exists()) {
                    // A missing file only shows a short toast built on the application context and
                    // opens nothing.
                    CustomToast.makeText(SampleApplicationLike.getContext(), SampleApplicationLike.getContext().getString(R.string.file_not_found), 1500).show();
                } else {
                    switch (homeType) {
                        case 1:
                            Intent imageIntent = new Intent(Intent.ACTION_VIEW);

                            imageIntent.setDataAndType(Uri.fromFile(file), "image/*");
                            // Starting an activity from a context that is not an Activity requires
                            // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                            if (mContext instanceof Activity) {

                            } else {
                                imageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            mContext.startActivity(imageIntent);
                            break;
                        case 3:
                            Intent movieIntent = new Intent(Intent.ACTION_VIEW);

                            movieIntent.setDataAndType(Uri.fromFile(file), "video/*");
                            if (mContext instanceof Activity) {

                            } else {
                                movieIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            mContext.startActivity(movieIntent);
                            break;
                        case 2:
                            Intent musicIntent = new Intent(Intent.ACTION_VIEW);
                            musicIntent.setDataAndType(Uri.fromFile(file), "audio/*");
                            if (mContext instanceof Activity) {

                            } else {
                                musicIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            mContext.startActivity(musicIntent);
                            break;
                        case 4:
                            Intent documentIntent = new Intent(Intent.ACTION_VIEW);
                            // The MIME type comes from the lower-cased text after the last dot, so
                            // /a/b.PDF gives pdf. With no dot, lastIndexOf returns -1 and the
                            // whole path is used as the extension.
                            String documentType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase());
                            documentIntent.setDataAndType(Uri.fromFile(file), documentType != null ? documentType : "*/*");
                            if (mContext instanceof Activity) {

                            } else {
                                documentIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            mContext.startActivity(documentIntent);
                            break;
                        // Zip and rar files both go to the in-app archive reader with the file's
                        // name and full path.
                        case 5:
                            //open zip
                            ZipReadActivity.startActivity(mContext, FileUtils.getFileName(filePath), filePath);
                            break;
                        case 6:
                            PackageUtil.installApk(mContext, new File(filePath));
                            break;
                        case 8:
                            Logger2.e("IFileUtil", "---无法打开的类型");
                            // The open-with dialog is shown by whichever of the three activity
                            // types the context is. Any other context fails the final cast, and
                            // that exception is caught below.
                            if (mContext instanceof BaseFileOpenActivity) {
                                ((BaseFileOpenActivity) mContext).showOpenDialog(filePath);
                            } else if (mContext instanceof BaseFileOpenFragmentActivity) {
                                ((BaseFileOpenFragmentActivity) mContext).showOpenDialog(filePath);
                            } else {
                                ((MoveFromAllFilesActivity) mContext).showOpenDialog(filePath);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
