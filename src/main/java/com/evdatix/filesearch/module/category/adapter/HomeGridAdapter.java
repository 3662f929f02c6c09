/*
 * Fills a grid of file categories with icon, name and item count, reusing row views through a
 * holder kept in the view tag. Tapping a cell reports that category's type and its position to the
 * PositionChangeListener given at construction. When that listener is null, the tap does nothing.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.bean.FileCategory;
import com.framework.common.base.BaseListAdapter;

import app.callback.PositionChangeListener;

/**
 *  用于分类显示的 gridview
 *
 *
 */
public class HomeGridAdapter extends BaseListAdapter<FileCategory> {

	private PositionChangeListener listener;

	public HomeGridAdapter(Context context,PositionChangeListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HomeGridViewHolder viewHolder = null;
		final FileCategory category = items.get(position);

		if (convertView == null) {
			// Inflation and view lookup happen only for a new view; recycled views get their
			// holder back from the tag.
			convertView = mInflater.inflate(R.layout.home_grid_item, null);
			viewHolder = new HomeGridViewHolder();

			viewHolder.iconView = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.nameView = (TextView) convertView.findViewById(R.id.name_txt);
			viewHolder.sizeView = (TextView) convertView.findViewById(R.id.size_txt);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HomeGridViewHolder) convertView.getTag();
		}

		// Icon and name are set on every call, so a recycled cell never shows its previous
		// category.
		viewHolder.iconView.setImageResource(category.iconRes);
		viewHolder.nameView.setText(category.name);
		// 第8项不显示数量，其他显示项目数
		if(position==7)
			viewHolder.sizeView.setText("");
		else{
			// The blank count depends on position, not on category type, so whichever category
			// sits at index 7 loses its count. Every other cell fills item_number with
			// category.size.
			viewHolder.sizeView.setText(String.format(mContext.getResources().getString(
					R.string.item_number), category.size));
		}

		// A fresh listener on each bind captures this row's category and position, so a recycled
		// view reports its current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if (listener!=null){
					listener.onPositionChanged(category.type, position);
				}
			}
		});

		return convertView;
	}

	private class HomeGridViewHolder {

		public ImageView iconView;
		public TextView nameView;
		public TextView sizeView;

	}
}
