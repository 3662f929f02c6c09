package com.evdatix.filesearch.module.category.helper;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 1.  支持 swipe 和 Drag
 2.  侧滑渐变
 */
public class SwipeDragCallback extends ItemTouchHelper.Callback {

    public static final float FULL_ALPHA = 1.0f;

    private final FileItemAdapter adapter;

    public SwipeDragCallback(FileItemAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Returns true unconditionally.
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    /**
     *  add support constant for the movement flags. This method computes / combines them.
     * @param recyclerView recyclerView to get the layoutManger
     * @param vh viewHolder
     * @return int the flag
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder vh) {

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        int dragFlags, swipeFlags;

        // Grid layouts get drag flags 0b001111 and no swipe flags. Any other layout gets 0b000011
        // drag and 0b110000 swipe.
        if (layoutManager instanceof GridLayoutManager) { // grid
            dragFlags = 0b001111;
            swipeFlags = 0;
        } else { // list
            dragFlags = 0b000011;
            swipeFlags = 0b110000;
        }
        // add support constant for the movement flags. This method computes / combines them.
        return makeMovementFlags(dragFlags, swipeFlags);
    }



    // Dragging
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder vh, RecyclerView.ViewHolder target) {
        // Returns false without touching the adapter when the two holders' aX() values differ.
        if (vh.getItemViewType() != target.getItemViewType())
            return false;

        // The aV() of both holders is passed to the adapter before true is returned.
        adapter.onItemMove(vh.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }




    // Sliding out
    @Override
    public void onSwiped(RecyclerView.ViewHolder vh, int swipeDir) {
        adapter.onItemRemove(vh.getAdapterPosition());
    }


    /**
     *  what's required when sliding
     *   - update alpha value of sliding view against its width
     *   - move the sliding view horizontally
     */
    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView,
                            RecyclerView.ViewHolder vh, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        // In this branch super is not called. The view is faded and moved here only. Example:
        // width 400, dX -100 gives alpha 0.75, and dX ±400 gives 0.
        if (actionState == 1) {
            final float alpha = FULL_ALPHA - Math.abs(dX) / (float) vh.itemView.getWidth();
            vh.itemView.setAlpha(alpha);
            vh.itemView.setTranslationX(dX);
        }else{
            super.onChildDraw(c,recyclerView, vh, dX, dY, actionState, isCurrentlyActive);
        }

    }


    /**
     *  notify the holder when it becomes selected
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder vh, int actionState) {
        // onItemSelected runs only for a non-zero actionState on a SwipeViewHolder. super.e runs
        // in every case.
        if (actionState != 0 && vh instanceof SwipeViewHolder){
            ((SwipeViewHolder) vh).onItemSelected();
        }

        super.onSelectedChanged(vh, actionState);
    }



    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder vh) {
        super.clearView(recyclerView, vh);

        //reset the alpha on the swiped view
        vh.itemView.setAlpha(FULL_ALPHA);

        if (vh instanceof SwipeViewHolder)
            ((SwipeViewHolder) vh).onItemClear();
    }
}
