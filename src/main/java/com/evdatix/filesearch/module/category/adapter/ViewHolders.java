package com.evdatix.filesearch.module.category.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.module.category.view.ParentCheckBox;

/**
 * The holders of the safe-box category grid and of the recycle bin's grouped list.
 */
public class ViewHolders {

    public static class BaseViewHolder extends holder.BaseViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** A tile: icon, name and file count (layout grid_item). */
    public static class GridViewHolder extends BaseViewHolder {
        public final ImageView iconView;
        public final TextView titleView;
        public final TextView countView;

        public GridViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_item);
            titleView = (TextView) itemView.findViewById(R.id.tv_item);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
        }
    }

    /** A group's title row, which expands or collapses the group (layout recycle_bin_type_title). */
    public static class TitleViewHolder extends BaseViewHolder {
        public final TextView title;
        public final ImageView iconView;
        public final ParentCheckBox checkBox;
        public final ImageView expandIcon;
        private boolean expanded;

        public TitleViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.type_title);
            iconView = (ImageView) itemView.findViewById(R.id.type_icon);
            checkBox = (ParentCheckBox) itemView.findViewById(R.id.type_check);
            expandIcon = (ImageView) itemView.findViewById(R.id.type_expand);
        }

        public boolean isExpanded() {
            return expanded;
        }

        public void setExpanded(boolean expanded) {
            this.expanded = expanded;
        }
    }

    /** The pictures of the bin in a three-column grid (layout recycler_bin_temp_image). */
    public static class ImageViewHolder2 extends BaseViewHolder {
        public final RecyclerView recyclerView;

        public ImageViewHolder2(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new android.support.v7.widget.GridLayoutManager(itemView.getContext(), 3));
        }
    }

    /** The files of one group as rows (layout recycler_bin_temp_others). */
    public static class OtherViewHolder extends BaseViewHolder {
        public final RecyclerView recyclerView;

        public OtherViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
        }
    }
}
