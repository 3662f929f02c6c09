package holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The view holder that BaseRecyclerAdapter binds.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
