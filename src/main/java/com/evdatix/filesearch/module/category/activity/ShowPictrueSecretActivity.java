/*
 * Shows the safe-box pictures in a grid and lets the user open, delete, move out or inspect them.
 * setAdapter builds the grid and its adapter from the inherited imageList. initData sets the title
 * and wires every click handler through initClinck, which uses grid and adapter, so setAdapter
 * must run first. onActivityResult reloads the list from the database after pictures were moved
 * in. A tap in normal mode copies the MD5-named stored file into a .temp folder under its title
 * and opens that copy full-screen, while long-press or the edit button switches the adapter into
 * edit mode, where taps toggle checks and setSelectedCount keeps the title, details button and
 * select-all label in step.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import app.callback.ConfirmListener;

import app.dialog.DeleteConfirmDialog;

import api.ClickPathHelper;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.module.category.adapter.SafeBoxAdapter;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.module.category.helper.FileTypeChecker;
import com.evdatix.filesearch.module.category.helper.StorageUtils;
import com.evdatix.filesearch.module.category.view.FolderDetailsDialog;
import com.evdatix.filesearch.module.category.view.GridViewWithHeaderAndFooter;
import com.evdatix.filesearch.module.common.util.FileCopyUtil;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.framework.common.utils.Logger2;
import com.framework.db.bean.SafeBoxFileInfo;
import com.framework.db.dao.DbManager;

import loading.ProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShowPictrueSecretActivity extends BaseSecretOprateActivity  {
	/**
	 * 秘密箱图片文件适配器
	 */
	private SafeBoxAdapter adapter;
	/**
	 * Assigned in setAdapter; initClinck attaches the item and long-press listeners to it, so it
	 * is null until setAdapter has run.
	 */
	private GridViewWithHeaderAndFooter grid;
	private Handler mHandler = new Handler();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_pictrue_secret_chest;
	}

	@Override
	public void initData() {
		title.setText(getString(R.string.secret_category_image));
		initClinck();
	}

	/**
	 * Adds the given view as a non-selectable footer, then binds a SafeBoxAdapter over imageList.
	 * An empty list greys out and disables the edit button and shows the no-data layout; otherwise
	 * edit is enabled and that layout is hidden.
	 */
	@Override
	protected void setAdapter(View view) {

		grid = (GridViewWithHeaderAndFooter) findViewById(R.id.pictrue_secret_grid);
		grid.addFooterView(view, null, false);
		adapter = new SafeBoxAdapter(getApplicationContext(), imageList, grid);
		grid.setAdapter(adapter);
		if (imageList.size() == 0) {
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
	 * Opens the image folder screen flagged with isFromSecret. Its RESULT_OK reply under request
	 * code 7 is what onActivityResult reloads on.
	 */
	@Override
	protected void moveFrom() {
		 
		Intent intent = new Intent(this, ImageFolderActivity.class);
		intent.putExtra("isFromSecret", true);
		startActivityForResult(intent, 7);
		
		 
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Rebuilds imageList from every safe-box record in the database. It keeps only records
		// whose path is a picture and whose MD5-named file still exists under PICTURE_PATH, so
		// video or orphaned records are skipped.
		if (resultCode == RESULT_OK && requestCode == 7) {
			imageList.clear();
			allSafetuBoxPath = DbManager.getInstance(this).loadSafeBoxFileInfos();
			if(allSafetuBoxPath != null){
				// Here the no-data layout is only ever hidden, and the edit button is re-enabled
				// only when at least one picture passes the filter.
				if(allSafetuBoxPath.size()>0){
					noDataLayout.setVisibility(View.GONE);
				}
				for (SafeBoxFileInfo fileInfo : allSafetuBoxPath) {
					//首先判断属于哪个类型
					if (FileTypeChecker.isPicture(fileInfo.getPath()) && new File(StoragePaths.PICTURE_PATH, fileInfo.getFileMd5()).exists()) {
						imageList.add(fileInfo);
					}
				}
				adapter.notifyDataSetChanged();
				if (imageList.size() > 0) {
					edit.setTextColor(getResources().getColor(R.color.color_333333));
					edit.setClickable(true);
					edit.setEnabled(true);
				}
			}
			
		}
	}
	

	/**
	 * With nothing checked it only shows the Choice_empty toast. Otherwise it shows a progress
	 * dialog, runs adapter.decryptSelected synchronously on this thread, leaves edit mode through
	 * cancel and sets result code 5.
	 */
	@Override
	protected void moveOut() {
		if (adapter.getCheckedCount() > 0) {
			ProgressDialog dialog = new ProgressDialog(context);
			if (!dialog.isShowing()) {
				dialog.showMessage(context.getResources().getString(R.string.is_moving_out));
			}
			// The checked map can hold entries set to false, so a positive count is checked again
			// for at least one true entry; without one only the no_data toast appears.
			if (!adapter.getCheckedMap().containsValue(true)) {
				ToastUtils.showLongToast(this, getString(R.string.no_data));
			} else {
				adapter.decryptSelected();
				dialog.dismiss();
				cancel();
				setResult(5);
			}

		} else {
			ToastUtils.showLongToast(this, getString(R.string.Choice_empty));
		}

	}

	/**
	 * Leaves edit mode: shows the edit bar, hides the bottom menu, clears every check, restores
	 * the select_all label and the category title, then redraws the grid.
	 */
	private void cancel() {
		llEdit.setVisibility(View.VISIBLE);
		bootomMenu.setVisibility(View.GONE);
		adapter.setEditMode(false);
		adapter.cancelAll();
		allSelect.setText(getString(R.string.select_all));
		title.setText(getString(R.string.secret_category_image));
		adapter.notifyDataSetChanged();
	}
	
	

	/**
	 * Enters edit mode without clearing the checked set, so a long-press that has just checked an
	 * item keeps that check.
	 */
	private void edit() {
		llEdit.setVisibility(View.GONE);
		bootomMenu.setVisibility(View.VISIBLE);
		adapter.setEditMode(true);
		adapter.notifyDataSetChanged();
		moveOut.setText(getString(R.string.move_out));
	}
	
	/**
	 * Details is enabled only when exactly one item is checked. When the count equals
	 * imageList.size(), for example 5 of 5, every item is marked checked and the button reads
	 * unselect_all. Any lower count, for example 4 of 5, restores select_all.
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
		if (count == imageList.size()) {
			adapter.selectAll();
			allSelect.setText(getString(R.string.unselect_all));
		}
		if (count < imageList.size()) {
			allSelect.setText(getString(R.string.select_all));
		}
	}

	private void initClinck() {
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm dialog is shown first and its texts are filled in afterwards. The
				// message names the first selected file, and for more than one it adds the count:
				// with 3 checked and first title a.jpg it reads confirm_delete_files +
				// "a.jpg...(3" + projects + ")?".
				if (adapter.getCheckedCount() > 0) {
					DeleteConfirmDialog dialog = new DeleteConfirmDialog(ShowPictrueSecretActivity.this, new ConfirmListener() {

						@Override
						public void onSure(boolean checked) {
							// Files are deleted and edit mode is left only when the user confirms.
							adapter.deleteSelected();
							cancel();

						}
					});
					dialog.updateTipVisibility(true);
					dialog.setTitle(getString(R.string.file_delete));
					dialog.show();
					int checkedCount = adapter.getCheckedCount();
					SafeBoxFileInfo string = adapter.getSelectedFiles().get(0);

					String ss = string.getTitle();
					if (checkedCount > 1) {
						dialog.setTexts(getString(R.string.delete_dialog_title), getString(R.string.confirm_delete_files) + ss + "...(" + checkedCount + getString(R.string.projects) + ")?", getString(R.string.sure_to_delete));
					} else {
						dialog.setTexts(getString(R.string.delete_dialog_title), getString(R.string.confirm_delete_files) + ss, getString(R.string.sure_to_delete));
					}

				} else {
					ToastUtils.showLongToast(ShowPictrueSecretActivity.this, getString(R.string.Choice_empty));
				}
			}
		});
		details.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when exactly one item is checked. The dialog is built and shown before
				// its fields are set, with the include and create-time rows hidden. The name comes
				// from the stored path, not the title.
				if (adapter.getCheckedCount() == 1) {
					final FolderDetailsDialog folderDetailsDialog = new FolderDetailsDialog(ShowPictrueSecretActivity.this);
					folderDetailsDialog.build();
					folderDetailsDialog.show();
					folderDetailsDialog.hideInclude();
					folderDetailsDialog.hideCreateTime();
					SafeBoxFileInfo checkedInfo = adapter.getSelectedFiles().get(0);
					String mPath = checkedInfo.getPath();
					// The stored path, less the external storage directory, follows the SD-card
					// label.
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
				// The button's current label picks the action, so the label must stay in step with
				// setSelectedCount, which also writes it.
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
				edit();
			}
		});
		// Long-press checks the pressed item, enters edit mode and updates the counters. Returning
		// true consumes the event, so the plain item click does not also fire.
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.checkPosition(position);
				edit();
				setSelectedCount();
				return true;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode a tap only toggles the item's check.
				if (adapter.isEditMode()) {
					adapter.toggleItem(position, view);
					setSelectedCount();
				} else {

					List<String> child = new ArrayList<String>();

					SafeBoxFileInfo fileInfo = imageList.get(position);

					Logger2.e("decrypt","fileInfo"+fileInfo);
					String path = fileInfo.getPath();
					String title = fileInfo.getTitle();
					String md5 = fileInfo.getFileMd5();


					child.add(path);

					//生成一个临时文件，去临时文件进行解密
					String external_storage = new File(StoragePaths.PICTURE_PATH).getAbsolutePath().toString() + "/.temp";
					File tempFile = new File(external_storage);
					if(!tempFile.exists()){
						tempFile.mkdir();
					}
					external_storage += "/"+title;

					String mPath = new File(StoragePaths.PICTURE_PATH).getAbsolutePath().toString()+"/"+md5;


					// The copy runs on the UI thread. The viewer opens only when copyFile returns
					// true and the recorded path is a picture, and it receives a one-entry list
					// starting at position 0.
					boolean decrypt = FileCopyUtil.copyFile(mPath,external_storage);

                    Logger2.e("decrypt","decrypt"+decrypt);
					if (FileTypeChecker.isPicture(path)&&decrypt) {
						//跳进到大图浏览模式
						Intent intent = new Intent(ShowPictrueSecretActivity.this, FullScreenViewPagerActivity.class);
						ArrayList<String> filePaths = new ArrayList<>();
						filePaths.add(external_storage);
						uploadClickInfo(2, -1,ClickPathHelper.getClickPath(external_storage));
						intent.putStringArrayListExtra("childdata", filePaths);
						intent.putExtra("position", 0);
						startActivity(intent);
					}


				}
			}
		});

	}
}
