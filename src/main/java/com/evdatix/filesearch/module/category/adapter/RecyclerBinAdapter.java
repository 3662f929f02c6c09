/*
 * Binds recycler-bin entries to a list that can show a header row, then an image grid cell or a
 * file row for each entry, and tracks which entries the user has checked. items2 is the one
 * backing list: the constructor and setData copy into it, getItemViewType picks a layout from each
 * entry's new path, and bindItemViewHolder fills the holder after subtracting headerCount from the
 * position. Each checkbox click flips the entry's flag, recounts the selection through
 * getSelectedItems, and pushes a state to CategoryCheckBoxManager and, while any entry stays
 * selected, to the action listener. Unless expanded, getItemCount shows at most three entries.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.evdatix.filesearch.R;
import com.framework.common.utils.DateUtils;
import com.evdatix.filesearch.module.category.adapter.RecyclerBinHolders.BaseViewHolder;
import com.evdatix.filesearch.module.category.adapter.RecyclerBinHolders.FileViewHolder;
import com.evdatix.filesearch.module.category.adapter.RecyclerBinHolders.FooterViewHolder;
import com.evdatix.filesearch.module.category.adapter.RecyclerBinHolders.GridViewHolder;
import com.evdatix.filesearch.module.category.adapter.RecyclerBinHolders.ImageViewHolder;
import com.framework.common.utils.ApkUtils;
import com.evdatix.filesearch.module.category.helper.FileTypeChecker;
import com.evdatix.filesearch.module.category.view.CategoryCheckBoxManager;
import com.evdatix.filesearch.module.category.view.ChildCheckBox;
import com.evdatix.filesearch.module.common.util.OpenPageHelp;
import com.framework.common.utils.FileUtils;
import com.framework.common.utils.Logger2;
import com.framework.db.bean.RecyclerBinFileInfo;

import java.util.ArrayList;
import java.util.List;

public class RecyclerBinAdapter extends BaseRecyclerAdapter<RecyclerBinFileInfo, BaseViewHolder> {
    private static final String TAG = "ItemTypeAdapter";
    /**
     * Handler on the main looper, so the refresh in selectAll is queued on the UI thread rather
     * than run inside the call.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The adapter's own copy of the entries; every position lookup, count and selection scan reads
     * this list rather than the list passed to super.
     */
    private List<RecyclerBinFileInfo> items2 = new ArrayList<>();
    private final DisplayMetrics displayMetrics;
    public boolean expand;
    private boolean showCheckbox;
    /**
     * Reused buffer: getSelectedItems clears and refills it on each call, so a list returned
     * earlier changes when the method is called again.
     */
    private List<RecyclerBinFileInfo> selectedItems = new ArrayList<>();
    private ImageViewHolder currentHolder;
    private RecycleBinAdapter actionListener;
    /**
     * Header and footer view types, kept distinct from the content types 1 to 5 that
     * getItemViewType returns.
     */
    private static final int VIEW_TYPE_HEADER = 0x00000011;
    private static final int VIEW_TYPE_FOOTER = 0x00000012;
    /**
     * Each setHeaderLayout or setFooterLayout call with a non-zero resource adds one, while
     * headerView and footerView hold only the most recently inflated view.
     */
    private int headerCount;
    private int footerCount;
    private View headerView;
    private View footerView;
    public boolean dataLoaded;

    public RecyclerBinAdapter(Context context, List<RecyclerBinFileInfo> items, RecycleBinAdapter actionListener) {
        super(context, items);
        items2.clear();
        // Copying the list means later adds or removes on the caller's list do not change what is
        // shown; the entry objects themselves are shared.
        items2.addAll(items);
        displayMetrics = mContext.getResources().getDisplayMetrics();
        this.actionListener = actionListener;
    }

    /**
     * An empty list clears the previous items and refreshes. dataLoaded is then set, so
     * callers can tell that loading finished.
     */
    public void setData(List<RecyclerBinFileInfo> appInfolist) {
        items2.clear();
        items2.addAll(appInfolist);
        notifyDataSetChanged();
        dataLoaded = true;
    }

    public void setExpand(boolean b) {
        expand = b;
        // Re-applies the selected flag to entries found in the current selection, then redraws
        // with the item count for the new expand state.
        List<RecyclerBinFileInfo> selectedItems = getSelectedItems();
        for (RecyclerBinFileInfo item : items2) {
            if (selectedItems.contains(item)) {
                item.setIsSelect(true);
            }
        }
        notifyDataSetChanged();
    }

    /** The outer adapter learns of check changes and, through a long-press on an item, of edit mode. */
    public void setActionListener(RecycleBinAdapter actionListener) {
        this.actionListener = actionListener;
        setItemLongClickListener(actionListener);
    }

    public List<RecyclerBinFileInfo> getData() {
        return items2;
    }

    public void setEditMode(boolean show) {
        showCheckbox = show;
        notifyDataSetChanged();
    }

    /**
     * Sets every entry's flag at once; the refresh is posted, so the views redraw on a later pass
     * of the main loop rather than during this call.
     */
    public void selectAll(boolean select) {
        for (RecyclerBinFileInfo item : items2) {
            item.setIsSelect(select);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    public void setHeaderLayout(int resource) {
        // A zero resource id is ignored, leaving the header count and view unchanged.
        if (resource != 0) {
            headerView = LayoutInflater.from(mContext).inflate(resource, null);
            headerCount = headerCount + 1;
        }
    }

    public void setFooterLayout(int resource) {
        if (resource != 0) {
            footerView = LayoutInflater.from(mContext).inflate(resource, null);
            footerCount = footerCount + 1;
        }
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER) {
            return new GridViewHolder(headerView);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            return new FooterViewHolder(footerView);
        } else if (viewType == 1) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_bin_image_item, parent, false);
            // Square cell for three columns: the screen width minus 225 px, split three ways. A
            // screen 1080 px wide gives (1080 - 225) / 3 = 285 px per side.
            int h = (displayMetrics.widthPixels - 225) / 3;
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.width = h;
            layoutParams.height = h;
            view.setLayoutParams(layoutParams);
            return new ImageViewHolder(view);
        } else if (viewType == 2) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.recycle_bin_file_item, parent, false);
            return new FileViewHolder(view);
        } else if (viewType == 3) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.recycle_bin_file_item, parent, false);
            return new FileViewHolder(view);
        } else if (viewType == 4) {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.recycle_bin_file_item, parent, false);
            return new FileViewHolder(view);
        } else {
            final View view = LayoutInflater.from(mContext).inflate(R.layout.recycle_bin_file_item, parent, false);
            return new FileViewHolder(view);
        }
    }

    @Override
    protected void bindItemViewHolder(BaseViewHolder baseViewHolder, int i) {
        // Footer holders and header positions carry no entry. Any other position maps to items2
        // after subtracting headerCount; with one header, position 1 binds items2[0].
        if (baseViewHolder instanceof FooterViewHolder || i < headerCount) {
            return;
        }
        final RecyclerBinFileInfo info = items2.get(i - headerCount);
        if (baseViewHolder instanceof ImageViewHolder) {
            // Overwritten on every image bind, so it refers only to the most recently bound image
            // cell.
            currentHolder = (ImageViewHolder) baseViewHolder;
            Glide.with(mContext).load(info.getNewPath()).fitCenter().into(currentHolder.imageView);
            currentHolder.checkBox.setVisibility(showCheckbox ? View.VISIBLE : View.GONE);
            currentHolder.checkBox.setButtonDrawable(info.getIsSelect() ? R.drawable.file_select_yes : R.drawable.file_select_no);
            // Registers this checkbox with the shared manager under key 1, the same key used for
            // the category state set in the click handler below.
            CategoryCheckBoxManager.getInstance().addChild(1, currentHolder.checkBox);
            currentHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ChildCheckBox)view).setButtonDrawable(info.getIsSelect() ? R.drawable.file_select_no : R.drawable.file_select_yes);
                    info.setIsSelect(!info.getIsSelect());
                    List<RecyclerBinFileInfo> selectedItems = getSelectedItems();
                    Logger2.e("select", selectedItems.size() + "---" + items2.size());
                    // The state depends on how many entries across the whole list are selected:
                    // none gives 3, all gives 4 plus a select-by-type call with true, and any
                    // other count gives 2 plus a call with false. For example, 2 of 5 selected
                    // gives state 2.
                    if (selectedItems.size() == 0) {
                        CategoryCheckBoxManager.getInstance().setCategoryState(1, 3);
                    } else if (selectedItems.size() == items2.size()) {
                        CategoryCheckBoxManager.getInstance().setCategoryState(1, 4);
                        actionListener.selectByType(info.getTypeTitle(), true);
                    } else {
                        CategoryCheckBoxManager.getInstance().setCategoryState(1, 2);
                        actionListener.selectByType(1, false);
                    }
                }
            });
        } else if (baseViewHolder instanceof FileViewHolder) {
            final FileViewHolder holder = (FileViewHolder) baseViewHolder;
            holder.nameView.setText(info.getFileName());
            holder.timeView.setText(DateUtils.formatTime(info.getDeleteTime()));

            // The manager key follows the entry's kind: 5 for folders, 2 for audio, 3 for video, 4
            // for anything else. The tests run on the file name in this order, so a folder is
            // never tested as audio.
            if (info.getIsDir()) {
                CategoryCheckBoxManager.getInstance().addChild(5, holder.checkBox);
                Glide.with(mContext).load(R.drawable.second_icon_folder).into(holder.iconView);
            } else if (FileTypeChecker.isAudio(info.getFileName())) {
                CategoryCheckBoxManager.getInstance().addChild(2, holder.checkBox);
                Glide.with(mContext).load(R.drawable.second_icon_mp3).into(holder.iconView);
            } else if (FileTypeChecker.isVideo(info.getFileName())) {
                CategoryCheckBoxManager.getInstance().addChild(3, holder.checkBox);
                Glide.with(mContext).load(R.drawable.second_icon_movie).into(holder.iconView);
            } else {
                CategoryCheckBoxManager.getInstance().addChild(4, holder.checkBox);
                // An APK's icon is read from the stored file at its new path; other files get an
                // extension icon looked up from the original path.
                if (info.getFileName().endsWith(".apk")) {
                    Drawable drawable = ApkUtils.getApkIcon(info.getNewPath());
                    holder.iconView.setImageDrawable(drawable);
                } else {
                    int fileResId = OpenPageHelp.getBitmapByExt(false, FileUtils.getExtension(info.getOriginPath()));
                    Glide.with(mContext).load(fileResId).into(holder.iconView);
                }
            }
            // A hidden file-row checkbox is INVISIBLE, so it keeps its space, while image cells
            // use GONE.
            holder.checkBox.setVisibility(showCheckbox ? View.VISIBLE : View.INVISIBLE);
            holder.checkBox.setButtonDrawable(info.getIsSelect() ? R.drawable.file_select_yes : R.drawable.file_select_no);
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ChildCheckBox)view).setButtonDrawable(info.getIsSelect() ? R.drawable.file_select_no : R.drawable.file_select_yes);
                    info.setIsSelect(!info.getIsSelect());
                    List<RecyclerBinFileInfo> selectedItems = getSelectedItems();
                    Log.e("select", selectedItems.size() + "---" + items2.size());
                    // Same counting rules as the image cells, but keyed by the entry's type title
                    // instead of a fixed key.
                    if (selectedItems.size() == 0) {
                        CategoryCheckBoxManager.getInstance().setCategoryState(info.getTypeTitle(), 3);
                    } else if (selectedItems.size() == items2.size()) {
                        CategoryCheckBoxManager.getInstance().setCategoryState(info.getTypeTitle(), 4);
                        actionListener.selectByType(info.getTypeTitle(), true);
                    } else {
                        CategoryCheckBoxManager.getInstance().setCategoryState(info.getTypeTitle(), 2);
                        actionListener.selectByType(info.getTypeTitle(), false);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header test runs first, then the footer test, then type tests on the new path in the
        // order image, audio, video, document. The folder flag is checked only after those. With
        // one header and three entries, position 0 is the header and position 2 is tested against
        // items2[1].
        int dataCount = getDataCount();
        int index = position - headerCount;
        if (headerCount != 0 && position < headerCount) {
            return VIEW_TYPE_HEADER;
        } else if (footerCount != 0 && position >= headerCount + dataCount) {
            return VIEW_TYPE_FOOTER;
        } else if (FileTypeChecker.isImage(items2.get(index).getNewPath())) {
            return 1;
        } else if (FileTypeChecker.isAudio(items2.get(index).getNewPath())) {
            return 2;
        } else if (FileTypeChecker.isVideo(items2.get(index).getNewPath())) {
            return 3;
        } else if (FileTypeChecker.isDocument(items2.get(index).getNewPath())) {
            return 4;
        } else if (items2.get(index).getIsDir()) {
            return 5;
        } else {
            return super.getItemViewType(position);
        }
    }

    public boolean isHeaderPosition(int position) {
        return getItemViewType(position) == VIEW_TYPE_HEADER;
    }

    public boolean isFooterPosition(int position) {
        return getItemViewType(position) == VIEW_TYPE_FOOTER;
    }

    public int getDataCount() {
        return items2.size();
    }

    // At most three items are shown unless the list is expanded
    @Override
    public int getItemCount() {
        // For example, with one header and 10 entries this gives 1 + 3 = 4 while collapsed and 1 +
        // 10 = 11 when expanded; lists of three or fewer entries always show in full.
        return headerCount + (items2.size() <= 3 ? items2.size() : (expand ? items2.size() : 3));
    }

    public List<RecyclerBinFileInfo> getSelectedItems() {
        // Rebuilt from the entries' flags on each call, in items2 order, and returned as the
        // shared buffer.
        selectedItems.clear();
        for (RecyclerBinFileInfo item : items2) {
            if (item.getIsSelect()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }
}
