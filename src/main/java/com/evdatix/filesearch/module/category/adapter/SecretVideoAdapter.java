/*
 * Lists the videos kept in the safe box with thumbnail, name, time and size, and lets the user
 * check rows to restore, delete or share them. checkedMap, keyed by list position, is the
 * selection state shared by getView, the checkbox listeners and the select, toggle and bulk
 * methods. restoreSelected copies each stored file, named by its md5 under the video folder, back
 * to its recorded location, and deleteSelected removes it. Both drop database rows and list items,
 * report removed copies to the server and shift the remaining selection. The share methods read
 * the same selection but change nothing on disk.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdatix.filesearch.R;
import com.evdatix.filesearch.SampleApplicationLike;
import com.evdatix.filesearch.common.utils.FileUtils;
import com.evdatix.filesearch.module.category.helper.SelectionState;
import com.evdatix.filesearch.module.category.helper.ShareIntents;
import com.evdatix.filesearch.module.category.helper.StoragePaths;
import com.evdatix.filesearch.module.category.helper.StorageUtils;
import com.evdatix.filesearch.module.category.view.ThumbnailCache;
import com.evdatix.filesearch.module.common.util.FileCopyUtil;
import com.evdatix.filesearch.module.search.ToastUtils;
import com.framework.common.utils.DisplayUtils;
import com.framework.common.utils.Logger2;
import com.framework.db.bean.SafeBoxFileInfo;
import com.framework.db.dao.DbManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import okhttp3.ResponseBody;

import org.json.JSONArray;

import api.BaseObserver;
import mainthread.MainSchedulers;
import schedulers.IoSchedulers;

public class SecretVideoAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private static final String TAG = "SecretVideoAdapter";
	private Context context;
	private LayoutInflater mInflater;
	private boolean editMode=false;
	/**
	 * Maps a position to its checked flag; absent positions count as unchecked. Keys index into
	 * list, so the bulk methods remove and shift them after items leave.
	 */
	private HashMap<Integer, Boolean> checkedMap = new HashMap<>();
	private List<SafeBoxFileInfo> list;
	private ThumbnailCache helper = ThumbnailCache.getInstance();
	private ListView listView = null;
	public boolean isIdle = true;
	private int scrollCount = 0;
	private int flag = 0;
	/**
	 * Positions the last bulk action removed, used to clean up and shift checkedMap.
	 */
	List<Integer> selectedPositions = new ArrayList<Integer>();
	List<SafeBoxFileInfo> deletedFiles = new ArrayList<SafeBoxFileInfo>();
	/**
	 * Paths gathered by share; nothing in this class clears it, so each call adds to the paths
	 * from earlier calls.
	 */
	public List<String> selectedPaths = new ArrayList<String>();
	int number = 0;

	public SecretVideoAdapter(Context context, List<SafeBoxFileInfo> mLastModifyList, ListView listView, int flag) {
        super();
        this.flag = flag;
        this.list = mLastModifyList;
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.listView = listView;
        // The adapter registers itself as the list's scroll listener, replacing any listener set
        // on that list before.
        listView.setOnScrollListener(this);
    }
	public HashMap<Integer, Boolean> getCheckedMap() {
		return checkedMap;
	}
	
	/**
	 * Counts only true entries; the false ones cancelAll leaves behind don't count.
	 */
	public int getCheckedCount(){
		List<Boolean> list = new ArrayList<Boolean>();
		for (Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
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
		List<SafeBoxFileInfo> safeList = new ArrayList<SafeBoxFileInfo>();
		safeList.clear();
		for (Entry<Integer, Boolean> entry : checkedMap.entrySet()) {
			if(entry.getValue()){
				safeList.add(list.get(entry.getKey()));
			}
		}
		return safeList;
	}
	
	/**
	 * itemView must be a row built by getView, as the holder comes from its tag. toggle fires the
	 * row's listener, and the put then stores the same state.
	 */
	public void toggleItem(int position, View itemView) {
		ViewHolder holder = (ViewHolder) itemView.getTag();
		holder.checkBox.toggle();
		checkedMap.put(position, holder.checkBox.isChecked());
	}
	
	/**
	 * Only the map changes; visible boxes update when rows are bound again.
	 */
	public void selectAll() {
		for (int i = 0; i < list.size(); i++) {
			checkedMap.put(i, true);
		}
	}
	public void cancelAll() {
		for (int i = 0; i < list.size(); i++) {
			checkedMap.put(i, false);
		}
	}
	
	public boolean isEditMode() {
		return editMode;
	}
	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}
	
	/**
	 * containsValue(true) is false both for an empty map and for one holding only false entries,
	 * as after cancelAll.
	 */
	public void warnIfNoneSelected(){
		if (!checkedMap.containsValue(true)) {
			ToastUtils.showToast(context, context.getString(R.string.selected_is_empty));
		}
	}
	
	public void checkPosition(int position){
		checkedMap.put(position, true);
	}
	
	// Copies the checked videos back to their original location and removes them from the safe box.
	public void restoreSelected(){
		selectedPositions.clear();
		deletedFiles.clear();
		// Keys can index list directly during the loop because list only shrinks after it.
		Set<Entry<Integer, Boolean>> entrySet = checkedMap.entrySet();
        
		for (Map.Entry<Integer, Boolean> set : entrySet) {
			boolean checked = set.getValue();
			if (checked) {
				SafeBoxFileInfo video = list.get(set.getKey());
				String path = video.getPath();
				// The restore folder is the parent of the recorded path, so /a/b/c.mp4 gives /a/b,
				// and it is created if missing; the video goes back there under its title. A path
				// without a slash makes substring throw.
				String pathTemp = path.substring(0, path.lastIndexOf("/"));
				String md5 = video.getFileMd5();
				File  filePath = new File(pathTemp);
				if (!filePath.exists()) {
					filePath.mkdirs();
				}
				String src = StoragePaths.VIDEO_PATH +"/"+ md5;
				String des = pathTemp +"/"+ video.getTitle();
				File f = new File(src);
				if(f.exists()) {
					// The database row, the stored copy and the server entry go only after a
					// successful copy; a failed copy keeps the item in the safe box and checked.
					if (FileCopyUtil.copyFile(src, des)) {
						DbManager.getInstance(context).deleteSafeBoxFileInfo(video);
						File file = new File(src);
						file.delete();
						deletedFiles.add(video);
						selectedPositions.add(set.getKey());
						List<String> filePaths = new ArrayList<String>();
						filePaths.add(md5);
						deleteFromServer(filePaths);
						FileUtils.scanMediaFile(context, des);
					}
				}else{
					// With no stored copy left, the item is dropped only from the database and the
					// list, and the server isn't told.
					DbManager.getInstance(context).deleteSafeBoxFileInfo(video);
					deletedFiles.add(video);
					selectedPositions.add(set.getKey());
				}
			}
		}
		// No notifyDataSetChanged follows, so rows on screen change only when the view is
		// refreshed.
		list.removeAll(deletedFiles);
        	
       // Removed positions leave the map first; the remaining keys and the removed positions then
       // go to shiftCheckedStates.
       for (Integer index : selectedPositions) {
        	checkedMap.remove(index);
       }
       SafeBoxGridAdapter.shiftCheckedStates(checkedMap, selectedPositions);
	}
	
	public void deleteSelected(){
		boolean isSuccess = false;
		deletedFiles.clear();
		selectedPositions.clear();
		Set<Entry<Integer, Boolean>> entrySet = checkedMap.entrySet();
        
		for (Map.Entry<Integer, Boolean> set : entrySet) {
			boolean checked = set.getValue();
			if (checked) {
				// list only shrinks after the loop, so each key still names the right item.
				SafeBoxFileInfo video = list.get(set.getKey());
				String fileMd5 = video.getFileMd5();
				File file = new File(StoragePaths.VIDEO_PATH +"/"+fileMd5);
				// delete returns false for a missing file. Such a file counts as deleted, so the
				// item still leaves the list, the database and checkedMap.
				boolean deleted = file.delete() || !file.exists();
				// Each removed item is reported to the server on its own, one md5 per request.
				if(deleted){
					isSuccess = true;
					DbManager.getInstance(context).deleteSafeBoxFileInfo(video);
					deletedFiles.add(video);
					selectedPositions.add(set.getKey());
					List<String> filePaths = new ArrayList<String>();
					filePaths.add(fileMd5);
					deleteFromServer(filePaths);
				}
			}
		}
		// If nothing was removed, the list, the map and the toast are left alone and only the size
		// log runs.
		if (isSuccess) {
			list.removeAll(deletedFiles);
			for (Integer index : selectedPositions) {
	            	checkedMap.remove(index);
			}
			SafeBoxGridAdapter.shiftCheckedStates(checkedMap, selectedPositions);
			ToastUtils.showToast(context, context.getString(R.string.delete_successfull));
		}
		Logger2.i(TAG, "删除后的list"+list.size());
	}
	
	// Collects either the given path or all checked paths as the current selection.
	public void share(String filePath){
		Set<Entry<Integer, Boolean>> entrys = checkedMap.entrySet();
		// A null path shares the checked rows' recorded paths and warns if nothing is checked. A
		// given path is added on its own, and the selection is ignored.
		if (filePath == null) {
			for (Map.Entry<Integer, Boolean> set : entrys) {
				boolean checked = set.getValue();
				if (checked) {
					SafeBoxFileInfo info = list.get(set.getKey());
					String path = info.getPath();
					selectedPaths.add(path);
				}
			}
			warnIfNoneSelected();
		}else {
			selectedPaths.add(filePath);
		}
		// The collected paths, including those from earlier calls, are handed to a new
		// SelectionState.
		new SelectionState().setSelectedPaths(selectedPaths);
	}
	
	public void shareSelected(){
		// Each Uri points at a checked row's recorded original path, built with Uri.fromFile, not
		// at the stored md5 copy.
		ArrayList<Uri> paths = ShareIntents.createUriList();
		for (Map.Entry<Integer, Boolean> set : checkedMap.entrySet()) {
			boolean checked = set.getValue();
			if (checked) {
				SafeBoxFileInfo file = list.get(set.getKey());
				String path = file.getPath();
				paths.add(Uri.fromFile(new File(path)));
			}
		}
		
		// The warning doesn't stop the share; an empty list still goes to ShareIntents.shareFiles.
		warnIfNoneSelected();
		ShareIntents.shareFiles(context, paths);
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	

	protected final static int ITEM_VIEW_TYPE = 1;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.videos_player_item, null);
				holder.thumbnailView = (ImageView)convertView.findViewById(R.id.vedio_image_item);
				holder.timeView = ((TextView)convertView.findViewById(R.id.vedio_lastmodify_time));
				holder.nameView = ((TextView)convertView.findViewById(R.id.vedio_name));
				holder.sizeView = ((TextView)convertView.findViewById(R.id.vedio_size));
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.video_checkbox);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			if (editMode) {
				holder.checkBox.setVisibility(View.VISIBLE);
			}else {
				holder.checkBox.setVisibility(View.GONE);
			}
			SafeBoxFileInfo video = list.get(position);
			// The listener for this position is attached before setChecked, so a change fired by
			// setChecked lands on this row's position and not on one a recycled view's old
			// listener held.
			holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(position));
			holder.checkBox.setChecked((checkedMap.containsKey(position) ? checkedMap.get(position) : false));
			holder.nameView.setText(video.getTitle());
			long modified = video.getUploadUpdateTime();
			// Time is taken from the upload update time and size from the stored file length, both
			// from the database record, not from the file on disk.
			long size = list.get(position).getFileLength();
            String formatTime = FileUtils.formatDateTime(modified);
            holder.timeView.setText(formatTime);
            holder.sizeView.setText(StorageUtils.formatSize(size,false));
           // The thumbnail is loaded at a fixed 80 by 50 dp, converted to pixels for this screen.
           Glide.with(context).load(video.getThumbnail())
			.override(DisplayUtils.dip2px(context,80),DisplayUtils.dip2px(context,50))
			.placeholder(R.drawable.default_img).into(holder.thumbnailView);
            return convertView;
	}

	public static class ViewHolder{
		ImageView thumbnailView;
		TextView nameView;
		TextView sizeView;
		TextView timeView;
		CheckBox checkBox;
		}
	
	/**
	 * Records the box's new state under the position captured at bind time.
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
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		isIdle = true;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
			if (scrollCount >= 2) {
				isIdle = false;
			}
	}
	
	// Tells the server which safe box entries (by md5) were removed.
	public void deleteFromServer(List<String> strings){
    	// Builds a JSON array string of the md5 values, so two values x and y give ["x","y"], and
    	// posts it. The request runs on the IO scheduler and its result arrives on the main
    	// thread.
    	JSONArray array = new JSONArray();
    	for (int i = 0; i < strings.size(); i++) {
			array.put(strings.get(i));
		}
    	String string = array.toString();
    	SampleApplicationLike.getNetService().deleteSafeBoxList(string)
        .subscribeOn(IoSchedulers.io())
        .observeOn(MainSchedulers.mainThread())
        .subscribe(new BaseObserver() {

			@Override
			public void onSuccess(Object baseBean) {
				// Success and failure are only logged; the local removal has already happened
				// either way, and body.string() reads the response body once.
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
