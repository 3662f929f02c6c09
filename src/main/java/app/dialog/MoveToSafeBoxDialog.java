/*
 * Confirms moving selected files into the safe box, then copies each one on a background thread
 * into a per-type folder named by its MD5, records it in the local database and reports it to the
 * server. Clicking the confirm text shows a progress dialog and starts MoveWorker, which calls
 * moveFile for each file. moveFile copies the file and calls saveLocalInfo, then goes either
 * through uploadImage and requestUpload (thumbnail first, then metadata) or straight to
 * uploadSafeBoxInfo. The worker shares hasDirectory, hasFailure and moving with a Runnable posted
 * back through handler, which closes the progress dialog and then shows a toast or fires the
 * callbacks. Network calls are asynchronous, and their results do not feed back into the move
 * outcome.
 */
package app.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.utils.FileMd5Utils;
import com.framework.common.utils.ApkUtils;
import com.evdatix.filesearch.module.category.helper.FileTypeChecker;
import com.evdatix.filesearch.module.category.helper.FileTypes;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.module.category.helper.UploadRequestBuilder;
import com.evdatix.filesearch.module.category.view.ThumbnailCache;
import com.evdatix.filesearch.module.common.util.FileCopyUtil;
import com.evdatix.filesearch.module.common.util.ImageCompressor;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.framework.common.base.BaseDialog;
import com.framework.common.utils.DisplayUtils;
import com.framework.common.utils.Logger2;
import com.framework.db.bean.SafeBoxFileInfo;
import com.framework.db.dao.DbManager;

import app.callback.ConfirmListener;
import api.BaseObserver;
import api.ClickPathHelper;
import loading.ProgressDialog;
import schedulers.IoSchedulers;
import mainthread.MainSchedulers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog only asks for confirmation and is dismissed before the move runs, so every result
 * reaches the host through toasts, resultCallback or dismissListener.
 */
public class MoveToSafeBoxDialog extends BaseDialog implements View.OnClickListener {

    private TextView mTitle;
    private TextView noticeMessage;
    private TextView cancelText;
    private TextView sureText;
    private MoveListener moveListener;
    private String path;

    private TextView title;
    private Context context;
    private ConfirmListener resultCallback;
    private List<String> files;
    private ProgressDialog progressDialog;
    /**
     * The no-argument Handler constructor binds to the constructing thread's Looper, so the
     * worker's final Runnable runs there; the dialog must be built on a thread that has a Looper,
     * normally the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Set when any selected path is a directory; directories are skipped, and this flag wins over
     * hasFailure when the result toast is chosen. Neither flag is reset by this class, so both
     * carry over if startMove runs again on the same instance.
     */
    boolean hasDirectory = false;
    /** Set when a file could not be stored; the originals are then kept. */
    boolean hasFailure = false;
    /**
     * True while the worker loop runs; the posted Runnable checks that it is false before tearing
     * down the progress dialog.
     */
    boolean moving = false;
    private DismissListener dismissListener;
    /**
     * Type codes for moveFile: they choose the target folder and whether a preview image is
     * prepared (scaled picture, video thumbnail or APK icon).
     */
    private static final int TYPE_IMAGE = 1;
    private static final int TYPE_AUDIO = 2;
    private static final int TYPE_VIDEO = 3;
    private static final int TYPE_APK = 4;
    private static final int TYPE_FILE = 5;

    /**
     * files is kept by reference, so the worker iterates the caller's own list; with a null
     * resultCallback the confirm button does nothing.
     */
    public MoveToSafeBoxDialog(Context context, List<String> files, ConfirmListener
            resultCallback) {
        super(context, R.style.BaseDialog);
        this.context = context;
        this.files = files;
        this.resultCallback = resultCallback;

    }

    public void setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    public void setPath(String mPath) {
        this.path = mPath;
    }


    @Override
    public void setContentView() {
        // Reuses the recycle dialog's layout and replaces its title with the move-to-secret
        // string.
        setContentView(R.layout.dialog_move_to_recycle);
        title = (TextView) findViewById(R.id.yes_or_no_title);
        title.setText(R.string.move_to_secret);
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setWindowAnimations(R.style.DialogPopupAnimation);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Width is the screen width minus 80dp on the two sides together; on a 1080-pixel screen
        // where 80dp is 240 pixels, the dialog is 840 pixels wide.
        lp.width = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dpToPx(mContext, 80.0F);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void findView() {
        noticeMessage = (TextView) findViewById(R.id.notice_message);
        cancelText = (TextView) findViewById(R.id.cancle_txt);
        sureText = (TextView) findViewById(R.id.sure_txt);
        title = (TextView) findViewById(R.id.yes_or_no_title);


    }

    @Override
    public void initData() {
        cancelText.setOnClickListener(this);
        sureText.setOnClickListener(this);
    }

    /**
     * noticeMessage and title are only assigned in findView, so this and setTitle must be called
     * after findView has run.
     */
    public void setNoticeMessage(String noticeStr) {

        noticeMessage.setText(noticeStr);
    }

    public void setTitle(String titleStr) {
        title.setText(titleStr);
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {


            // Cancel only closes the dialog: nothing is moved and no callback fires.
            case R.id.cancle_txt:
                dismiss();
                break;
            case R.id.sure_txt:
                // A new ProgressDialog is built for each confirm and kept in the field so that the
                // worker's posted Runnable can dismiss it. If resultCallback is set, the progress
                // message appears, this dialog closes, and then the move starts in the background.
                progressDialog = new ProgressDialog(context);
                if (resultCallback != null) {
                    if (!progressDialog.isShowing()) {
                        progressDialog.showMessage(context.getString(R.string.is_moving));
                    }
                    dismiss();
                    startMove();
                }

                break;

        }
    }

    public void setMoveListener(MoveListener moveListener) {
        this.moveListener = moveListener;
    }

    public interface MoveListener {
        void onFinish();
    }

    /**
     * Public, so a host can start the move without the confirm click; with an empty list no worker
     * starts and neither callback fires.
     */
    public void startMove() {
        if (files.size() > 0) {
            (new MoveWorker()).start();
        }
    }

    /**
     * Runs the whole move off the main thread, one file at a time in list order, because hashing,
     * decoding and copying block.
     */
    private class MoveWorker extends Thread {
        private MoveWorker() {
        }

        public void run() {

            if (MoveToSafeBoxDialog.this.files != null && MoveToSafeBoxDialog.this.files.size() != 0) {


                // Each entry is a path. Directories only raise the flag; files are hashed so that
                // content already stored is recognised by its MD5 whatever its name or location.
                for (String files : MoveToSafeBoxDialog.this.files) {
                    MoveToSafeBoxDialog.this.moving = true;
                    File oldFile = new File(files);

                    if (oldFile.isDirectory()) {
                        MoveToSafeBoxDialog.this.hasDirectory = true;
                    } else {
                        String md5 = FileMd5Utils.md5(files);
                        SafeBoxFileInfo boxFileInfo = DbManager.getInstance(context).querySafeBoxFileInfoByMd5(md5);
                        Logger2.e("boxFileInfo", "boxFileInfo" + boxFileInfo);
                        // A file whose content already has a safe box record is skipped: that
                        // content is stored. The record is written by saveLocalInfo after a
                        // successful copy.
                        if (boxFileInfo == null) {
                            // The checks run in this order, so a path that passes more than one
                            // check takes the first matching branch; APKs and unmatched files both
                            // end up in the general file folder.
                            boolean isSuccess = false;
                            if (FileTypeChecker.isPicture(files)) {
                                isSuccess = moveFile(files, TYPE_IMAGE);
                            } else if (FileTypeChecker.isAudio(files)) {
                                isSuccess = moveFile(files, TYPE_AUDIO);
                            } else if (FileTypeChecker.isVideo(files)) {
                                isSuccess = moveFile(files, TYPE_VIDEO);
                            } else if (FileTypes.isApk(files)) {
                                isSuccess = moveFile(files, TYPE_APK);
                            } else {
                                isSuccess = moveFile(files, TYPE_FILE);
                            }

                            Logger2.e("isSuccess", "isSuccess" + isSuccess + "---" + oldFile.exists());
                            // Failure is judged by whether a copy exists at the path storedPath
                            // computes, not by moveFile's return value, which only reports whether
                            // an upload request was started. A copy that succeeded but whose
                            // metadata request failed to start still counts as stored.
                            if (!new File(storedPath(files, md5)).exists()) {
                                MoveToSafeBoxDialog.this.hasFailure = true;
                            }

                        }
                    }

                }

                // Cleared before posting so that the Runnable, which runs later on the handler's
                // thread, sees the loop as finished.
                MoveToSafeBoxDialog.this.moving = false;
                // The outcome is reported on the handler's thread because the progress dialog,
                // toasts and callbacks touch the UI.
                MoveToSafeBoxDialog.this.handler.post(new Runnable() {
                    public void run() {
                        if (!MoveToSafeBoxDialog.this.moving) {
                            if (MoveToSafeBoxDialog.this.progressDialog != null && MoveToSafeBoxDialog.this
                                    .progressDialog
                                    .isShowing()) {
                                MoveToSafeBoxDialog.this.progressDialog.dismiss();
                                MoveToSafeBoxDialog.this.progressDialog = null;
                            }

                            // If any path was a directory, only that toast shows, even when files
                            // also failed, and neither callback fires.
                            if (MoveToSafeBoxDialog.this.hasDirectory) {
                                ToastUtils.showLongToast(context, context.getString(R.string.can_not_move_dir1));
                            } else if (MoveToSafeBoxDialog.this.hasFailure) {
                                // A file that was not stored must not be deleted by the host.
                                ToastUtils.showLongToast(context, context.getString(R.string.move_in_fail));
                            } else {
                                // Reached only when every file was stored or already present;
                                // onSure receives false, and then dismissListener is told the
                                // operation completed.
                                if (resultCallback != null) {
                                    resultCallback.onSure(false);
                                }
                                if (dismissListener != null) {
                                    dismissListener.onComplete();
                                }
                            }
                        }

                    }
                });
            }
        }

    }

    /** Where the file's content is stored in the chest: its type's folder, under its MD5. */
    private static String storedPath(String sourceFilePath, String md5) {
        // The folder choice mirrors moveFile: pictures, audio and video get their own folders, and
        // APKs and everything else share FILE_PATH. For example, an audio file with hash h
        // resolves to AUDIO_PATH + "/" + h. Changing one method without the other makes stored
        // files count as failures.
        String dir = FileTypeChecker.isPicture(sourceFilePath) ? StoragePaths.PICTURE_PATH
                : FileTypeChecker.isAudio(sourceFilePath) ? StoragePaths.AUDIO_PATH
                : FileTypeChecker.isVideo(sourceFilePath) ? StoragePaths.VIDEO_PATH : StoragePaths.FILE_PATH;
        return dir + "/" + md5;
    }

    /**
     * Copies one file into its type folder under its MD5, saves the local record and starts the
     * server uploads. Returns false if a picture can't be decoded or the copy fails; otherwise
     * returns whether an upload request was started, not whether it succeeded.
     */
    private boolean moveFile(String sourceFilePath, int type) {
        File file = new File(sourceFilePath);
        // The MD5 becomes the stored file name, with no extension, so the same content always
        // lands at the same path.
        String fileMd5 = FileMd5Utils.md5(sourceFilePath);
        File oldFile = new File(sourceFilePath);
        byte[] img = null;
        File targetFile = null;
        switch (type) {
            case TYPE_IMAGE:
                // An undecodable picture stops here before anything is copied, so the worker finds
                // no stored file and sets hasFailure.
                Bitmap bitmap = BitmapFactory.decodeFile(sourceFilePath);
                if (bitmap == null) {
                    return false;
                }
                img = ImageCompressor.compressBitmap(bitmap);
                targetFile = new File(StoragePaths.PICTURE_PATH);
                break;
            case TYPE_VIDEO:
                targetFile = new File(StoragePaths.VIDEO_PATH);
                // Video and APK previews are optional: without a thumbnail or icon, img stays null
                // and only metadata is uploaded.
                Bitmap bit = loadThumbnail(sourceFilePath);
                if (bit != null) {
                    img = ImageCompressor.compressThumbnail(bit);
                }

                break;

            case TYPE_AUDIO:
                targetFile = new File(StoragePaths.AUDIO_PATH);
                break;

            case TYPE_FILE:
                targetFile = new File(StoragePaths.FILE_PATH);
                break;

            case TYPE_APK:
                targetFile = new File(StoragePaths.FILE_PATH);

                BitmapDrawable drawable = (BitmapDrawable) ApkUtils.getApkIcon(sourceFilePath);
                if (drawable != null) {
                    img = ImageCompressor.compressBitmap(drawable.getBitmap());
                }
                break;

            default:
                targetFile = new File(StoragePaths.FILE_PATH);

                break;

        }


        // mkdirs also creates missing parent folders; its result isn't checked, so a folder that
        // can't be created shows up as a failed copy.
        if (!targetFile.exists()) {
            targetFile.mkdirs();
        }

        String targetPath = targetFile.getAbsolutePath() + "/" + fileMd5;


        // One timestamp is shared by the local record and every upload, so all of them carry the
        // same update time.
        long updateTime = System.currentTimeMillis();
        boolean encryptSuccess = FileCopyUtil.copyFile(sourceFilePath, targetPath);
        Logger2.e("enCrypt", "enCrypt" + encryptSuccess);
        if (encryptSuccess) {

            // The local record is written before any upload, with an empty thumbnail string; it is
            // what makes the worker's MD5 lookup skip this content next time.
            saveLocalInfo(img, file.length(), fileMd5, updateTime, file.getName(), sourceFilePath, "");


            boolean isSuccess = false;
            // With a preview, the image upload is tried first. uploadImage returns false only when
            // its cache file can't be opened or closed, and then the metadata is sent without a
            // thumbnail.
            if (img != null) {
                isSuccess = uploadImage(oldFile, img, file.length(), updateTime, file.getName(), sourceFilePath, fileMd5);


                if (!isSuccess) {

                    isSuccess = uploadSafeBoxInfo(img, file.length(), updateTime, file.getName(), sourceFilePath, fileMd5, "");
                }
            } else {
                isSuccess = uploadSafeBoxInfo(img, file.length(), updateTime, file.getName(), sourceFilePath, fileMd5, "");

            }
            Logger2.e("secret", "isSuccess" + "---" + isSuccess);

            return isSuccess;

        } else {
            // After a failed copy, any partial target is removed so that the worker's existence
            // check reports the failure.
            File target = new File(targetPath);
            if (target.exists()) {
                target.delete();
            }
        }

        return false;
    }

    /**
     * Called from the worker thread for each newly copied file; it stores the preview bytes, size,
     * MD5, time, name and original path in one record.
     */
    public void saveLocalInfo(byte[] img, long size, String md5, long updateTime, String title, String path, String thumb) {
        SafeBoxFileInfo info = new SafeBoxFileInfo();
        info.setImg(img);
        info.setFileLength(size);
        info.setFileMd5(md5);
        info.setUploadUpdateTime(updateTime);
        info.setTitle(title);
        info.setPath(path);
        info.setThumbnail(thumb);

        DbManager.getInstance(context).saveSafeBoxFileInfo(info);
    }

    /**
     * Returns whatever ThumbnailCache holds for the path; moveFile's video branch handles a null
     * result.
     */
    public Bitmap loadThumbnail(String path) {
        return ThumbnailCache.getInstance().getBitmap(path);

    }


    /**
     * Two-pass decode: the first pass reads only the dimensions, and the second decodes with a
     * sample size. For a 1080×1920 image with target 100 and thumbType 0, inSampleSize is 1080/100
     * + 1 + 0 = 11 and the height becomes 1920/11 = 174. Widths at or below the target decode at
     * full size; null input or any Throwable yields null.
     */
    public Bitmap decodeSampledBitmap(byte[] source, int targetSizeWidth, int thumbType) {
        Bitmap b = null;
        if (source != null) {
            try {
                // 根据缩略图大小为BitmapFactory.Options设置inSampleSize的值
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(source, 0, source.length, options);

                int width = options.outWidth;
                int height = options.outHeight;
                if (width > targetSizeWidth) {
                    options.inSampleSize = width / targetSizeWidth + 1 + thumbType;
                    height /= options.inSampleSize;

                    options.outWidth = targetSizeWidth;
                    options.outHeight = height;
                }

                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                b = BitmapFactory.decodeByteArray(source, 0, source.length, options);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        return b;
    }


    // Writes a downscaled JPEG of the thumbnail into a cache file (never the source) and uploads it
    public boolean uploadImage(File source, byte[] thumbnail, long fileLength,
                               long uploadUpdateTime,
                               String title, String path, String fileMd5) {
        // res becomes true once the request is handed to requestUpload, before any server answer;
        // a failure to close the stream sets it back to false even though the request was already
        // sent.
        OutputStream outputStream = null;
        boolean res = false;

        try {
            Bitmap drumBit = decodeSampledBitmap(thumbnail, 100, 0);
            List<File> fileList = new ArrayList<File>();
            // The cache file is named by MD5, so moving the same content again overwrites it.
            File file = new File(SampleApplicationLike.getContext().getCacheDir(), fileMd5 + ".jpg");
            outputStream = new FileOutputStream(file);
            drumBit.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            fileList.add(file);
            /*文件上傳*/
            MultipartBody multipartbody = UploadRequestBuilder.buildMultipartBody("file", fileList);

            // The original preview bytes, not the JPEG, travel on to the metadata upload; the
            // params map is empty, so the multipart part is the only payload.
            requestUpload(new HashMap<>(), multipartbody, thumbnail, fileLength, uploadUpdateTime, title, path, fileMd5);
            res = true;
        } catch (FileNotFoundException e) {
            Logger2.i("error", "e" + e.toString());
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    Logger2.i("error", "e" + e.toString());
                    res = false;
                    e.printStackTrace();
                }
            }
        }


        return res;
    }

    public void requestUpload(final Map<String, RequestBody> params, MultipartBody multipartbody, final byte[] thumbnail,
                              final long fileLength, final long uploadUpdateTime, final String title, final String path, final String fileMd5) {


        // The upload is subscribed on the IO scheduler, and its result is handled on the main
        // thread.
        SampleApplicationLike.getNetService().uploadImages(params, multipartbody.parts())
                .subscribeOn(IoSchedulers.io())
                .observeOn(MainSchedulers.mainThread())
                .subscribe(new BaseObserver() {
                               @Override
                               public void onSuccess(Object respObj) {
                                   ResponseBody responseBody = (ResponseBody) respObj;
                                   handleResponse(responseBody);
                               }

                               public void handleResponse(ResponseBody responseBody) {
                                   try {
                                       String value = responseBody.string();
                                       Logger2.e("value", value);
                                       if (!TextUtils.isEmpty(value)) {
                                           JSONObject json = new JSONObject(value);
                                           // The server's "obj" field becomes the thumbnail
                                           // reference in the metadata upload. An empty body sends
                                           // no metadata at all, and a read or parse error is only
                                           // logged.
                                           String thumbNail = json.optString("obj");
                                           Logger2.e("thumbnail", thumbNail);

                                           uploadSafeBoxInfo(thumbnail, fileLength, uploadUpdateTime, title, path,
                                                   fileMd5, thumbNail);
                                       }
                                   } catch (JSONException e) {
                                       Logger2.e("value uploadImg", e.getMessage());
                                       e.printStackTrace();
                                   } catch (IOException e) {
                                       e.printStackTrace();
                                   }
                               }

                               @Override
                               public void onFailure(String errorMsg) {
                                   Logger2.e("value uploadImg", "error" + errorMsg);
                                   // On failure the metadata is still sent without a thumbnail,
                                   // but here title and path go through ClickPathHelper.encode;
                                   // the success path sends them as given.
                                   uploadSafeBoxInfo(thumbnail, fileLength, uploadUpdateTime, ClickPathHelper.encode(title), ClickPathHelper.encode(path),
                                           fileMd5, "");
                               }
                           }
                );


    }

    /**
     * Sends a one-element JSON array with the file's metadata; img is a parameter but is not put
     * into the JSON. Returns true as soon as the request is subscribed and false only if building
     * the JSON throws; the server's reply is only logged.
     */
    public boolean uploadSafeBoxInfo(byte[] img, long length, long uploadTime, String title, String path, String fileMd5, String thumb) {
        boolean res = false;
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fileLength", length);
            jsonObject.put("uploadUpdateTime", uploadTime);
            jsonObject.put("title", title);
            jsonObject.put("path", path);
            jsonObject.put("fileMd5", fileMd5);
            jsonObject.put("thumbnail", thumb);

            jsonArray.put(jsonObject);


            SampleApplicationLike.getNetService().uploadSafeBox(jsonArray.toString())
                    .subscribeOn(IoSchedulers.io())
                    .observeOn(MainSchedulers.mainThread())
                    .subscribe(new BaseObserver() {
                                   @Override
                                   public void onSuccess(Object respObj) {
                                       ResponseBody responseBody = (ResponseBody) respObj;
                                       handleResponse(responseBody);
                                   }

                                   public void handleResponse(ResponseBody responseBody) {
                                       try {
                                           String value = responseBody.string();
                                           Logger2.e("resp uploadSafeBoxInterface", "value" + value);

                                       } catch (IOException e) {
                                           Logger2.e("resp uploadSafeBoxInterface", "e111" + e);
                                           e.printStackTrace();
                                       }
                                   }

                                   @Override
                                   public void onFailure(String errorMsg) {
                                       Logger2.e("resp uploadSafeBoxInterface", "error" + errorMsg);
                                   }
                               }
                    );
            res = true;
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.e("error", "error" + e);
        }
        return res;
    }

    public interface DismissListener {
        void onComplete();
    }
}
