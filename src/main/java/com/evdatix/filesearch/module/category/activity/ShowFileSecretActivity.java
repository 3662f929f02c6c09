/*
 * Shows the files kept in the private safe box as a list and lets the user open, delete, inspect
 * or move them back out. The inherited fileList backs SafeBoxGridAdapter, which holds the checked
 * state. setAdapter builds lv and the adapter, and initData then attaches handlers to both, so
 * setAdapter must run first. A long press or the edit button turns on select mode. In select mode
 * taps toggle items, and setSelectedCount keeps the title, the details button and the select-all
 * label in step with the checked count. cancel returns to browse mode, where a tap copies the
 * stored file out before opening it.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.callback.ConfirmListener;

import app.dialog.DeleteConfirmDialog;

import loading.ProgressDialog;

import api.ClickPathHelper;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.module.category.adapter.SafeBoxGridAdapter;
import com.framework.common.utils.PackageUtil;
import com.evdatix.filesearch.module.category.helper.FileTypeChecker;
import com.evdatix.filesearch.module.category.helper.FileTypes;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.module.category.helper.StorageUtils;
import com.evdatix.filesearch.module.category.view.FolderDetailsDialog;
import com.evdatix.filesearch.module.common.util.FileCopyUtil;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.framework.db.bean.SafeBoxFileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowFileSecretActivity extends BaseSecretOprateActivity {

	/**
	 * Holds which rows of fileList are checked; every handler reads counts and selections from it
	 * rather than keeping its own.
	 */
	private SafeBoxGridAdapter adapter;
	private ListView lv;
	private View line;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_video_secret_chest;
	}

	@Override
	public void initData() {
		title.setText(getString(R.string.secret_category_file));
		initClinck();
	}

	/**
	 * 完成
	 */
	private void cancel() {
		// Clears every check as well as leaving select mode, so the next edit starts with an empty
		// selection.
		llEdit.setVisibility(View.VISIBLE);
		bootomMenu.setVisibility(View.GONE);
		adapter.setSelectMode(false);
		adapter.cancelAll();
		allSelect.setText(getString(R.string.select_all));
		title.setText(getString(R.string.secret_category_file));
		adapter.notifyDataSetChanged();
	}

	/**
	 * 编辑
	 */
	private void edit() {
		// Keeps any checks already made, which the long-press handler relies on.
		llEdit.setVisibility(View.GONE);
		bootomMenu.setVisibility(View.VISIBLE);
		adapter.setSelectMode(true);
		adapter.notifyDataSetChanged();
		moveOut.setText(getString(R.string.move_out));
	}

	/**
	 * 移出功能
	 */
	@Override
	public void moveOut() {
		// With no item checked, only a toast is shown.
		if (adapter.getCheckedCount() > 0) {
			final ProgressDialog progressDialog = new ProgressDialog(context);
			progressDialog.showMessage(context.getString(R.string.is_moving_out));
			new Thread(new Runnable() { // 开辟异步线程
				@Override
				public void run() {
					// The restore runs on a worker thread; the dialog is dismissed and select mode
					// left only after it returns.
					adapter.restoreSelected();
					runOnUiThread(new Runnable() { // 开辟UI线程
						@Override
						public void run() {
							progressDialog.dismiss();
							cancel();
							adapter.notifyDataSetChanged();
							// Result code 5 is passed to the activity that started this one.
							setResult(5);
						}
					});
				}
			}).start();
		} else {
			ToastUtils.showToast(this, getString(R.string.Choice_empty));
		}
	}

	/**
	 * 添加点击事件
	 */
	private void initClinck() {
		// 删除
		delete.setOnClickListener(new View.OnClickListener() {
			// Holds the selection read when the dialog opens; only the first entry's title is
			// used, in the message.
			private List<SafeBoxFileInfo> selectedFiles;

			@Override
			public void onClick(View v) {
				if (adapter.getCheckedCount() > 0) {

					DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(ShowFileSecretActivity.this, new ConfirmListener() {
						@Override
						public void onSure(boolean isNoMoreInquiries) {
							adapter.deleteSelected();
							cancel();
						}
					});
					deleteDialog.setTitle(getString(R.string.file_delete));
					deleteDialog.show();
					// The dialog is shown first and its texts are filled in afterwards by
					// setTexts.
					deleteDialog.updateTipVisibility(true);
					int count = adapter.getCheckedCount();
					selectedFiles = adapter.getSelectedFiles();
					String name = selectedFiles.get(0).getTitle();
					// For several items the message names the first item and the count: 3 checked
					// with first title a.txt gives the confirm text + "a.txt...(3" + the projects
					// text + ")?". For one item it is the confirm text + the title.
					if (count > 1) {
						deleteDialog.setTexts(getString(R.string.delete_dialog_title), getString(R.string.confirm_delete_files) + name + "..." + "(" + count + getString(R.string.projects) + ")?", getString(R.string.sure_to_delete));
					} else {
						deleteDialog.setTexts(getString(R.string.delete_dialog_title), getString(R.string.confirm_delete_files) + name, getString(R.string.sure_to_delete));
					}
				} else {
					ToastUtils.showLongToast(ShowFileSecretActivity.this, getString(R.string.Choice_empty));
				}
			}
		});
		// 详细信息
		details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when exactly one item is checked, matching the button state set in
				// setSelectedCount.
				if (adapter.getCheckedCount() == 1) {
					final FolderDetailsDialog folderDialog = new FolderDetailsDialog(ShowFileSecretActivity.this);
					folderDialog.build();
					folderDialog.show();
					folderDialog.hideInclude();
					folderDialog.hideCreateTime();
					List<SafeBoxFileInfo> selectedFiles = adapter.getSelectedFiles();
					String path = selectedFiles.get(0).getPath();
					// The shown path is relative to storage and prefixed with the SD card label;
					// the name is the path's last segment.
					String fileName = StoragePaths.relativeToStorage(path);
					String abFileName = new File(path).getName();
					String fileSize = StorageUtils.formatSize(selectedFiles.get(0).getFileLength(), false);
					folderDialog.setFolderName(ShowFileSecretActivity.this.getString(R.string.music_file_name) + abFileName);
					folderDialog.setFolderSize(ShowFileSecretActivity.this.getString(R.string.music_file_size) + fileSize);
					folderDialog.setPath(ShowFileSecretActivity.this.getString(R.string.original_path) + ShowFileSecretActivity.this.getString(R.string.SD_card) + fileName);

					folderDialog.setConfirmListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							folderDialog.dismiss();
						}
					});
				}
			}
		});
		// 全选
		allSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's label doubles as the state: if it reads select all, everything is
				// checked and the label flips; otherwise all checks are cleared.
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
		// 完成
		cancelEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		// 编辑
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty list greys out and disables the button instead of entering select mode.
				if (fileList.size() == 0) {
					edit.setTextColor(getResources().getColor(R.color.color_999999));
					edit.setEnabled(false);
				} else {
					edit.setEnabled(true);
					edit();
				}
			}
		});
		// 长按选中当前项
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Checks the pressed item before entering select mode so the count shown includes
				// it; returning true consumes the press.
				adapter.selectItem(position);
				edit();
				setSelectedCount();
				return true;
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter.getSelectMode()) {
					adapter.toggleItem(position, view);
					setSelectedCount();
				} else {
					List<String> paths = new ArrayList<>();
					// No header views are added, so position indexes fileList directly.
					SafeBoxFileInfo info = fileList.get(position);
					String path = info.getPath();
					paths.add(path);
					String fileName = new File(path).getName();
					String md5 = info.getFileMd5();
					String safeBoxPath = StoragePaths.SAFE_BOX_PATH;
					File safeBoxFile = new File(safeBoxPath);
					// mkdir creates only the last directory level, so the parent of SAFE_BOX_PATH
					// must already exist.
					if (!safeBoxFile.exists()) {
						safeBoxFile.mkdir();
					}
					// The stored copy is named by the file's MD5 under FILE_PATH. It is copied out
					// under its original name so the viewer can open it by name and type.
					String salvagePath = StoragePaths.FILE_PATH + "/" + md5;
					String openPath = safeBoxPath + "/" + fileName;
					boolean isCopy = FileCopyUtil.copyFile(salvagePath, openPath);
					// If the copy fails, nothing opens and no message is shown.
					if (isCopy) {
						// APKs go to the package installer; any other file is sent as ACTION_VIEW
						// with a MIME type from FileTypeChecker.
						if (FileTypes.isApk(path)) {
							PackageUtil.installApk(ShowFileSecretActivity.this, new java.io.File(openPath));
						} else {
							Intent intent = new Intent();
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.setAction(Intent.ACTION_VIEW);
							String type = null;
							try {
								uploadClickInfo(2, -1, ClickPathHelper.getClickPath(openPath));
								type = FileTypeChecker.getMimeType(openPath);
								intent.setDataAndType(Uri.fromFile(new File(openPath)), type);
								startActivity(intent);
							} catch (Exception e) {
								Toast.makeText(ShowFileSecretActivity.this, getString(R.string.Unknown_type), Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						}

					}
				}
			}

		});
	}

	/**
	 * 设置选择数量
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

		// If every item is checked, e.g. 4 of 4, selectAll runs and the label reads unselect all;
		// a lower count, e.g. 3 of 4, restores select all. An empty list with 0 checked takes the
		// first branch.
		if (count == fileList.size()) {
			adapter.selectAll();
			allSelect.setText(getString(R.string.unselect_all));
		}
		if (count < fileList.size()) {
			allSelect.setText(getString(R.string.select_all));
		}

	}

	/**
	 * 初始化列表与适配器
	 */
	@Override
	protected void setAdapter(View nodataView) {
		lv = (ListView) findViewById(R.id.lv_secret_chest);
		line = nodataView.findViewById(R.id.horrozotal_line);
		// Added as a non-selectable footer, so the empty-state view scrolls with the list but
		// cannot be picked as a row.
		lv.addFooterView(nodataView, null, false);
		adapter = new SafeBoxGridAdapter(getApplicationContext(), fileList);
		lv.setAdapter(adapter);
		if (fileList.size() == 0) {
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
	 * 移入隐私文件夹
	 */
	@Override
	protected void moveFrom() {
		// Opens the picker marked as coming from the safe box, with request code 7, and closes
		// this screen at once.
		Intent moveTo2SecretBoxIntent = new Intent(this, MoveFromAllFilesActivity.class);
		moveTo2SecretBoxIntent.putExtra("isFromSecret", true);
		startActivityForResult(moveTo2SecretBoxIntent, 7);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Back first leaves select mode; only in browse mode does it close the screen.
		if (adapter.getSelectMode()) {
			cancel();
		} else {
			super.onBackPressed();
		}
	}
}
