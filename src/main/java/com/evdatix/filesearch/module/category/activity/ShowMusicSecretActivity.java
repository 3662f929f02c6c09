/*
 * Lists the audio files kept in the private safe box and lets the user play, delete, inspect or
 * move them back out. The inherited audioList backs SafeBoxMusicAdapter, which tracks which rows
 * are checked. setAdapter creates lv and the adapter, and initData registers handlers on both, so
 * it must come after. Edit or a long press turns on select mode. In select mode taps toggle rows,
 * and setSelectedCount keeps the title, the details button and the select-all label in step with
 * the count. cancel ends select mode and clears the checks. Outside select mode a tap copies the
 * stored audio to a temporary folder and hands it to MusicDialogActivity.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.callback.ConfirmListener;

import app.dialog.DeleteConfirmDialog;

import loading.ProgressDialog;

import api.ClickPathHelper;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.module.category.adapter.SafeBoxMusicAdapter;
import com.evdatix.filesearch.module.category.helper.FileTypeChecker;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.module.category.helper.StorageUtils;
import com.evdatix.filesearch.module.category.view.FolderDetailsDialog;
import com.evdatix.filesearch.module.common.util.FileCopyUtil;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.framework.db.bean.SafeBoxFileInfo;

import java.io.File;
import java.util.List;

public class ShowMusicSecretActivity extends BaseSecretOprateActivity {

    /**
     * Keeps the checked rows for audioList; all handlers query it for counts and selections.
     */
    private SafeBoxMusicAdapter adapter;
    private ListView lv;
    /**
     * Found in the footer view by id when the list is built.
     */
    public View line;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_secret_chest;
    }


    @Override
    public void initData() {
        title.setText(getString(R.string.secret_category_music));
        initClinck();


    }

    /**
     * 初始化列表与适配器
     */
    @Override
    protected void setAdapter(View nodataView) {
        // lv and adapter are set here, and initClinck later attaches its listeners to them.
        lv = (ListView) findViewById(R.id.lv_secret_chest);
        line = nodataView.findViewById(R.id.horrozotal_line);
        // The footer is non-selectable, so the empty-state view scrolls with the list but is never
        // treated as a row.
        lv.addFooterView(nodataView, null, false);
        adapter = new SafeBoxMusicAdapter(getApplicationContext(), audioList);
        lv.setAdapter(adapter);
        // An empty list greys out, disables and unclicks the edit button and shows the empty
        // layout; otherwise the layout is hidden.
        if (audioList.size() == 0) {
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
        // Sends the user to the audio folder picker with isFromSecret set and request code 7, then
        // closes this screen.
        Intent moveTo2SecretBoxIntent = new Intent(this, AudioFolderActivity.class);
        moveTo2SecretBoxIntent.putExtra("isFromSecret", true);
        startActivityForResult(moveTo2SecretBoxIntent, 7);
        finish();
    }

    /**
     * 移出隐私文件夹
     */
    @Override
    protected void moveOut() {

        // With no rows checked, only a toast is shown.
        if (adapter.getCheckedCount() > 0) {
            final ProgressDialog progressDialog = new ProgressDialog(context);
            progressDialog.showMessage(context.getString(R.string.is_moving_out));
            new Thread(new Runnable() { // 开辟异步线程
                @Override
                public void run() {
                    // The restore runs on a worker thread; the UI block dismisses the dialog and
                    // leaves select mode only after it returns. Unlike the file screen, no result
                    // code is set.
                    adapter.restoreSelected();
                    runOnUiThread(new Runnable() { // 开辟UI线程
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            cancel();
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        } else {
            ToastUtils.showToast(this, getString(R.string.Choice_empty));
        }
    }

    /**
     * 编辑
     */
    private void edit() {
        // Keeps existing checks, so a row checked by a long press stays checked.
        llEdit.setVisibility(View.GONE);
        bootomMenu.setVisibility(View.VISIBLE);
        adapter.setSelectMode(true);
        adapter.notifyDataSetChanged();
        moveOut.setText(getString(R.string.move_out));
    }

    /**
     * 完成
     */
    private void cancel() {
        // Clears all checks along with select mode and puts back the music category title, so a
        // later edit starts empty.
        llEdit.setVisibility(View.VISIBLE);
        bootomMenu.setVisibility(View.GONE);
        adapter.setSelectMode(false);
        adapter.cancelAll();
        allSelect.setText(getString(R.string.select_all));
        title.setText(getString(R.string.secret_category_music));
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置选择数量
     */
    private void setSelectedCount() {
        int count = adapter.getCheckedCount();
        title.setText(getString(R.string.selected) + count);
        // Details is usable only with exactly one row checked.
        if (count == 1) {
            details.setEnabled(true);
            details.setTextColor(getResources().getColor(R.color.text_seleted_color_gray_white));
        } else {
            details.setEnabled(false);
            details.setTextColor(Color.GRAY);
        }

        // A full selection, e.g. 6 of 6, calls selectAll and shows unselect all; a partial one,
        // e.g. 2 of 6, shows select all. An empty list with no checks counts as full.
        if (count == audioList.size()) {
            adapter.selectAll();
            allSelect.setText(getString(R.string.unselect_all));
        }
        if (count < audioList.size()) {
            allSelect.setText(getString(R.string.select_all));
        }

    }

    /**
     * 添加点击事件
     */
    private void initClinck() {
        // 删除
        delete.setOnClickListener(new View.OnClickListener() {
            // Holds the selection read as the dialog opens; only the first entry's title is used.
            private List<SafeBoxFileInfo> selectedFiles;

            @Override
            public void onClick(View v) {
                if (adapter.getCheckedCount() > 0) {
                    DeleteConfirmDialog deleteDialog = new DeleteConfirmDialog(ShowMusicSecretActivity.this, new ConfirmListener() {
                        @Override
                        public void onSure(boolean isNoMoreInquiries) {
                            // Deletes the rows checked when the user confirms, not when the dialog
                            // opened.
                            adapter.deleteSelected();
                            cancel();
                        }
                    });
                    deleteDialog.setTitle(getString(R.string.file_delete));
                    // The dialog is shown before setTexts fills in its title, message and button.
                    deleteDialog.show();
                    deleteDialog.updateTipVisibility(true);
                    int count = adapter.getCheckedCount();
                    selectedFiles = adapter.getSelectedFiles();
                    String name = selectedFiles.get(0).getTitle();
                    // Several rows give the first title plus the count: 2 rows with first title
                    // song.mp3 yield the confirm text + "song.mp3...(2" + the projects text +
                    // ")?". One row yields the confirm text + its title.
                    if (count > 1) {
                        deleteDialog.setTexts(getString(R.string.delete_dialog_title), getString(R.string.confirm_delete_files) + name + "..." + "(" + count + getString(R.string.projects) + ")?", getString(R.string.sure_to_delete));
                    } else {
                        deleteDialog.setTexts(getString(R.string.delete_dialog_title), getString(R.string.confirm_delete_files) + name, getString(R.string.sure_to_delete));
                    }
                } else {
                    ToastUtils.showLongToast(ShowMusicSecretActivity.this, getString(R.string.Choice_empty));
                }
            }
        });
        // 编辑
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list greys out and disables the button rather than entering select
                // mode.
                if (audioList.size() == 0) {
                    edit.setTextColor(getResources().getColor(R.color.color_999999));
                    edit.setEnabled(false);
                } else {
                    edit.setEnabled(true);
                    edit();
                }
            }
        });
        // 详细信息
        details.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when exactly one row is checked; any other count ignores the tap.
                if (adapter.getCheckedCount() == 1) {
                    final FolderDetailsDialog folderDialog = new FolderDetailsDialog(ShowMusicSecretActivity.this);
                    folderDialog.build();
                    folderDialog.show();
                    folderDialog.hideInclude();
                    folderDialog.hideCreateTime();
                    List<SafeBoxFileInfo> selectedFiles = adapter.getSelectedFiles();
                    SafeBoxFileInfo info = selectedFiles.get(0);
                    String path = info.getPath();
                    // The path shown is relative to storage after the SD card label; the size is
                    // formatted from the stored length.
                    String fileName = StoragePaths.relativeToStorage(path);
                    String abFileName = new File(path).getName();
                    String fileSize = StorageUtils.formatSize(info.getFileLength(), false);
                    folderDialog.setFolderName(ShowMusicSecretActivity.this.getString(R.string.music_file_name) + abFileName);
                    folderDialog.setFolderSize(ShowMusicSecretActivity.this.getString(R.string.music_file_size) + fileSize);
                    folderDialog.setPath(ShowMusicSecretActivity.this.getString(R.string.original_path) + ShowMusicSecretActivity.this.getString(R.string.SD_card) + fileName);

                    folderDialog.setConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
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
                // The label doubles as the state: reading select all means check everything,
                // anything else means clear every check.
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
        // 长按选中当前项
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // The pressed row is checked before select mode starts, so the count shown by
                // setSelectedCount includes it; returning true consumes the press.
                adapter.selectItem(position);
                edit();
                setSelectedCount();
                return true;
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // In select mode a tap only toggles the row's check and refreshes the counts.
                if (adapter.getSelectMode()) {
                    adapter.toggleItemView(position, view);
                    setSelectedCount();
                } else {
                    // No header views are added, so position indexes audioList directly.
                    SafeBoxFileInfo file = audioList.get(position);
                    String path = file.getPath();
                    String fileName = new File(path).getName();
                    String md5 = file.getFileMd5();
                    // Opened copies go to a .temp subfolder; mkdir creates only that last level,
                    // so SAFE_BOX_PATH itself must already exist.
                    String safeBoxPath = StoragePaths.SAFE_BOX_PATH + "/.temp";
                    File safeBoxFile = new File(safeBoxPath);
                    if (!safeBoxFile.exists()) {
                        safeBoxFile.mkdir();
                    }
                    // The stored audio is named by its MD5 under AUDIO_PATH and is copied out
                    // under its original file name.
                    String salvagePath = StoragePaths.AUDIO_PATH + "/" + md5;
                    String openPath = safeBoxPath + "/" + fileName;
                    boolean isCopy = FileCopyUtil.copyFile(salvagePath, openPath);
                    // A failed copy, or a path FileTypeChecker does not accept as audio, leaves
                    // the tap with no effect and no message.
                    if (isCopy) {
                        // 判断打开类型
                        if (FileTypeChecker.isAudioFile(path)) {
                            uploadClickInfo(2, -1, ClickPathHelper.getClickPath(openPath));
                            Intent i = new Intent(ShowMusicSecretActivity.this, MusicDialogActivity.class);
                            // The player receives the copied path rather than the stored one,
                            // along with list position 0.
                            i.putExtra("path", openPath);
                            i.putExtra("listPosition", 0);
                            startActivity(i);
                        }
                    }
                }
            }

        });
    }

    @Override
    public void onBackPressed() {
        // Back ends select mode first; only outside it does the screen close.
        if (adapter.getSelectMode()) {
            cancel();
        } else {
            super.onBackPressed();
        }
    }

}
