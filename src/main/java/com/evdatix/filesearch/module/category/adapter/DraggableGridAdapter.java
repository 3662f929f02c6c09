/*
 * Backs a RecyclerView grid of file categories that can be reordered by dragging. The base class
 * sends holder creation and binding to the grid-specific methods here. A long press on a cell
 * hands its holder to the StartDragListener. The FileItemAdapter callbacks onItemMove and
 * onItemRemove change the shared items list and then notify the view about the same positions. The
 * holder turns a cell light gray while it is selected and clears the background afterwards.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.bean.FileCategory;
import com.evdatix.filesearch.common.utils.Constants;
import com.evdatix.filesearch.module.category.helper.FileItemAdapter;
import com.evdatix.filesearch.module.category.helper.StartDragListener;
import com.evdatix.filesearch.module.category.helper.SwipeViewHolder;

import recycler.ItemViewHolder;

import java.util.Collections;
import java.util.List;

/**
 * Grid模式Adapter
 *
 */
public class DraggableGridAdapter extends BaseRecyclerAdapter<FileCategory, ItemViewHolder> implements FileItemAdapter{

	/**
	 * Stays null with the two-argument constructor, and long presses then start no drag.
	 */
	private StartDragListener dragListener = null;

	@Override
	protected ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
		return createGridViewHolder(parent,viewType);
	}

	@Override
	protected void bindItemViewHolder(ItemViewHolder holder, int position) {
		// The cast relies on createItemViewHolder, which returns only DraggableGridViewHolder
		// instances.
		bindGridItem((DraggableGridViewHolder)holder,position);
	}

	public DraggableGridAdapter(Context context, List list) {
		super(context, list);
	}
	
	public DraggableGridAdapter(Context context, List<FileCategory> list,
								StartDragListener dragListener) {
		super(context, list);
		this.dragListener = dragListener;
	}
	
	protected DraggableGridViewHolder createGridViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).
				inflate(R.layout.home_grid_item, null);
		return new DraggableGridViewHolder(view);
	}

	protected void bindGridItem(final DraggableGridViewHolder holder, int position) {
        final FileCategory category = items.get(position);
		// Safe box and recycle bin are picked by category type, so they lose their count wherever
		// they sit in the grid.
		holder.iconView.setImageResource(category.iconRes);
		holder.nameView.setText(category.name);
		//安全盒、回收站不显示数量，其他显示(100)这样的格式
		if(category.type==Constants.TYPE_SAFE_BOX||category.type==Constants.TYPE_RECYCLE_BIN)
			holder.sizeView.setText("");
		else
			holder.sizeView.setText("("+category.size+")");
			
		// A new listener is set on every bind, so the captured holder is always the one for the
		// current row.
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 进入拖拽模式
				if (dragListener != null) {
					dragListener.onStartDrag(holder);
				}

				// Returning false reports the long press as not consumed, so other long-click
				// handling can still run.
				return false;
			}
		});
	}

	@Override
	public boolean onItemMove(int fromPosition, int toPosition) {

		// Exchanges the two entries: moving from 1 to 2 in [A,B,C] gives [A,C,B]. The notify call
		// after it then lets the RecyclerView animate that single move.
		Collections.swap(items, fromPosition, toPosition);
		notifyItemMoved(fromPosition, toPosition);

		// Every requested move is accepted.
		return true;
	}

	@Override
	public void onItemRemove(int position) {
		// The list shrinks before the notify call, so the adapter count already matches when the
		// RecyclerView reacts.
		items.remove(position);
		notifyItemRemoved(position);
	}


	/**
	 * Implements SwipeViewHolder so the cell can be highlighted through onItemSelected and reset
	 * through onItemClear.
	 */
	class DraggableGridViewHolder extends ItemViewHolder implements SwipeViewHolder {
		public View itemView;
		public ImageView iconView;
		public TextView nameView;
		public TextView sizeView;
		
		public DraggableGridViewHolder(View itemView){
			super(itemView);
			this.itemView = itemView;
			iconView = (ImageView)itemView.findViewById(R.id.image);
			nameView = (TextView)itemView.findViewById(R.id.name_txt);
			sizeView = (TextView)itemView.findViewById(R.id.size_txt);	
		}
		
		@Override
		public void onItemSelected() {
			itemView.setBackgroundColor(Color.LTGRAY);
		}

		@Override
		public void onItemClear() {
			// Color value 0 is fully transparent, which removes the gray set in onItemSelected.
			itemView.setBackgroundColor(0);
		}
	}
}
