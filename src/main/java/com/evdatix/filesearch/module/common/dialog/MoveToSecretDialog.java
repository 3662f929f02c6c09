/*
 * Confirms and then moves a list of files into an encrypted private folder, recording each one in
 * the private-chest database with a thumbnail where one can be made. A tap on confirm shows a
 * progress dialog and, when a sure-listener was given, dismisses this dialog and starts a worker
 * thread over pathList. The worker skips directories, classifies each file by type and encrypts it
 * into Constands.secretChestAbsolute under the MD5 of its path. It then posts back to the
 * Handler's thread to close the progress dialog, warn about skipped directories and call the
 * sure-listener followed by the OnMoveFinish listener.
 */
package com.evdatix.filesearch.module.common.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.utils.Md5Encoder;
import com.evdatix.filesearch.module.category.adapter.PrivateChestDataBaseUtil;
import com.evdatix.filesearch.module.category.helper.Constands;
import com.evdatix.filesearch.module.category.helper.FileMimeTypeUtils;
import com.evdatix.filesearch.module.category.helper.FileType;
import com.evdatix.filesearch.module.category.helper.FileTypeUtils;
import com.evdatix.filesearch.module.category.interfaces.OnDialogSureListener;
import com.evdatix.filesearch.module.category.view.CMImageLoader;
import com.evdatix.filesearch.module.common.util.BitmapHelp;
import com.evdatix.filesearch.module.common.util.DESUtils;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.framework.common.base.BaseDialog;
import com.framework.common.utils.DisplayUtils;
import com.framework.common.view.IProgressDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;

/**
 * 移入隐私柜
 */
public class MoveToSecretDialog extends BaseDialog implements View.OnClickListener {

	private TextView noticeMessage;
	private TextView cacel;
	private TextView sure;
	private TextView title;
	private Context context;
	private List<String> pathList;
	private String path;
	private IProgressDialog dialog;
	/**
	 * Created on the thread that builds the dialog, so the completion block posted from the worker
	 * runs on that thread's Looper, normally the UI thread.
	 */
	private Handler handler = new Handler();
	boolean isSucess = false;
	/**
	 * Set by the worker when any path is a directory, and read in the posted completion to decide
	 * whether to show the can-not-move toast.
	 */
	boolean hasDir = false;

	private OnDialogSureListener listener;
	private int dirSize = 0;

	private OnMoveFinish onMoveFinishListener;
	private boolean isSure = false;

	public MoveToSecretDialog(Context context, List<String> pathList, OnDialogSureListener listener) {
		super(context, R.style.BaseDialog);
		this.context = context;
		this.pathList = pathList;
		for (String string : pathList) {
			Log.e("bug1", string);
		}
		this.listener = listener;
	}

	public void setOnMoveFinishListener(OnMoveFinish onMoveFinishListener) {
		this.onMoveFinishListener = onMoveFinishListener;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.dialog_move_to_recycle);
		Window window = getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.DialogPopupAnimation);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = DisplayUtils.getScreenWidth(mContext) - DisplayUtils.dip2px(mContext, 80);
		window.setAttributes(lp);
	}

	@Override
	public void findView() {
		noticeMessage = (TextView) findViewById(R.id.notice_message);
		cacel = (TextView) findViewById(R.id.cancle_txt);
		sure = (TextView) findViewById(R.id.sure_txt);
		title = (TextView) findViewById(R.id.yes_or_no_title);
	}

	@Override
	public void initData() {
		cacel.setOnClickListener(this);
		sure.setOnClickListener(this);
	}

	public void setDialogInfo(String mString) {
		noticeMessage.setText(mString);
	}

	public void setTitle(String st) {
		title.setText(st);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancle_txt:
			dismiss();
			break;
		case R.id.sure_txt:

			// Kept in a field so the worker's completion can dismiss it and clear the reference.
			dialog = new IProgressDialog(context);
			dialog.show(context.getString(R.string.is_moving));
			// setMoveToSecret runs only when a sure-listener was supplied at construction.
			if (listener != null) {
				setMoveToSecret();
			}
			break;

		}
	}

	private void setMoveToSecret() {
		// The confirm dialog closes at once; only the progress dialog stays up while the worker
		// runs.
		dismiss();
		if (pathList.size() > 0) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Files are handled one at a time in list order on the worker thread; a failed
					// encryption skips only that file's database record.
					for (String path : pathList) {
						File mFile = new File(path);
						if (mFile.isDirectory()) {
							hasDir = true;
							continue;
						}
						// The type checks run in this order, so a path matching several checks
						// takes the first; anything unmatched is stored as a generic file.
						if (FileMimeTypeUtils.isImageTypeFromPath(path)) {
							movePicToSecret(path, "img");
						} else if (FileMimeTypeUtils.isAudioTypeFromPath(path)) {
							movePicToSecret(path, "audio");
						} else if (FileMimeTypeUtils.isVideoTypeFromPath(path)) {
							movePicToSecret(path, "video");
						} else if (FileType.isApk(path)) {
							movePicToSecret(path, "apk");
						} else {
							Log.e("aaaaaa", path);
							movePicToSecret(path, "file");
						}
					}
					// The work after the loop is posted to the Handler because views and toasts
					// must be touched from its thread, not from the worker.
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;
							}
							if (hasDir) {
								ToastUtils.showLongToast(context,
										context.getString(R.string.can_not_move_dir1));
							}
							// onSure fires before onFinsh, so a caller using both sees the sure
							// callback first.
							if (listener != null) {
								Log.e("onsure", "onsure");
								listener.onSure();
							}
							if (onMoveFinishListener != null) {
								onMoveFinishListener.onFinsh();
							}

						}
					});
				}
			}).start();
		}
	}

	public boolean getIsSure() {
		return isSure;
	}

	private void movePicToSecret(String path, String type) {

		File picFile = new File(path);


		byte[] bytes = null;
		Bitmap bitmap = null;
		// Image and apk thumbnails are made from the original file before encryption; video
		// thumbnails are fetched only after encryption succeeds.
		if (type.equals("img")) {
			bitmap = BitmapFactory.decodeFile(path);
			bytes = BitmapHelp.compressScale(bitmap);
		}
		// apk图标作为缩略图
		if (type.equals("apk")) {
			Drawable drawable = FileTypeUtils.getApkIcon(mContext, path);
			bytes = BitmapHelp.compressScale(((BitmapDrawable) drawable).getBitmap());
		}
		// The MD5 of the full source path becomes the encrypted file's name, so the same path
		// always maps to the same target file.
		String key = Md5Encoder.md5(path);
		File secretPath = new File(Constands.secretChestAbsolute);
		if (!(secretPath.exists())) {
			// mkdir creates only the final directory, so the chest folder's parent must already
			// exist.
			secretPath.mkdir();
		}
		String targetPath = secretPath.getPath().toString() + "/" + key;
		boolean result = DESUtils.enCrypt(path, targetPath);
		if (result) {
			// Image, audio and video rows are stamped with the current time, while generic files
			// and apks keep the file's last-modified time; audio and generic files are stored
			// without a thumbnail.
			if (type.equals("img")) {
				PrivateChestDataBaseUtil.onOperationFavorite(picFile.getName(), path, System.currentTimeMillis(),
						picFile.length(), key, bytes, context);
			} else if (type.equals("audio")) {
				PrivateChestDataBaseUtil.onOperationFavorite(picFile.getName(), path, System.currentTimeMillis(),
						picFile.length(), key, null, context);
			} else if (type.equals("video")) {
				// Video thumbnails come only from CMImageLoader's memory cache; no frame is
				// decoded here.
				Bitmap mbitmap = getVideoBitmap(path);
				bytes = BitmapHelp.compressImage(mbitmap);
				PrivateChestDataBaseUtil.onOperationFavorite(picFile.getName(), path, System.currentTimeMillis(),
						picFile.length(), key, bytes, context);
			} else if (type.equals("file")) {
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				bytes = outputStream.toByteArray();
				PrivateChestDataBaseUtil.onOperationFavorite(picFile.getName(), path, picFile.lastModified(),
						picFile.length(), key, null, context);
			} else if (type.equals("apk")) {
				PrivateChestDataBaseUtil.onOperationFavorite(picFile.getName(), path, picFile.lastModified(),
						picFile.length(), key, bytes, context);
			}

		}
	}

	public Bitmap getVideoBitmap(String path) {
		CMImageLoader mImageLoader = CMImageLoader.getInstance();
		final Bitmap bitmap = mImageLoader.getBitmapFromMemoryCache(path);
		return bitmap;
	}

	/**
	 * Called on the Handler's thread after the whole batch, right after the sure-listener.
	 */
	public static interface OnMoveFinish {
		public void onFinsh();
	}

}
