/*
 * Shows the safe-box videos in a list with the same edit-mode flow as the pictures: long-press or
 * the edit button enters selection mode, taps then toggle items, and setSelectedCount keeps the
 * title, details button and select-all label in step. In normal mode a tap copies the MD5-named
 * file from VIDEO_PATH into a .temp folder under SAFE_BOX_PATH, on a background thread. That copy
 * is then handed through ACTION_VIEW to an app that handles its MIME type. Moving out runs
 * adapter.restoreSelected on a worker thread and returns to the UI thread to refresh. A back press
 * leaves edit mode before it closes the screen.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.dialog.DeleteConfirmDialog;

import app.callback.ConfirmListener;

import loading.ProgressDialog;

import api.ClickPathHelper;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.module.category.adapter.SecretVideoAdapter;
import com.evdatix.filesearch.module.category.helper.FileTypeChecker;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.module.category.helper.StorageUtils;
import com.evdatix.filesearch.module.category.view.FolderDetailsDialog;
import com.evdatix.filesearch.module.common.util.FileCopyUtil;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.framework.common.utils.Logger2;
import com.framework.db.bean.SafeBoxFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowVideoSecretActivity extends BaseSecretOprateActivity {

	private SecretVideoAdapter adapter;
	private ListView lv;
	private View line;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_secret_chest;
	}

	@Override
	public void initData() {
		title.setText(getString(R.string.secret_category_video));
		initClinck();
	}

	/**
	 * Leaves edit mode: restores the edit bar, hides the bottom menu, clears all checks, resets
	 * the select_all label and the video title, and redraws the list.
	 */
	private void cancel() {
		llEdit.setVisibility(View.VISIBLE);
		bootomMenu.setVisibility(View.GONE);
		adapter.setEditMode(false);
		adapter.cancelAll();
		allSelect.setText(getString(R.string.select_all));
		title.setText(getString(R.string.secret_category_video));
		adapter.notifyDataSetChanged();
		 
	}

	/**
	 * Enters edit mode and keeps any check already made, so a long-press selection survives.
	 */
	private void edit() {
		llEdit.setVisibility(View.GONE);
		bootomMenu.setVisibility(View.VISIBLE);
		adapter.setEditMode(true);
		adapter.notifyDataSetChanged();
		moveOut.setText(getString(R.string.move_out));
	}

	private void initClinck() {

		delete.setOnClickListener(new View.OnClickListener() {
			// Held by the listener and replaced on each delete click with the adapter's current
			// selection; here it only supplies the first file's title.
			private List<SafeBoxFileInfo> selectedFiles;

			@Override
			public void onClick(View v) {
				// The dialog is shown before its texts are set. With 2 checked and first title
				// clip.mp4 the message is confirm_delete_files + "clip.mp4...(2" + projects +
				// ")?", while a single file shows only its title. Deletion and cancel run only on
				// confirm.
				if (adapter.getCheckedCount() > 0) {
					DeleteConfirmDialog deleteConfirmDialog = new DeleteConfirmDialog(ShowVideoSecretActivity.this, new ConfirmListener() {
						@Override
						public void onSure(boolean checked) {
							adapter.deleteSelected();
							cancel();

						}
					});
					deleteConfirmDialog.setTitle(getString(R.string.file_delete));
					deleteConfirmDialog.show();
					deleteConfirmDialog.updateTipVisibility(true);
					int checkedCount = adapter.getCheckedCount();
					selectedFiles = adapter.getSelectedFiles();
					String ss = selectedFiles.get(0).getTitle();

					if (checkedCount > 1) {
						deleteConfirmDialog.setTexts(getString(R.string.delete_dialog_title), getString(R.string.confirm_delete_files) + ss + "...(" + checkedCount + getString(R.string.projects) + ")?", getString(R.string.sure_to_delete));
					} else {
						deleteConfirmDialog.setTexts(getString(R.string.delete_dialog_title), getString(R.string.confirm_delete_files) + ss, getString(R.string.sure_to_delete));
					}

				} else {
					ToastUtils.showLongToast(ShowVideoSecretActivity.this, getString(R.string.Choice_empty));
				}
			}
		});
		details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only for exactly one checked item. The name is taken from the stored path,
				// and the size from getFileLength, formatted by StorageUtils.
				if (adapter.getCheckedCount() == 1) {
					final FolderDetailsDialog folderDetailsDialog = new FolderDetailsDialog(ShowVideoSecretActivity.this);
					folderDetailsDialog.build();
					folderDetailsDialog.show();
					folderDetailsDialog.hideInclude();
					folderDetailsDialog.hideCreateTime();

					SafeBoxFileInfo checkedInfo = adapter.getSelectedFiles().get(0);
					String mPath = checkedInfo.getPath();
					// The stored path, less the external storage directory, follows the SD-card label.
					mPath = StoragePaths.relativeToStorage(mPath);
					String name = new File(checkedInfo.getPath()).getName();
					String formatSize = StorageUtils.formatSize(checkedInfo.getFileLength(), false);
					name = getString(R.string.music_file_name) + name;
					folderDetailsDialog.setFolderName(name);
					folderDetailsDialog.setFolderSize(getString(R.string.music_file_size) + formatSize);
					folderDetailsDialog.setPath(getString(R.string.original_path) + getString(R.string.SD_card) + mPath);
					folderDetailsDialog.setConfirmListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							folderDetailsDialog.dismiss();
						}
					});

				}
			}
		});
		allSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The visible label chooses between checking all and clearing all, then
				// setSelectedCount rewrites the title, the details state and the label.
				if (allSelect.getText().equals(getString(R.string.select_all))) {
					adapter.selectAll();
					allSelect.setText(getString(R.string.unselect_all));
				} else {
					adapter.cancelAll();
					allSelect.setText(getString(R.string.select_all));
				}
				setSelectedCount();
				adapter.notifyDataSetChanged();
			}
		});
		cancelEdit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This button checks videoList again: if the list is empty it disables and greys
				// itself instead of entering edit mode.
				if (videoList.size() == 0) {
					edit.setEnabled(false);
					edit.setTextColor(getResources().getColor(R.color.color_999999));
				} else {
					edit.setEnabled(true);
					edit();
				}

			}
		});

		// Checks the pressed row, enters edit mode and refreshes the counters. Returning true
		// stops the plain click from also firing.
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.checkPosition(position);
				edit();
				setSelectedCount();
				return true;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter.isEditMode()) {
					adapter.toggleItem(position, view);
					setSelectedCount();
				} else {

					// The loading dialog is shown here and dismissed from the worker thread once
					// the copy ends, whether or not it succeeded.
					final ProgressDialog dialog = new ProgressDialog(ShowVideoSecretActivity.this);
					dialog.showMessage(getResources().getString(R.string.loading));
					List<String> child = new ArrayList<String>();
					SafeBoxFileInfo string = videoList.get(position);
					String filePath = string.getPath();
					//加密的文件名 md5的形式
					String md5 = string.getFileMd5();
					//解密后使用的文件名
					final String fileTitle = string.getTitle();
					child.add(filePath);

					//生成一个临时文件，去临时文件进行解密
					String external_storage = StoragePaths.SAFE_BOX_PATH + "/.temp";
					File tempFile = new File(external_storage);
					if(!tempFile.exists()){
						tempFile.mkdir();
					}
					final String mPath = StoragePaths.VIDEO_PATH+"/"+md5;
					final String newFile = external_storage +"/"+fileTitle;

					// Copying runs off the UI thread. When copyFile returns false the dialog
					// closes and nothing opens.
					new Thread(new Runnable() {
						@Override
						public void run() {
							boolean decrypt = FileCopyUtil.copyFile(mPath, newFile);
							Logger2.e("decrypt", "decrypt" + decrypt);
							if(dialog!=null&&dialog.isShowing()){
								dialog.dismiss();
							}
							if(decrypt){
								uploadClickInfo(2, -1,ClickPathHelper.getClickPath(newFile));
								Intent intent = new Intent();
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setAction(android.content.Intent.ACTION_VIEW);
								// If the MIME lookup or startActivity throws, for example when no
								// app handles the type, the catch posts an Unknown_type toast
								// through runOnUiThread.
								try {
									String type = FileTypeChecker.getMimeType(newFile);

									intent.setDataAndType(Uri.fromFile(new File(newFile)), type);
									startActivity(intent);
								} catch (Exception e) {
									// Toasts need a looper, so show it on the UI thread
									runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(ShowVideoSecretActivity.this, getString(R.string.Unknown_type), Toast.LENGTH_SHORT).show();
										}
									});
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
			}
		});

	}

	/**
	 * Details is enabled only for exactly one checked row. A count equal to videoList.size(), for
	 * example 3 of 3, marks everything checked and shows unselect_all. A smaller count, such as 2
	 * of 3, shows select_all.
	 */
	private void setSelectedCount() {
		int count = adapter.getCheckedCount();
		title.setText(getString(R.string.selected) + count);
		if (count == 1) {
			details.setEnabled(true);
			details.setTextColor(getResources().getColor(R.color.text_seleted_color_gray_white));
		} else {
			details.setEnabled(false);
			details.setTextColor(Color.GRAY);
		}
		if (count == videoList.size()) {
			adapter.selectAll();
			allSelect.setText(getString(R.string.unselect_all));
		}
		if (count < videoList.size()) {
			allSelect.setText(getString(R.string.select_all));
		}
	}

	/**
	 * The given view becomes a non-selectable footer, and line is looked up inside it. An empty
	 * videoList greys and disables the edit button and shows the no-data layout.
	 */
	@Override
	protected void setAdapter(View view) {
		lv = (ListView) findViewById(R.id.lv_secret_chest);
		line = view.findViewById(R.id.horrozotal_line);
		lv.addFooterView(view, null, false);
		Log.e("videoList", videoList.size() + "");
		adapter = new SecretVideoAdapter(getApplicationContext(), videoList, lv,1);
		lv.setAdapter(adapter);
		if (videoList.size() == 0) {
			edit.setTextColor(getResources().getColor(R.color.color_999999));
			edit.setClickable(false);
			edit.setEnabled(false);
			noDataLayout.setVisibility(View.VISIBLE);
		} else {
			edit.setEnabled(true);
			noDataLayout.setVisibility(View.GONE);
		}

	}

	/**
	 * Starts the video folder screen with isFromSecret under request code 7, then finishes this
	 * screen immediately.
	 */
	@Override
	protected void moveFrom() {
		Intent intent = new Intent(this, VideoFolderActivity.class);
		intent.putExtra("isFromSecret", true);
		startActivityForResult(intent, 7);
		finish();
	}

	/**
	 * With nothing checked only a toast is shown. Otherwise restoreSelected runs on a worker
	 * thread, and the list refresh, dialog dismissal and exit from edit mode are posted back with
	 * runOnUiThread so views are touched only on the UI thread.
	 */
	@Override
	protected void moveOut() {

		if (adapter.getCheckedCount() > 0) {
			final ProgressDialog dialog = new ProgressDialog(context);
			dialog.showMessage(context.getString(R.string.is_moving_out));

			// A positive count is checked again for a true entry in the checked map; without one
			// only the no_data toast appears.
			if (!adapter.getCheckedMap().containsValue(true)) {
				ToastUtils.showLongToast(this, getString(R.string.no_data));
			} else {
				new Thread(new Runnable() {

					@Override
					public void run() {
						adapter.restoreSelected();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								adapter.notifyDataSetChanged();
								dialog.dismiss();
								cancel();
							}
						});

					}
				}).start();
			}

		} else {
			ToastUtils.showToast(this, getString(R.string.Choice_empty));
		}

	}


	/**
	 * Back first leaves edit mode and closes the screen only when pressed from normal mode.
	 */
	@Override
	public void onBackPressed() {
		if (adapter.isEditMode()) {
			cancel();
		} else {
			super.onBackPressed();
		}
	}

}
