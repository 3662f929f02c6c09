/*
 * Backs a grid of files kept in a private folder. Each path in list is shown as a thumbnail read
 * from PrivateChestDataBaseUtil, and a video icon is shown when those bytes do not decode.
 * mSelectMap records which positions are ticked; the checkbox listener, clinckedSelected and the
 * select-all methods write it, and the count and list getters read it. deleteFile and moveOutFiles
 * locate each selected file's stored copy under an MD5-derived name, then delete it or decrypt it
 * back to its original path. Both then drop the handled paths from list and call shiftSelection so
 * that selection keys keep matching list positions.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.utils.FileUtil;
import com.evdatix.filesearch.module.category.helper.Constands;
import com.evdatix.filesearch.module.category.view.GridViewWithHeaderAndFooter;
import com.evdatix.filesearch.module.common.util.DESUtils;
import com.evdatix.filesearch.module.search.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressLint("UseSparseArrays")
public class SecretPictrueAdapter extends BaseAdapter {

	private Context context;
	private boolean isShow = false;
	protected LayoutInflater mInflater;

	/**
	 * Keys are list positions and a missing key means unselected; entries can hold false after
	 * unticking, so every reader filters on true.
	 */
	private HashMap<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	private GridViewWithHeaderAndFooter mGridview;
	private boolean isChecked = false;
	/**
	 * Holds the stored copies; moveOutFiles builds stored paths from it, while deleteFile builds
	 * the same path from the constant directly.
	 */
	private final File folder;
	/**
	 * Positions handled by the last deleteFile or moveOutFiles call, which shiftSelection reads;
	 * both methods clear it first.
	 */
	List<Integer> deleteEntryKey = new ArrayList<Integer>();
	List<String> deleteList = new ArrayList<String>();
	private List<String> list;
	public SecretPictrueAdapter(Context context, List<String> list,
			GridViewWithHeaderAndFooter mGridView) {
		this.context = context;
		this.mGridview = mGridView;
		mInflater = LayoutInflater.from(context);
		folder = new File(Constands.secretChestAbsolute);
		this.list = list;
	}

	public int getCount() {
		// A null list yields zero rows, but the other methods call list without this check.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);

	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Overwrites any existing entries for positions 0 to size-1.
	 */
	public void selectAll() {
		for (int i = 0; i < list.size(); i++) {
			mSelectMap.put(i, true);
		}
	}

	public void cancelAll() {
		for (int i = 0; i < list.size(); i++) {
			mSelectMap.put(i, false);
		}
	}

	public void putSelectionTrue(int postion) {
		mSelectMap.put(postion, true);
	}

	/**
	 * Counts only entries set to true, so a position ticked and then unticked adds nothing.
	 */
	public int getSelectedCount() {
		List<Boolean> sizes = new ArrayList<Boolean>();
		Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
		for (Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator(); iterator
				.hasNext();) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue() == true) {
				sizes.add(entry.getValue());
			}
		}
		return sizes.size();
	}

	/**
	 * The order follows HashMap iteration over the keys, not the order of list.
	 */
	public List<String> getSelectList() {
		List<String> imageList = new ArrayList<String>();
		imageList.clear();
		Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
		for (Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator(); iterator
				.hasNext();) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue() == true) {
				String fileInfo = list.get(entry.getKey());
				imageList.add(fileInfo);
			}
		}
		return imageList;
	}

	/**
	 * toggle fires the bound MyOnCheckedChangeListener, which already stores the new state; the
	 * put then writes the same value again.
	 */
	public void clinckedSelected(int position, View view) {
		ViewHolder holder = (ViewHolder) view.getTag();
		holder.mChexbox.toggle();
		mSelectMap.put(position, holder.mChexbox.isChecked());
	}

	public int checkedCount() {
		int count = 0;
		return count;
	}

	/**
	 * True if any entry is true; the field is reset first, so earlier results do not carry over.
	 */
	public boolean isCheked() {
		isChecked = false;
		Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
		Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue() == true) {
				isChecked = true;
			}
		}
		return isChecked;
	}

	/**
	 * Each key drops by the number of removed positions below it, e.g. with removed [1, 3], key 4
	 * becomes 2 and key 2 becomes 1. Callers remove the deleted keys before this runs.
	 */
	private void shiftSelection() {
		HashMap<Integer, Boolean> shifted = new HashMap<Integer, Boolean>();
		for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
			int newKey = entry.getKey();
			for (Integer removed : deleteEntryKey) {
				if (removed < entry.getKey()) {
					newKey--;
				}
			}
			shifted.put(newKey, entry.getValue());
		}
		mSelectMap.clear();
		mSelectMap.putAll(shifted);
	}

	/**
	 * Shows a toast when no entry is true, which also covers an empty map.
	 */
	private void selectedNull() {
		if (!mSelectMap.containsValue(true)) {
			ToastUtils.showShortToast(context,
					context.getString(R.string.selected_is_empty));
		}
	}

	public void deleteFile() {
		deleteList.clear();
		deleteEntryKey.clear();
		Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
		boolean delete = false;
		for (Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator(); iterator
				.hasNext();) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue() == true) {
				String path = list.get(entry.getKey());
				// The stored copy is named by the MD5 recorded for the original path.
				String md5 = PrivateChestDataBaseUtil.getMD5(context, path);
				File file = new File(Constands.secretChestAbsolute + "/" + md5);
				System.gc();
				delete = file.delete();

				// Only deletions that succeed update the database and the list; failed entries
				// stay selected at their positions.
				if (delete)
				 {
					PrivateChestDataBaseUtil.onDeletFromFavorite(context, path);
					deleteList.add(path);
					deleteEntryKey.add(entry.getKey());
				}
				Log.e("11111", "delete" + delete + "file" + file.getAbsolutePath());
			}
		}
		if (!deleteList.isEmpty()) {
			// removeAll drops every element equal to a deleted path, including duplicates.
			list.removeAll(deleteList);
			ToastUtils.showLongToast(context,
					context.getString(R.string.delete_successfull));
			for (Integer integer : deleteEntryKey) {
				mSelectMap.remove(integer);
			}
			shiftSelection();
		}

	}

	/**
	 * Returns true only if at least one decrypt succeeded. A selected entry whose stored copy is
	 * missing is still dropped from the database and list, but it does not set the result.
	 */
	public  boolean moveOutFiles() {
		boolean remove = false;
		Set<Map.Entry<Integer, Boolean>> entrySet = mSelectMap.entrySet();
		deleteList.clear();
		deleteEntryKey.clear();
		for (Iterator<Map.Entry<Integer, Boolean>> iterator = entrySet.iterator(); iterator
				.hasNext();) {
			Map.Entry<Integer, Boolean> entry = iterator.next();
			if (entry.getValue() == true) {
				String path = list.get(entry.getKey());

				path.substring(Math.max(0, path.lastIndexOf(".")));
				String fileName = new File(path).getName();
				// The path must contain "/", otherwise substring(0, -1) throws.
				String srcAbsolutePath = path
						.substring(0, path.lastIndexOf("/"));
				String md5 = PrivateChestDataBaseUtil.getMD5(context, path);

				// The original path
				File absoluteFolder = new File(srcAbsolutePath);
				// The original directory is recreated so the decrypted file can be written back
				// into it.
				if (!absoluteFolder.exists()) {
					absoluteFolder.mkdirs();
				}
				String encrptPath = folder.getAbsolutePath() + "/" + md5;
				// This rebuilds the original path from its parent and file name.
				String decrptPath = srcAbsolutePath + "/" + fileName;
				if (new File(encrptPath).exists()) {

					boolean decrypt = DESUtils.decrypt(encrptPath, decrptPath);
					if (decrypt) {
						// Refreshes the path so the restored file is picked up again.
						FileUtil.refreshPathEnviroment(context, decrptPath);
						PrivateChestDataBaseUtil.onDeletFromFavorite(context, path);
						// The stored copy is removed only after a successful decrypt, so a failed
						// decrypt leaves it in place.
						new File(encrptPath).delete();
						remove = true;
						deleteList.add(path);
						deleteEntryKey.add(entry.getKey());
					}
				} else {
					PrivateChestDataBaseUtil.onDeletFromFavorite(context, path);
					deleteList.add(path);
					deleteEntryKey.add(entry.getKey());
				}
			}
		}
		// This runs even when nothing was handled; with no removed keys, shiftSelection leaves
		// every key unchanged.
		list.removeAll(deleteList);
		for (Integer integer : deleteEntryKey) {
			mSelectMap.remove(integer);
		}
		shiftSelection();
		return remove;

	}

	public HashMap<Integer, Boolean> getSelectedMap() {

		return mSelectMap;
	}

	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	/**
	 * One holder field is shared by all getView calls and is reassigned on each call.
	 */
	ViewHolder holder = null;

	public View getView(final int position, View convertView, ViewGroup parent) {

		// A null entry becomes an empty path for the thumbnail lookup.
		String path = "";
		if (list.get(position) == null) {
			 path = "";
		} else {
			 path =  list.get(position);
		}

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_child_groupview, null);
			holder.mChildImagView = (ImageView) convertView
					.findViewById(R.id.child_image);
			holder.mChexbox = (CheckBox) convertView
					.findViewById(R.id.child_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (isShow == true) {
			holder.mChexbox.setVisibility(View.VISIBLE);
		} else {
			holder.mChexbox.setVisibility(View.GONE);
		}

		// The listener is replaced before setChecked, so checking a recycled view writes to this
		// position and not the one it showed before.
		holder.mChexbox.setOnCheckedChangeListener(new MyOnCheckedChangeListener(position));
		// A position with no entry shows as unchecked.
		holder.mChexbox.setChecked(mSelectMap.containsKey(position)? mSelectMap.get(position):false);
	
		// decodeByteArray returns null for bytes that are not an image, and those rows fall
		// through to the video icon.
		byte[] imag = PrivateChestDataBaseUtil.getImag(context, path);
		Bitmap  bmpout = BitmapFactory.decodeByteArray(imag, 0,imag.length);
		if (bmpout!=null) {//如果是图片，加载缩略图
			holder.mChildImagView.setImageBitmap(bmpout);
			
		}else {
			holder.mChildImagView.setImageResource(R.drawable.icon_video);
		}
		
		return convertView;
	}

	/**
	 * Caches a cell's image and checkbox, and is stored as the tag of convertView so recycled
	 * cells skip findViewById.
	 */
	public static class ViewHolder {
		ImageView mChildImagView;
		CheckBox  mChexbox;

	}

	/**
	 * Each instance is bound to one row position; getView replaces it every time the row is
	 * rebound.
	 */
	public class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

		private int position;

		public MyOnCheckedChangeListener(int position) {
			super();
			this.position = position;
		}

		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (mSelectMap.containsKey(position)) {
				if (mSelectMap.get(position) == false) {
				}
			}
			// Stores the new state for the bound position, whether that position had an entry or
			// not.
			mSelectMap.put(position, isChecked);
		}
	}
}
