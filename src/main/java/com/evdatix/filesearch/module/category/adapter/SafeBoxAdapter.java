/*
 * Shows the images kept in the safe box as a grid of thumbnails with checkboxes, and deletes or
 * restores the checked ones. checkedMap, keyed by list position, is the shared selection state.
 * getView reads it; the checkbox listeners, toggleItem and the select methods write it;
 * deleteSelected and decryptSelected act on it. Both bulk actions remove each finished item's
 * database row and drop the items from the list once the loop is done. Items whose stored copy was
 * deleted or restored are also reported to the server.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.utils.FileUtils;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.module.category.view.GridViewWithHeaderAndFooter;
import com.evdatix.filesearch.module.common.util.FileCopyUtil;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.framework.common.utils.Logger2;
import com.framework.db.bean.SafeBoxFileInfo;
import com.framework.db.dao.DbManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import api.BaseObserver;
import mainthread.MainSchedulers;
import schedulers.IoSchedulers;

@SuppressLint("UseSparseArrays")
public class SafeBoxAdapter extends BaseAdapter {
    private Context context;
    private boolean editMode=false;
    /**
     * Maps a position to its checked flag; positions missing from the map count as unchecked. Keys
     * index into files, so removals have to clear or shift them, as the bulk actions do.
     */
    private HashMap<Integer, Boolean> checkedMap = new HashMap<>();
    /**
     * Folder holding the stored copies, each named by its md5.
     */
    private final File decryptDir;
    /**
     * Filled by the bulk actions with the positions they removed.
     */
    List<Integer>selectedPositions=new ArrayList<>();
    List<SafeBoxFileInfo> deletedFiles = new ArrayList<>();
    protected LayoutInflater mInflater;
    private List<SafeBoxFileInfo> files;
    /**
     * Shared field that getView reuses for the holder of the row being bound.
     */
    ViewHolder holder = null;

	public SafeBoxAdapter(Context context, List<SafeBoxFileInfo> files, GridViewWithHeaderAndFooter gridView) {
		super();
		this.context = context;
		mInflater = LayoutInflater.from(context);
		decryptDir = new File(StoragePaths.PICTURE_PATH);
	  	this.files = files;
	  	// files must be non-null here, since its size is logged, even though getCount allows null.
	  	Logger2.e("images", "images"+this.files.size());
}

	@Override
	public int getCount() {
		return files == null? 0:files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Marks every current position as checked; checkboxes on screen change only once rows are
	 * bound again.
	 */
	public void selectAll() {
		for (int i = 0; i < files.size(); i++) {
			checkedMap.put(i, true);
		}
	}
	/**
	 * Stores false rather than removing entries, so getCheckedCount drops to zero while the keys
	 * remain.
	 */
	public void cancelAll() {
		for (int i = 0; i < files.size(); i++) {
			checkedMap.put(i, false);
		}
	}
	public void checkPosition(int position) {
		checkedMap.put(position, true);
	}
	/**
	 * Counts entries whose value is true; false entries left by cancelAll or by unchecking don't
	 * count.
	 */
	public int getCheckedCount() {
		List<Boolean> list = new ArrayList<Boolean>();
		for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
			if (entry.getValue()) {
				list.add(entry.getValue());
			}
		}
		return list.size();
	}
	
	/**
	 * Items come in HashMap key order, which the map does not promise to match list order.
	 */
	public List<SafeBoxFileInfo> getSelectedFiles(){
		List<SafeBoxFileInfo> safeBoxFileInfos = new ArrayList<SafeBoxFileInfo>();
		safeBoxFileInfos.clear();
		for (Map.Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
			if(entry.getValue()){
				safeBoxFileInfos.add(files.get(entry.getKey()));
			}
		}
		return safeBoxFileInfos;
	}
	/**
	 * The view must be a row from getView, since the holder comes from its tag. toggle fires the
	 * box's listener, and the put afterwards stores the same new state.
	 */
	public void toggleItem(int position, View convertView) {
		ViewHolder holder = (ViewHolder) convertView.getTag();
		holder.checkBox.toggle();
		checkedMap.put(position, holder.checkBox.isChecked());
	}
	
	// Deletes the encrypted copies of the checked images and drops them from the list.
	public void deleteSelected(){
		boolean flag = false;
		deletedFiles.clear();
		selectedPositions.clear();
		// Keys still match positions in files during the loop, because nothing leaves files until
		// after it.
		for (Map.Entry<Integer, Boolean> set : checkedMap.entrySet()) {
			boolean checked = set.getValue();
			if (checked) {
				SafeBoxFileInfo img = files.get(set.getKey());
				String path = img.getPath();
				String md5 = img.getFileMd5();
				File file = new File(StoragePaths.PICTURE_PATH+"/"+md5);
				System.gc();
				// Only an item whose stored copy really went away is removed from the database,
				// reported to the server and queued for removal; a failed delete leaves the item
				// in place and still checked.
				boolean deleted = file.delete();
				if(deleted){
					flag = true;
					DbManager.getInstance(context).deleteSafeBoxFileInfo(img);
					List<String> filePaths = new ArrayList<String>();
					filePaths.add(img.getFileMd5());
					deleteFromServer(filePaths);
	                    deletedFiles.add(img);
	                    selectedPositions.add(set.getKey());
				}
			}
		}
		// The list shrinks, the view is redrawn and the toast shows only when at least one file
		// was deleted.
		if (flag) {
			files.removeAll(deletedFiles);
			notifyDataSetChanged();
			ToastUtils.showLongToast(context, context.getString(R.string.delete_successfull));
			// Only positions that were really deleted leave checkedMap; the rest move down to their new indexes.
			SafeBoxGridAdapter.shiftCheckedStates(checkedMap, selectedPositions);
		}
	}
	
	// Restores the checked images to their original location and removes them from the safe box.
	public boolean decryptSelected(){
		// Returns true when at least one image was copied back. Items whose stored copy is missing
		// leave the safe box without counting as a success.
		boolean isSuccess = false;
		Set<Map.Entry<Integer, Boolean>> entrySet = checkedMap.entrySet();
		deletedFiles.clear();
		selectedPositions.clear();
		for (Map.Entry<Integer, Boolean> set : entrySet) {
			boolean checked = set.getValue();
			if (checked) {
				SafeBoxFileInfo safeBoxFile = files.get(set.getKey());
				String decrptPath = safeBoxFile.getPath();
				String title = safeBoxFile.getTitle();
				// The target folder is the parent of the recorded path, so /a/b/c.jpg gives /a/b,
				// and the image is written back there under its title. A path with no slash makes
				// lastIndexOf return -1 and substring throw.
				String path = decrptPath.substring(0, decrptPath.lastIndexOf("/"));
				String fileMd5 = safeBoxFile.getFileMd5();
				File  file = new File(path);
				if (!file.exists()) {
					file.mkdirs();
				}
				String src = decryptDir.getAbsolutePath() +"/"+ fileMd5;
				String des = path+"/"+title;
				Logger2.e("decrptPath", "decrptPath"+des);
				File f = new File(src);
				if (f.exists()) {
					// The database row, the server entry and the stored copy are removed only
					// after the copy succeeds, so a failed copy keeps the image in the safe box.
					if (FileCopyUtil.copyFile(src, des)) {
						DbManager.getInstance(context).deleteSafeBoxFileInfo(safeBoxFile);
						List<String> filePaths = new ArrayList<String>();
						filePaths.add(safeBoxFile.getFileMd5());
						deleteFromServer(filePaths);
						File file2 = new File(src);
						file2.delete();
						deletedFiles.add(safeBoxFile);
						selectedPositions.add(set.getKey());
						isSuccess = true;
						FileUtils.scanMediaFile(context, des);
					}
				}else {
					// With the stored copy missing, only the database row and the list entry go;
					// the server isn't told.
					DbManager.getInstance(context).deleteSafeBoxFileInfo(safeBoxFile);
					deletedFiles.add(safeBoxFile);
				}
			}
		}
		files.removeAll(deletedFiles);
		notifyDataSetChanged();
		// The whole selection is dropped instead of shifted, failed items included.
		checkedMap.clear();
		return isSuccess;
	}
	
	/**
	 * Returns the live map, so callers change the selection directly.
	 */
	public HashMap<Integer, Boolean> getCheckedMap() {
		return checkedMap;
	}
	
	public boolean isEditMode() {
		return editMode;
	}
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SafeBoxFileInfo image = files.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_child_groupview, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.child_image);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.child_checkbox);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		if (editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// The new listener is attached before setChecked, so a change fired by setChecked is
		// stored for this position and not for the one a recycled row's old listener held.
		holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(position));
		// Positions never recorded show as unchecked.
		holder.checkBox.setChecked((checkedMap.containsKey(position) ? checkedMap.get(position) : false));
		// The thumbnail comes from image bytes stored in the database row found by md5, one query
		// per bind, and Glide decodes them.
		byte[] img = DbManager.getInstance(context).querySafeBoxFileInfoByMd5(image.getFileMd5()).getImg();
		Glide.with(context).load(img).placeholder(R.drawable.default_img)
				.centerCrop().into(holder.imageView);
	  	return convertView;
}

public static class ViewHolder {
	ImageView imageView;
	CheckBox checkBox;
}

/**
 * Writes the box's new state under the position it was created with.
 */
public class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
	private int position;
	public CheckChangeListener(int position) {
		this.position = position;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (checkedMap.containsKey(position) && !checkedMap.get(position)) {
		}
		checkedMap.put(position, isChecked);
	}
}

	// Tells the server which safe box entries (by md5) were removed.
	public void deleteFromServer(List<String> strings){
    	// Each caller passes one md5 at a time. The list becomes a JSON array string, so two
    	// values x and y give ["x","y"].
    	JSONArray array = new JSONArray();
    	for (int i = 0; i < strings.size(); i++) {
			array.put(strings.get(i));
		}
    	String string = array.toString();
    	// The request runs on the IO scheduler and reports on the main thread. Success and failure
    	// are only logged and don't undo the local removal, which has already happened.
    	SampleApplicationLike.getNetService().deleteSafeBoxList(string)
        .subscribeOn(IoSchedulers.io())
        .observeOn(MainSchedulers.mainThread())
        .subscribe(new BaseObserver() {

			@Override
			public void onSuccess(Object baseBean) {
				logResponse((ResponseBody) baseBean);
			}

			public void logResponse(ResponseBody body) {
				try {
					Logger2.e("delSafeBoxListInterface","resp"+body.string());
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String msg) {
				Logger2.e("delSafeBoxListInterface", "error"+msg);
				
			}});
    
}
}
