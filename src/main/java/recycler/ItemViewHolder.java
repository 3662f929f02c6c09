package recycler;

import android.view.View;

import holder.BaseViewHolder;

/**
 * The holder of one grid or list item.
 */
public class ItemViewHolder extends BaseViewHolder {

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
