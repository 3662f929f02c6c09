package com.evdatix.filesearch.module.category.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.module.category.view.ChildCheckBox;

/**
 * The holders of one recycle-bin group's items.
 */
public class RecyclerBinHolders {

    public static class BaseViewHolder extends holder.BaseViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** A picture tile with its check box (layout recycler_bin_image_item). */
    public static class ImageViewHolder extends BaseViewHolder {
        public final ImageView imageView;
        public final ChildCheckBox checkBox;

        public ImageViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.image);
            checkBox = (ChildCheckBox) itemView.findViewById(R.id.item_check);
        }
    }

    /** A file row: icon, name, deletion time and check box (layout recycle_bin_file_item). */
    public static class FileViewHolder extends BaseViewHolder {
        public final ImageView iconView;
        public final TextView nameView;
        public final TextView timeView;
        public final ChildCheckBox checkBox;

        public FileViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.file_name);
            timeView = (TextView) itemView.findViewById(R.id.file_time);
            checkBox = (ChildCheckBox) itemView.findViewById(R.id.item_check);
        }
    }

    /** Holds the header view given to setHeaderLayout. */
    public static class GridViewHolder extends BaseViewHolder {
        public GridViewHolder(View itemView) {
            super(itemView);
        }
    }

    /** Holds the footer view given to setFooterLayout. */
    public static class FooterViewHolder extends BaseViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
