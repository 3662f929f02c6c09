/*
 * Shows four grid cells, each with an icon, a localized title and the size of one file list from
 * groups. Both create and bind go through the GridViewHolder helpers, and one position indexes
 * iconResIds, titles and groups alike. This pairing expects groups to be in image, audio, video,
 * document order.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evdatix.filesearch.R;
import com.framework.db.bean.SafeBoxFileInfo;

import java.util.List;

public class SafeBoxCategoryAdapter extends BaseRecyclerAdapter<List<SafeBoxFileInfo>, ViewHolders.BaseViewHolder> {
    public int[] iconResIds = {R.drawable.icon_image, R.drawable.icon_audio,
            R.drawable.icon_video, R.drawable.icon_text};
    private Context context;
    private String[] titles;
    private List<List<SafeBoxFileInfo>> groups;

    /**
     * The raw List goes to both super and groups, an unchecked conversion to
     * List<List<SafeBoxFileInfo>>.
     */
    public SafeBoxCategoryAdapter(Context context, List groups) {
        super(context, groups);
        this.context = context;
        this.groups = groups;

        this.titles = new String[]{
                (context.getString(R.string.category_picture)),
                (context.getString(R.string.category_music)),
                (context.getString(R.string.category_video)),
                (context.getString(R.string.file))};
    }

    @Override
    protected ViewHolders.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createGridViewHolder(parent, viewType);
    }

    @Override
    protected void bindItemViewHolder(ViewHolders.BaseViewHolder baseHolder, int position) {
        bindGridViewHolder((ViewHolders.GridViewHolder) baseHolder, position);
    }

    protected ViewHolders.GridViewHolder createGridViewHolder(ViewGroup parent, int viewType) {
        // View.inflate with a null root skips the parent's layout params for the layout's root
        // view.
        View v = View.inflate(mContext, R.layout.grid_item, null);
        return new ViewHolders.GridViewHolder(v);
    }

    protected void bindGridViewHolder(ViewHolders.GridViewHolder holder, int position) {
        holder.iconView.setImageResource(iconResIds[position]);
        holder.titleView.setText(titles[position]);
        // 设置文件数

        int size = groups.get(position).size();
        // A group of 12 files shows "( 12 )"; an empty group shows "( 0 )".
        holder.countView.setText("( " + size + " )");
    }

}
