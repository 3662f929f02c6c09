/*
 * Backs a ListView of video files whose rows show name, modified date, size, a thumbnail and an
 * optional checkbox, and tracks selection as a map from list position to checked state. The copy,
 * share, vault-restore and vault-delete actions all walk that map and fetch the FileInfo at each
 * checked position. After removals they renumber the surviving keys so they still point at the
 * same items. Thumbnails come from VideoLoadThread, started in the constructor and again whenever
 * scrolling goes idle; it posts results to mHandler, which finds the visible ImageView by its path
 * tag.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.utils.FileUtil;
import com.evdatix.filesearch.module.category.helper.Constands;
import com.evdatix.filesearch.module.category.helper.FileSizeUtil;
import com.evdatix.filesearch.module.category.helper.SaveList;
import com.evdatix.filesearch.module.category.helper.ShareUtil;
import com.evdatix.filesearch.module.category.view.CMImageLoader;
import com.evdatix.filesearch.module.common.util.DESUtils;
import com.evdatix.filesearch.module.search.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VideoAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	
	/**
	 * Read only in getView, and setShow does not refresh the list, so a change appears only on
	 * rows bound afterwards.
	 */
	private boolean isShow = false;
	private Context context;
	// 列表位置到选中状态的映射
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>(); 
	private LayoutInflater mInflater;
	private List<FileInfo> list;
	private CMImageLoader mImageLoader = CMImageLoader.getInstance();
	private ListView mLvVideo = null;
	/**
	 * Holds only the most recently started loader; earlier ones run on until their loop ends or
	 * mIsRunning turns false.
	 */
	private VideoLoadThread mThread = null;
	private final static String TAG = "VideoAdapter";
	
	public boolean mIsRunning = true;
	private int mLoadCount = 0;
	private boolean mIsScrolling = false;
	protected static final int MSG_REFRESH_VIEW = 1;
	private int flag = 0;

	/**
	 * Carries one loader result to mHandler: the thumbnail, which may be null, and its index in
	 * that loader's snapshot of list.
	 */
	class Holder {
		Bitmap bitmap;
		int index;

		public Holder(Bitmap bitmap, int index) {
			super();
			this.bitmap = bitmap;
			this.index = index;
		}

	}

	
	public VideoAdapter(Context context, List<FileInfo> list,ListView lvVideo,int flag) {
		
		this.flag = flag;	
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.mLvVideo = lvVideo;
		lvVideo.setOnScrollListener(this);
		// Must come after list is assigned: building the thread runs its field initializers, which
		// read list, and a null list throws here.
		mThread = new VideoLoadThread();
		mThread.start();
		
	}
	
	
	// 刷新listView
	public void updateListView(List <FileInfo> musicListInfos) {
		// The selection map is kept as is, so its keys now index the new list; the running loader
		// still works from its old snapshot, and new items get thumbnails from the next loader,
		// started when scrolling next goes idle.
		this.list = musicListInfos;
		notifyDataSetChanged();
	}
	
	
	  
	/** 
	 * 获得选中集合 
	 */  
	public HashMap<Integer, Boolean> getSelectedMap() {  
		return mSelectMap;  
	}  

	public Bitmap getVideoBitmap(String path) {
		Bitmap bitmap = mImageLoader.getBitmapFromMemoryCache(path);
		return bitmap;
	}
	  
	/**  
	 * 获取选中Info个数  
	 */  
	public int getSelectedCount() {  
		// Counts only true values, so {0:true, 1:false, 3:true} gives 2; unchecked entries and
		// those cleared by cancelAll stay in the map as false.
		List<Boolean> selected = new ArrayList<Boolean>();  
		Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();  
		Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();  
		while (iterator.hasNext()) {  
			Map.Entry<Integer, Boolean> entry = iterator.next();  
			if (entry.getValue()) {  
				selected.add(entry.getValue());  
			}  
		}  
		return selected.size();  
	}  
  
	/**  
	 * 返回选中的视频路径list  
	 */  
	public List<String> getSelectList() {
		// Paths come out in HashMap iteration order, not list order, and each true key must be a
		// valid index into list.
		List<String> imageList = new ArrayList<String>();
		imageList.clear();
		Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
		Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				String fileInfo = list.get(entry.getKey()).getFilePath();
				imageList.add(fileInfo);
			}
		}
		return imageList;
	}
	  
	public void clinckedSelected(int position, View view) {  
		ViewHolder holder = (ViewHolder) view.getTag();  
		// toggle already fires the row's MyOnCheckedChangeListener, which writes the map; the put
		// below stores the same value again.
		holder.cbVideo.toggle();  
		mSelectMap.put(position, holder.cbVideo.isChecked());  
	}  
	  
	// 全选和取消全选
	public void selectAll() {
		// Neither this nor cancelAll refreshes the list; visible checkboxes change only after
		// notifyDataSetChanged makes rows rebind.
		for (int i = 0; i < list.size(); i++) {
			mSelectMap.put(i, true);
		}
	}

	public void cancelAll() {
		for (int i = 0; i < list.size(); i++) {
			mSelectMap.put(i, false);
		}
	}

	
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
		
	}

	public void selectedNull (){
		// Only warns with a toast and returns nothing, so callers carry on with their action even
		// when no position is checked, including when the map is empty.
		boolean isSelectedNull = mSelectMap.containsValue(true);
		if (isSelectedNull == false){
			ToastUtils.showShortToast(context, context.getString(R.string.selected_is_empty));
		}
	}
	
	public void putSelectionTrue(int position) {
		mSelectMap.put(position, true);
	}
	
	private boolean isChecked = false;
	public boolean isCheked() {
		isChecked = false;
		Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
		Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				isChecked = true;
			}
		}
		return isChecked;
	}
	
	
	/**
	 * Scratch lists shared by moveOutFile and deleteFile; each call clears them first, and they
	 * hold the last call's items until the next one.
	 */
	List<Integer> deleteEntryKey = new ArrayList<Integer>();
	List<FileInfo> deleteList = new ArrayList<FileInfo>();
	
	/**
	 * 移除私密保险柜中的文件(带加密密文的名字)
	 */
	public void moveOutFile () {
		// For each checked item, the vault copy named by getMD5 for the item's path is decrypted
		// back into the item's own folder under its original name. The item leaves list and the
		// map when decryption succeeds or when the vault copy is already gone. If decryption
		// fails, the item, its vault file and its database record all stay, and it remains
		// selected.
		deleteEntryKey.clear();
		deleteList.clear();
		Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
		Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				FileInfo videosInfo = list.get(entry.getKey()); 
				// 文件的来源路径
				String path = videosInfo.getFilePath(); 
				// Folder part of the path, e.g. "/sdcard/Movies/a.mp4" gives "/sdcard/Movies"; the
				// path must contain a slash, or substring receives -1 and throws.
				String srcAbsolutePath = path.substring(0,path.lastIndexOf("/"));
				// 保险柜里面加密的文件名字
				String md5 = PrivateChestDataBaseUtil.getMD5(context, path);
				File absoluteFolder = new File(srcAbsolutePath);
				// 解密文件存放的文件夹
				if (!absoluteFolder.exists()) {
					// mkdir creates only the last level, so the folder is recreated only when its
					// parent still exists.
					absoluteFolder.mkdir();
				}
				// 保险柜移动的来源路径
				String encrptPath = Constands.secretChestAbsolute + "/" + md5;
				// 解密后文件的路径
				String decrptPath = srcAbsolutePath + "/" + videosInfo.getFileName();
				// 判断保险柜固定路径中存不存在这个文件
				boolean exists = new File(encrptPath).exists();
				// 如果保险柜固定路径中存在这个文件
				if (exists) {
					// 解密文件
					boolean isDecrypt = DESUtils.decrypt(encrptPath, decrptPath);
					if (isDecrypt) {
						PrivateChestDataBaseUtil.onDeletFromFavorite(context, path); // 如果解密成功，删除数据库中的数据
						new File(encrptPath).delete(); // 删除加密文件
						FileUtil.refreshPathEnviroment(context, decrptPath); // 刷新路径
						// 删除list中的文件
						deleteList.add(videosInfo);
						// 删除map中的文件
						deleteEntryKey.add(entry.getKey());
					}
					Log.e("AAA", "decrptPath:" + decrptPath+ "是否解密:" + isDecrypt + "encrptPath:" + encrptPath+ "exists:" + exists);
				}
				 // 保险柜中不存在这个文件
				else {
					// 删除数据库中的数据
					PrivateChestDataBaseUtil.onDeletFromFavorite(context, path); 
					// 删除list中的文件
					deleteList.add(videosInfo);
					deleteEntryKey.add(entry.getKey());
				}
				Log.e("AAA", "decrptPath:" + decrptPath + "encrptPath:" + encrptPath+ "exists:" + exists);
			}
		}
		// 删除list集合中的数据
		list.removeAll(deleteList);
		// 删除map中的数据
		for (Integer delete : deleteEntryKey) {
			mSelectMap.remove(delete);
		}
		// Removed keys must leave the map before the shift: with removed [1, 3], a leftover key 3
		// would map to 2, the slot key 4 moves to. Neither this method nor deleteFile calls
		// notifyDataSetChanged, and removeAll changes the same List object the adapter was given,
		// so callers holding it see the items gone.
		shiftSelectionKeys(deleteEntryKey);
	}

	/**
	 * Lowers each remaining key by the count of removed keys below it, so removed [1, 3] with keys
	 * {0, 2, 4, 5} gives {0, 1, 2, 3}; the new map is built separately and copied back because
	 * keys cannot be rewritten while iterating.
	 */
	private void shiftSelectionKeys(List<Integer> removed) {
		HashMap<Integer, Boolean> shifted = new HashMap<Integer, Boolean>();
		for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
			int below = 0;
			for (Integer key : removed) {
				if (key < entry.getKey()) {
					below++;
				}
			}
			shifted.put(entry.getKey() - below, entry.getValue());
		}
		mSelectMap.clear();
		mSelectMap.putAll(shifted);
	}
	
	/** 
	 * 删除保险柜中选中的文件 
	 */  
	public void deleteFile() {
		// Unlike moveOutFile, an item goes only when its vault file is actually deleted, so one
		// whose vault file is missing stays listed and selected; the list and map updates and the
		// toast run only if at least one delete succeeded.
		deleteList.clear();
		deleteEntryKey.clear();
		boolean delete = false;
		Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
		Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue()) {

				FileInfo videosInfo = list.get(entry.getKey());
				// 文件的来源路径
				String path = videosInfo.getFilePath(); 
				// 保险柜里面加密的文件名字
				String md5 = PrivateChestDataBaseUtil.getMD5(context, path);
				// 要移除的加密文件路径
				File file = new File(Constands.secretChestAbsolute + "/" + md5);
				// 只要有一个文件删除成功就刷新列表
				if (file.delete()) {
					delete = true;
					PrivateChestDataBaseUtil.onDeletFromFavorite(context, path);
					// 删除list集合中的data
					deleteList.add(videosInfo);
					// 删除map中的data
					deleteEntryKey.add(entry.getKey());
				}
			}
		}
		if (delete) {
			// 删除list集合中的值
			list.removeAll(deleteList);
			// 删除删除字典中的值
			for (Integer integer : deleteEntryKey) {
				mSelectMap.remove(integer);
			}
			shiftSelectionKeys(deleteEntryKey);
			ToastUtils.showShortToast(context, context.getString(R.string.delete_successfull));
		}
		Log.i("VideoAdapter", "删除后的list" + list.size());
	}

	
	/**
	 * No method here clears it, so each copyVideo call appends to the paths earlier calls added,
	 * and the whole accumulated list goes to setCopyList.
	 */
	public List<String> pathlists = new ArrayList<String>();
	
	public void copyVideo (String path) {
		// A null path copies the current selection, warning when nothing is checked; a non-null
		// path adds just that file and ignores the selection.
		if (path == null) {
		Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
		Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				String fromPath = list.get(entry.getKey()).getFilePath();
				pathlists.add(fromPath);
			}
		}
		selectedNull();
		} else {
			pathlists.add(path);
		}
		SaveList save = new SaveList();
		save.setCopyList(pathlists);
	}
	
	
	
	/**  
	 * 分享  
	 */
	public void shareVideos() {

		ArrayList<Uri> uris = ShareUtil.getUris();
		Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
		Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue()) {
				String path = list.get(entry.getKey()).getFilePath();
				uris.add(Uri.fromFile(new File(path)));
			}
		}
		selectedNull();
		ShareUtil.share(context, uris);
	}

	
	public int getCount() {
		return list == null ? 0 : list.size();
	};

	public Object getItem(int position) {
		return list.get(position);
	};

	public long getItemId(int position) {
		return 0;
	};

	// 后台线程加载出缩略图后，刷新对应的ImageView
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_VIEW:
				Holder holder = (Holder) msg.obj;
				int index = holder.index;
				if (index >= list.size()) {
					break;
				}
				String path = list.get(index).getFilePath();

				// getView tags each ImageView with its path, so this finds a view only while a row
				// bound to that path is attached; rows scrolled away or rebound to another file
				// are skipped.
				ImageView imageView = (ImageView) mLvVideo.findViewWithTag(path);
				if (null != imageView) {
					Bitmap thumbBm = holder.bitmap;
					if (null != thumbBm) {
						imageView.setImageBitmap(thumbBm);
					} else {
						// A null loader result is retried by extracting the thumbnail here on the
						// UI thread.
						Bitmap bm = CMImageLoader.getVideoThumbnail(path);
						imageView.setImageBitmap(bm);
					}
				}
				break;
			}
		};
	};
	
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.videos_player_item, null);
			holder.videoImage = (ImageView) convertView.findViewById(R.id.vedio_image_item);
			holder.vedioLastmodifyTime = (TextView) convertView.findViewById(R.id.vedio_lastmodify_time);
			holder.vedioName = (TextView) convertView.findViewById(R.id.vedio_name);
			holder.vedioSize = (TextView) convertView.findViewById(R.id.vedio_size);
			holder.cbVideo = (CheckBox) convertView.findViewById(R.id.video_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (isShow) {
			holder.cbVideo.setVisibility(View.VISIBLE);  
		} else {
			holder.cbVideo.setVisibility(View.GONE);  
		}
		
		
		// The listener is replaced before setChecked so the change setChecked fires is recorded
		// under this position, not under the one the recycled row showed before.
		holder.cbVideo.setOnCheckedChangeListener(new MyOnCheckedChangeListener(position));  
		holder.cbVideo.setChecked(mSelectMap.containsKey(position) ? mSelectMap.get(position) : false);
		
		String path = list.get(position).getFilePath();
		holder.vedioName.setText(list.get(position).getFileName());
		long videoLastmodifyTime = list.get(position).getModifiedDate();
		
		long size = list.get(position).getFileSize();
		
		holder.vedioLastmodifyTime.setText(FileUtil.formatLastModifiData(videoLastmodifyTime));
		holder.vedioSize.setText(FileSizeUtil.formatFileSize(size, false));
		Bitmap bitmap = mImageLoader.getBitmapFromMemoryCache(path);
		// Both branches show only cached thumbnails; rows without one keep the video_light
		// placeholder until a loader result arrives through mHandler.
		if (flag == 0) {
			if (bitmap == null) {
				holder.videoImage.setImageResource(R.drawable.video_light);
			} else {
				holder.videoImage.setImageBitmap(bitmap);
			}
		} else {
			Bitmap bm = CMImageLoader.getInstance().getBitmapFromMemoryCache(path);
			Log.e("video", "bm---"+bm);
			if (bm != null) {
				Log.e("video", "bm---"+bm);
				holder.videoImage.setImageBitmap(bm);
			} else {
				holder.videoImage.setImageResource(R.drawable.video_light);
			}
		}
		holder.videoImage.setTag(path);
		return convertView;
	}
	
	
	public class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {  
	    private int position;  
	    public MyOnCheckedChangeListener(int position) {  
	        this.position = position;  
	    }  
	    @Override  
	    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
	        if (mSelectMap.containsKey(position) && mSelectMap.get(position)==false) {  
	        }  
	        mSelectMap.put(position, isChecked);  
	    }  
	}  

	public static class ViewHolder {
		 CheckBox cbVideo;
		 TextView vedioName;
		 TextView vedioLastmodifyTime;
		 TextView vedioSize;
		 ImageView videoImage;
	}

	/**
	 * The thread copies list when it is created and mCount is fixed at the copy's size. run walks
	 * the copy from 0, uses the
	 * cached thumbnail or extracts and caches a new one, and posts every result to mHandler.
	 */
	class VideoLoadThread extends Thread {
		List<FileInfo> mItems = new ArrayList<FileInfo>(list);
		int mStart = 0;
		int mCount = mItems.size();
		
		public void run() {
			int end = mStart + mCount;
			Log.e("AAA", "mCount:" + mCount + " mStart:" + mStart + " end:" + end);
			// mIsRunning is checked once per item, so an extraction already under way finishes and
			// is posted before the loop stops.
			for (int i = mStart; i < end && mIsRunning; i++) { // 快速滑动时停止加载
				Log.i("AAA", "i:" + i + "path:" );
				String path = mItems.get(i).getFilePath();
				Bitmap bitmap = mImageLoader.getBitmapFromMemoryCache(path);
				if (bitmap == null) {
					bitmap = CMImageLoader.getVideoThumbnail(path);
					mImageLoader.addBitmapToMemoryCache(path, bitmap);
				}
				mHandler.sendMessage(mHandler.obtainMessage(MSG_REFRESH_VIEW, new Holder(bitmap, i)));
			}
			number ++;
			
			Log.e("AAA", "newThread"+"次数:" + number+"缓存大小:" + mImageLoader.getSize()+"list大小:" + list.size());
		}
	}
	int number = 0;
	
	/**
	 * Every state change re-arms mIsRunning and resets the counter, and only the idle state starts
	 * a fresh loader over the whole list. For a fling, the FLING state sets mIsScrolling, two
	 * onScroll calls raise mLoadCount to 2 and stop the loader, and IDLE then starts a new one.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mIsRunning = true;
		mIsScrolling = scrollState != SCROLL_STATE_IDLE;
		mLoadCount = 0;
		if (scrollState == SCROLL_STATE_IDLE) {
			mThread = new VideoLoadThread();
			mThread.start();
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mIsScrolling) {
			mLoadCount++;
		}
		if (mLoadCount >= 2) {
			mIsRunning = false; // 停止加载缩略图
		}
	}

}
