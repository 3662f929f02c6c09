/*
 * Fills a four-column photo grid in which each cell is a square sized from the screen width and
 * loaded from the file path with Glide. In the inherited select mode a mark shows each item's
 * isSelect state and taps toggle selection. Otherwise a tap records the file as visited and
 * forwards the position to the ItemClickListener. A long press enters select mode with the pressed
 * item selected.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.framework.common.utils.DisplayUtils;

import app.callback.ItemClickListener;
import app.core.AppManager;

/**
 * 相册GRID
 */
public class ImageChildAdapter extends BaseFileSelectAdapter {

	private ItemClickListener onItemClick;

	private class ImageChildViewHolder {
		ImageView iconView;
		TextView selectedMark;
	}

	/**
	 * Cell edge length in pixels, computed once in the constructor.
	 */
	private int width=0;

	public ImageChildAdapter(Context context,ItemClickListener listener) {
		super(context);

		this.onItemClick=listener;

		// Screen width minus 25 dp of spacing, split over 4 columns with integer division. On a
		// 1080 px screen where 25 dp is 75 px, that gives (1080-75)/4 = 251 px.
		width=(DisplayUtils.getScreenWidth(mContext)-DisplayUtils.dp2px(mContext,25.0F))/4;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final FileInfo info=items.get(position);

		ImageChildViewHolder holder = null;
		if (convertView == null) {
			holder = new ImageChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.image_child_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.icon);
			// The size is set only when the view is created; recycled views keep the same square.
			holder.iconView.getLayoutParams().width=width;
			holder.iconView.getLayoutParams().height=width;
			holder.selectedMark = (TextView) convertView.findViewById(R.id.isselected);
			convertView.setTag(holder);
		} else {
			holder = (ImageChildViewHolder) convertView.getTag();
		}
		String fileName=info.filePath;
		com.bumptech.glide.Glide.with(mContext)
				.load(fileName)
				.placeholder(R.drawable.default_img)
				.centerCrop()
				.into(holder.iconView);

		// The mark is updated on every bind, so recycled cells follow the current select mode and
		// state.
		if (selectMode) {
			holder.selectedMark.setVisibility(View.VISIBLE);
			if (info.isSelect) {
				holder.selectedMark.setBackgroundResource(R.drawable.file_select_yes);
			} else {
				holder.selectedMark.setBackgroundResource(R.drawable.file_select_no_white);
			}

		} else {
			holder.selectedMark.setVisibility(View.GONE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the same view id repeated within 200 ms, as judged by ClickUtils, is
				// dropped.
				if (ClickUtils.isFastDoubleClick(v.getId(), 200L)) {
					return;
				}
				// Without a selection listener, a tap in select mode falls through to opening the
				// image.
				if (selectMode && selectionListener!=null) {
					if (info.isSelect) {
						deselectItem(position);
					} else {
						selectItem(position);
					}
				}else{
					// There is no visit flag here: every tap outside select mode tries to record
					// the file, and the visit event is sent only when a new row was inserted.
					boolean isAddOne= AppManager.getInstance().getSortManager().getDaoSession().getFileInfoDao().insertIfAbsent(info);
					Log.e("isAddOne","isAddOne"+isAddOne);
					if (isAddOne)
						AppManager.getInstance().getRecorder().notifyDataChange("ACTION_VISIT_ADD_ONE",
								null,null);

					if (onItemClick!=null)
						onItemClick.onItemClick(position);
				}
			}
		});
		convertView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				if (!selectMode && selectionListener != null) {
					setSelectMode(true);
					selectionListener.onEnterSelectMode();
					selectItem(position);
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		return convertView;
	}
}
