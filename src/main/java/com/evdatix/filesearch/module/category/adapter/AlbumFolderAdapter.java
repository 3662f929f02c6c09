/*
 * Fills one row per album folder. A recycled row gets its looked-up views back from a holder
 * stored as the view tag, so lookups happen only once per view. Each bind writes the folder's
 * child count through a format string and the folder name, then has Glide load the folder's first
 * image path as a center-cropped thumbnail, with a placeholder shown until it arrives.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.bean.AlbumFolder;
import com.framework.common.base.BaseListAdapter;

/**
 * 相册文件夹
 */
public class AlbumFolderAdapter extends BaseListAdapter<AlbumFolder> {

	/**
	 * Keeps the three child views of a row so a recycled row skips findViewById.
	 */
	private class AlbumFolderViewHolder {
		ImageView imageView;
		TextView numView;
		TextView nameView;
	}

	public AlbumFolderAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlbumFolderViewHolder holder = null;
		if (convertView == null) {
			holder = new AlbumFolderViewHolder();
			// The layout is inflated only for a new row; the holder set as the tag below is what
			// the else branch reads back.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.image_folder_item, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.gallery_image);
			holder.numView = (TextView) convertView.findViewById(R.id.gallery_num);
			holder.nameView = (TextView) convertView.findViewById(R.id.gallery_name);
			convertView.setTag(holder);
		} else {
			holder = (AlbumFolderViewHolder) convertView.getTag();
		}

		AlbumFolder item = items.get(position);
		// A null entry is not bound, so the row keeps the values from its previous use.
		if (item != null) {
			holder.numView.setText(String.format(mContext.getResources().getString(R.string.pic_size),
					item.getChildSize()));
			holder.nameView.setText(item.name);
			String fileName=item.getFirstPath();
			com.bumptech.glide.Glide.with(mContext)
					.load(fileName)
					.placeholder(R.drawable.default_img)
					.centerCrop()
					.into(holder.imageView);
		}
		return convertView;
	}
}
