/*
 * Shows the recycle bin as a top-level list whose rows come from items, either category title rows
 * or container rows holding a nested RecyclerView. Each nested RecyclerView is driven by a child
 * RecyclerBinAdapter. The Builder fills five category lists (image, audio, video, text, folder),
 * and a child adapter is created over its list the first time its container row is bound. Edit
 * mode lives in longPress and is pushed into every bound child; title check boxes and expand icons
 * fan selection and expansion out to the matching child. getSelectedFiles merges each list's
 * flagged entries with its child's selection, and removeFiles shrinks the lists and drops a
 * category's title row once that list is empty.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.module.category.view.CategoryCheckBoxManager;
import com.evdatix.filesearch.module.category.view.ParentCheckBox;
import com.framework.common.utils.Logger2;
import com.framework.db.bean.RecyclerBinFileInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class RecycleBinAdapter extends BaseRecyclerAdapter<RecyclerBinFileInfo, ViewHolders.BaseViewHolder>
        implements BaseRecyclerAdapter.OnItemLongClickListener
{

    private static final String TAG = "RecycleBinAdapter";
    /**
     * Each child adapter stays null until a row of its category is bound, which is why most
     * methods below check for null first.
     */
    RecyclerBinAdapter imageAdapter = null;
    RecyclerBinAdapter audioAdapter = null;
    RecyclerBinAdapter videoAdapter = null;
    RecyclerBinAdapter textAdapter = null;
    RecyclerBinAdapter folderAdapter = null;
    /**
     * 各种数据的集合
     */
    private List<RecyclerBinFileInfo> imageFiles = new ArrayList<>();
    private List<RecyclerBinFileInfo> audioFiles = new ArrayList<>();
    private List<RecyclerBinFileInfo> videoFiles = new ArrayList<>();
    private List<RecyclerBinFileInfo> textFiles = new ArrayList<>();
    private List<RecyclerBinFileInfo> folderFiles = new ArrayList<>();
    /**
     * Reassigned to each OtherViewHolder as it is bound; used only within bindItemViewHolder.
     */
    private ViewHolders.OtherViewHolder holder;
    private boolean hasPendingChanges;
    private boolean longPress;
    private LongPressListener listener;
    private Handler mHandler = new Handler();
    /**
     * Expand state of each category, keyed by its title icon.
     */
    private final SparseBooleanArray expandedCategories = new SparseBooleanArray();
    /**
     * Public; this class only sets it, to true, when setLongPress turns edit mode off.
     */
    public boolean resetOnExit;
    /**
     * Reachable only through Builder, which supplies items and fills the category lists.
     */
    private RecycleBinAdapter(Context context, List<RecyclerBinFileInfo> values) {
        super(context, values);
    }

    @Override
    public int getItemViewType(int position) {
        // The row's type title is its view type: 0 gives a title row, 6 the image container, and 7
        // to 10 the other containers.
        return items.get(position).getTypeTitle();
    }

    /**
     * 从各分类数据中移除文件，分类为空时移除其标题
     *
     * @param inputFiles
     */
    public void removeFiles(List<RecyclerBinFileInfo> inputFiles) {
        // Each file is removed from the first category list containing it (equals-based), and the
        // child is then given that list again. The matching child adapter is used without a null
        // check, so it must already have been created by a bind.
        for (RecyclerBinFileInfo info : inputFiles) {
            if (this.imageFiles.contains(info)) {
                imageFiles.remove(info);
                if (this.imageFiles.isEmpty()) {
                    // Once the category list is empty, the first row in items with that icon is
                    // dropped and the child's data cleared.
                    this.removeItemByIcon(R.drawable.icon_image);
                    imageAdapter.getData().clear();
                }
                imageAdapter.setData(imageFiles);
            } else if (this.audioFiles.contains(info)) {
                audioFiles.remove(info);
                if (this.audioFiles.isEmpty()) {
                    removeItemByIcon(R.drawable.icon_audio);
                    audioAdapter.getData().clear();
                }
                audioAdapter.setData(audioFiles);
            } else if (this.videoFiles.contains(info)) {
                videoFiles.remove(info);
                if (this.videoFiles.isEmpty()) {
                    removeItemByIcon(R.drawable.icon_video);
                    videoAdapter.getData().clear();
                }
                videoAdapter.setData(videoFiles);
            } else if (this.textFiles.contains(info)) {
                textFiles.remove(info);
                if (this.textFiles.isEmpty()) {
                    removeItemByIcon(R.drawable.icon_text);
                    textAdapter.getData().clear();
                }
                textAdapter.setData(textFiles);
            } else if (this.folderFiles.contains(info)) {
                folderFiles.remove(info);
                if (this.folderFiles.isEmpty()) {
                    removeItemByIcon(R.drawable.bin_folder);
                    folderAdapter.getData().clear();
                }
                folderAdapter.setData(folderFiles);
            }

        }
    }
    public boolean isLongPress() {
        return longPress;
    }
    /**
     * Only calls with mainPressed true notify the listener; the full refresh rebinds title rows to
     * show or hide their check boxes and resyncs each child through syncLongPress.
     */
    public void setLongPress(boolean longPress, boolean mainPressed) {
        this.longPress = longPress;
        if (listener != null && mainPressed) {
            listener.onLongPressChanged(longPress);
        }
        if (!longPress) {
            resetOnExit = true;
        }
        notifyDataSetChanged();
    }

    /**
     * 清除所有
     */
    public void clearAll() {
        // The refresh happens before the lists are emptied, and items is untouched, so title and
        // container rows remain. A child is notified only if its list had entries and the child
        // exists.
        this.notifyDataSetChanged();
        if (!imageFiles.isEmpty()) {
            imageFiles.clear();
            if (imageAdapter != null) imageAdapter.notifyDataSetChanged();
        }
        if (!audioFiles.isEmpty()) {
            audioFiles.clear();
            if (audioAdapter != null) audioAdapter.notifyDataSetChanged();
        }
        if (!videoFiles.isEmpty()) {
            videoFiles.clear();
            if (videoAdapter != null) videoAdapter.notifyDataSetChanged();
        }
        if (!textFiles.isEmpty()) {
            textFiles.clear();
            if (textAdapter != null) textAdapter.notifyDataSetChanged();
        }
        if (!folderFiles.isEmpty()) {
            folderFiles.clear();
            if (folderAdapter != null) folderAdapter.notifyDataSetChanged();
        }

    }

    /**
     * 移除第一个图标为指定资源的条目
     */
    public void removeItemByIcon(int iconRes) {
        // Removing through the iterator avoids a ConcurrentModificationException; break limits
        // removal to the first match, and with no match items is unchanged but still refreshed.
        ListIterator<RecyclerBinFileInfo> iterator = items.listIterator();
        while (iterator.hasNext()) {
            if (iterator.next().getIconTitle() == iconRes) {
                iterator.remove();
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected ViewHolders.BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Any view type not listed below returns a null holder.
        ViewHolders.BaseViewHolder viewHolder = null;
        View v = null;
        switch (viewType) {
            case 0:
                v = LayoutInflater.from(mContext).inflate(R.layout.recycle_bin_type_title, parent, false);
                viewHolder = new ViewHolders.TitleViewHolder(v);
                break;
            // Type 6 gets the image layout; types 7 to 10 share one layout and holder, and
            // bindItemViewHolder picks their child adapter from the type title.
            case 6:
                v = LayoutInflater.from(mContext).inflate(R.layout.recycler_bin_temp_image, parent, false);
                viewHolder = new ViewHolders.ImageViewHolder2(v);
                break;
            case 7:
                v = LayoutInflater.from(mContext).inflate(R.layout.recycler_bin_temp_others, parent, false);
                viewHolder = new ViewHolders.OtherViewHolder(v);
                break;
            case 8:
                v = LayoutInflater.from(mContext).inflate(R.layout.recycler_bin_temp_others, parent, false);
                viewHolder = new ViewHolders.OtherViewHolder(v);
                break;
            case 9:
                v = LayoutInflater.from(mContext).inflate(R.layout.recycler_bin_temp_others, parent, false);
                viewHolder = new ViewHolders.OtherViewHolder(v);
                break;
            case 10:
                v = LayoutInflater.from(mContext).inflate(R.layout.recycler_bin_temp_others, parent, false);
                viewHolder = new ViewHolders.OtherViewHolder(v);
                break;
        }
        return viewHolder;
    }

    @Override
    protected void bindItemViewHolder(ViewHolders.BaseViewHolder baseHolder, int position) {
        RecyclerBinFileInfo info = items.get(position);
        if (baseHolder instanceof ViewHolders.OtherViewHolder) {
            holder = (ViewHolders.OtherViewHolder) baseHolder;
            if (info.getTypeTitle() == 7) //audio
            {
                // The child adapter is created once and attached to each holder's nested
                // RecyclerView that does not show it yet; every bind resyncs edit mode.
                if (audioAdapter == null) {
                    audioAdapter = new RecyclerBinAdapter(mContext, audioFiles, this);
                    // Passes this adapter, which implements OnItemLongClickListener, as the
                    // child's action listener.
                    audioAdapter.setActionListener(RecycleBinAdapter.this);
                }
                if (holder.recyclerView.getAdapter() != audioAdapter) holder.recyclerView.setAdapter(audioAdapter);
                syncLongPress(audioAdapter);
            } else if (info.getTypeTitle() == 8) {
                if (videoAdapter == null) {
                    videoAdapter = new RecyclerBinAdapter(mContext, videoFiles, this);
                    videoAdapter.setActionListener(RecycleBinAdapter.this);
                }
                if (holder.recyclerView.getAdapter() != videoAdapter) holder.recyclerView.setAdapter(videoAdapter);
                syncLongPress(videoAdapter);
            } else if (info.getTypeTitle() == 9) {
                if (textAdapter == null) {
                    textAdapter = new RecyclerBinAdapter(mContext, textFiles, this);
                    textAdapter.setActionListener(RecycleBinAdapter.this);
                }
                if (holder.recyclerView.getAdapter() != textAdapter) holder.recyclerView.setAdapter(textAdapter);
                syncLongPress(textAdapter);
            } else if (info.getTypeTitle() == 10) {
                if (folderAdapter == null) {
                    folderAdapter = new RecyclerBinAdapter(mContext, folderFiles, this);
                    folderAdapter.setActionListener(RecycleBinAdapter.this);
                }
                if (holder.recyclerView.getAdapter() != folderAdapter) holder.recyclerView.setAdapter(folderAdapter);
                syncLongPress(folderAdapter);
            }
        } else if (baseHolder instanceof ViewHolders.ImageViewHolder2) {
            ViewHolders.ImageViewHolder2 imageViewHolder2 = (ViewHolders.ImageViewHolder2) baseHolder;
            if (imageAdapter == null) {
                imageAdapter = new RecyclerBinAdapter(mContext, imageFiles, this);
                imageAdapter.setActionListener(RecycleBinAdapter.this);
            }
            if (imageViewHolder2.recyclerView.getAdapter() != imageAdapter) imageViewHolder2.recyclerView.setAdapter(imageAdapter);
            syncLongPress(imageAdapter);
        } else if (baseHolder instanceof ViewHolders.TitleViewHolder) {
            // Same row as info; final so the click listeners below can capture it.
            final RecyclerBinFileInfo item = items.get(position);
            final ViewHolders.TitleViewHolder titleViewHolder = (ViewHolders.TitleViewHolder) baseHolder;
            titleViewHolder.title.setText(item.getFileName());
            titleViewHolder.iconView.setImageResource(item.getIconTitle());
            // The category check box is visible only while in edit mode.
            titleViewHolder.checkBox.setVisibility(longPress?View.VISIBLE:View.GONE);
            // SparseBooleanArray.get returns false for an unknown key, so every category starts
            // collapsed.
            titleViewHolder.setExpanded(expandedCategories.get(item.getIconTitle()));
            Logger2.e(TAG, "unExpand"+titleViewHolder.isExpanded());
            titleViewHolder.expandIcon.setImageResource(titleViewHolder.isExpanded() ? R.drawable.expand_true : R.drawable.unexpand_false);
            titleViewHolder.checkBox.setButtonDrawable(item.getIsSelect() ? R.drawable.file_select_yes : R.drawable.file_select_no);
            titleViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // update item ui
                    ((ParentCheckBox)v).setButtonDrawable(!item.getIsSelect() ? R.drawable.file_select_yes : R.drawable.file_select_no);
                    item.setIsSelect(!item.getIsSelect());
                    // update content items ui
                    if ( CategoryCheckBoxManager.getInstance().getCategoryState(item.getIconTitle()) !=2 )
                        setCategorySelected(item.getIconTitle(),item.getIsSelect());
                }
            });
            titleViewHolder.expandIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The new state goes to the child first, then is stored, and only then is the
                    // title's own icon updated.
                    boolean expanded = !expandedCategories.get(item.getIconTitle());
                    // update content items ui
                    setCategoryExpanded(item.getIconTitle(),expanded);
                    expandedCategories.put(item.getIconTitle(), expanded);
                    // update item ui
                    titleViewHolder.setExpanded(expanded);
                    ((ImageView)v).setImageResource(titleViewHolder.isExpanded()?R.drawable.expand_true:R.drawable.unexpand_false);
                }
            });
            // Title check boxes are registered under 1 image, 2 audio, 3 video, 4 text and 5 for
            // any other icon, the numbering selectByType uses. The expand icon appears only above
            // three files: 3 hides it, 4 shows it.
            if (info.getIconTitle() == R.drawable.icon_image) {
                CategoryCheckBoxManager.getInstance().registerParent(1,titleViewHolder.checkBox);
                if (imageFiles.size() <= 3) {
                    titleViewHolder.expandIcon.setVisibility(View.GONE);
                } else {
                    titleViewHolder.expandIcon.setVisibility(View.VISIBLE);
                }

            } else if (info.getIconTitle() == R.drawable.icon_audio) {
                CategoryCheckBoxManager.getInstance().registerParent(2,titleViewHolder.checkBox);
                if (audioFiles.size() <= 3) {
                    titleViewHolder.expandIcon.setVisibility(View.GONE);
                } else {
                    titleViewHolder.expandIcon.setVisibility(View.VISIBLE);
                }
            } else if (info.getIconTitle() == R.drawable.icon_video) {
                CategoryCheckBoxManager.getInstance().registerParent(3,titleViewHolder.checkBox);
                if (videoFiles.size() <= 3) {
                    titleViewHolder.expandIcon.setVisibility(View.GONE);
                } else {
                    titleViewHolder.expandIcon.setVisibility(View.VISIBLE);
                }
            } else if (info.getIconTitle() == R.drawable.icon_text) {
                CategoryCheckBoxManager.getInstance().registerParent(4,titleViewHolder.checkBox);
                if (textFiles.size() <= 3) {
                    titleViewHolder.expandIcon.setVisibility(View.GONE);
                } else {
                    titleViewHolder.expandIcon.setVisibility(View.VISIBLE);
                }
            } else {
                CategoryCheckBoxManager.getInstance().registerParent(5,titleViewHolder.checkBox);
                if (folderFiles.size() <= 3) {
                    titleViewHolder.expandIcon.setVisibility(View.GONE);
                } else {
                    titleViewHolder.expandIcon.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    public void cancelAll() {
        // Clears the manager's states, every existing child's selection, the cached selectedFiles
        // and each row's flag, then refreshes.
        CategoryCheckBoxManager.getInstance().setAllStates(false);
        if (imageAdapter!=null) imageAdapter.selectAll(false);
        if (audioAdapter!=null) audioAdapter.selectAll(false);
        if (videoAdapter!=null) videoAdapter.selectAll(false);
        if (textAdapter!=null) textAdapter.selectAll(false);
        if (folderAdapter!=null) folderAdapter.selectAll(false);
        selectedFiles.clear();
        for (RecyclerBinFileInfo info : items) {
            info.setIsSelect(false);
        }
        this.notifyDataSetChanged();
    }

    public void toggleItem(int position, boolean mainCheck) {
        toggleItemAt(position);
    }

    /**
     * Flips one row's flag and rebinds only that row.
     */
    private void toggleItemAt(int position) {
        RecyclerBinFileInfo info = items.get(position);
        info.setIsSelect(!info.getIsSelect());
        notifyItemChanged(position);
    }

    /**
     * 将长按状态同步到子适配器
     *
     * @param adapter
     */
    public void syncLongPress(RecyclerBinAdapter adapter) {
        // Called on every container bind, so a child created or reattached later still picks up
        // the current mode.
        adapter.setEditMode(this.longPress);
    }
    //----------------------Event and action-----------------------------------------------------------------

    /**
     * 一级分类长按之后的多选操作
     */
    @Override
    public void onItemLongClick(int position) {
        // Only enters edit mode; mainPressed true makes setLongPress notify the listener.
        if (!this.longPress) {
            setLongPress(true, true);
        }
    }

    /*
    * 点击父下拉，设置子元素的拓展属性
    */
    private void setCategoryExpanded(int field,boolean isExpanded){
        // Switching on R.drawable values needs them to be compile-time constants. The matching
        // child is called without a null check, and other ids are ignored.
        switch (field){
            case R.drawable.icon_audio:
                audioAdapter.setExpand(isExpanded);
                break;
            case R.drawable.bin_folder:
                folderAdapter.setExpand(isExpanded);
                break;
            case R.drawable.icon_text:
                textAdapter.setExpand(isExpanded);
                break;
            case R.drawable.icon_video:
                videoAdapter.setExpand(isExpanded);
                break;
            case R.drawable.icon_image:
                imageAdapter.setExpand(isExpanded);
                break;
        }
    }
    /**
     * The same instance is returned by getSelectedFiles and cleared by cancelAll, so a caller's
     * reference changes with later calls.
     */
    private List<RecyclerBinFileInfo> selectedFiles = new ArrayList<>();

    /**
     * A category whose child adapter was never created adds nothing, even if its entries are
     * flagged.
     */
    public List<RecyclerBinFileInfo> getSelectedFiles() {
        selectedFiles.clear();

        if(imageAdapter!=null)
            selectedFiles.addAll(mergeSelected(imageFiles, imageAdapter.getSelectedItems()));
        if(audioAdapter!=null)
        selectedFiles.addAll(mergeSelected(audioFiles, audioAdapter.getSelectedItems()));
        if(videoAdapter!=null)
            selectedFiles.addAll(mergeSelected(videoFiles, videoAdapter.getSelectedItems()));
        if(textAdapter!=null)
        selectedFiles.addAll(mergeSelected(textFiles, textAdapter.getSelectedItems()));
        if(folderAdapter!=null)
            selectedFiles.addAll(mergeSelected(folderFiles, folderAdapter.getSelectedItems()));
        return selectedFiles;
    }
    /**
     * Flagged entries missing from the child's selection come first, then the whole child
     * selection. For example, items [a,b,c] with a and b flagged and child selection [b,d] give
     * [a,b,d].
     */
    public List<RecyclerBinFileInfo> mergeSelected(List<RecyclerBinFileInfo> items, List<RecyclerBinFileInfo> selectedItems) {
        List<RecyclerBinFileInfo> ret = new ArrayList<>();
        for (RecyclerBinFileInfo fileInfo : items) {
            if (fileInfo.getIsSelect() && !selectedItems.contains(fileInfo))
                ret.add(fileInfo);
        }
        ret.addAll(selectedItems);
        return ret;

    }
    /*
    * 点击父的选择框，设置子元素的选择属性
    */
    private void setCategorySelected(int field,boolean isExpanded){
        switch (field){
            case R.drawable.icon_audio:
                if (audioAdapter != null) audioAdapter.selectAll(isExpanded);
                break;
            case R.drawable.bin_folder:
                if (folderAdapter != null) folderAdapter.selectAll(isExpanded);
                break;
            case R.drawable.icon_text:
                if (textAdapter != null) textAdapter.selectAll(isExpanded);
                break;
            case R.drawable.icon_video:
                if (videoAdapter != null) videoAdapter.selectAll(isExpanded);
                break;
            case R.drawable.icon_image:
                if (imageAdapter != null) imageAdapter.selectAll(isExpanded);
                break;
        }
    }
    //----------------------listener定义----------------------------------------------------------------

    public void setItemLongClickListener(LongPressListener listener) {
        this.listener = listener;
    }
    public interface LongPressListener {
        void onLongPressChanged(boolean newLongPress);
    }

    /**
     * Type 1 is image, 2 audio, 3 video and 4 text; any other value selects the folder category.
     */
    public void selectByType(int type, boolean select) {
        if (type == 1) {
            set(R.drawable.icon_image, select);
        } else if (type == 4) {
            set(R.drawable.icon_text, select);
        } else if (type == 3) {
            set(R.drawable.icon_video, select);
        } else if (type == 2) {
            set(R.drawable.icon_audio, select);
        } else {
            set(R.drawable.bin_folder, select);
        }
    }

    /**
     * Flags every row in items carrying that icon and refreshes; child adapters and their
     * selections are not touched.
     */
    public void set(int field, boolean select) {
        for (RecyclerBinFileInfo info : items) {
            if (info.getIconTitle() == field) {
                info.setIsSelect(select);
            }
        }
        this.notifyDataSetChanged();
    }
    //----------------------Builder class----------------------------------------------------------------

    public static class Builder {
        /**
         * Created in the Builder constructor; each add call appends to the matching list, and
         * build returns that same instance on every call.
         */
        RecycleBinAdapter adapter;

        public Builder(Context context, List<RecyclerBinFileInfo> values) {
            adapter = new RecycleBinAdapter(context, values);
        }

        public Builder addImages(List<RecyclerBinFileInfo> imgs) {
            adapter.imageFiles.addAll(imgs);
            return this;
        }

        public Builder addAudios(List<RecyclerBinFileInfo> audio) {
            adapter.audioFiles.addAll(audio);

            return this;
        }

        public Builder addVideos(List<RecyclerBinFileInfo> vedio) {
            adapter.videoFiles.addAll(vedio);
            return this;
        }

        public Builder addTexts(List<RecyclerBinFileInfo> test) {
            adapter.textFiles.addAll(test);
            return this;
        }

        public Builder addFolders(List<RecyclerBinFileInfo> folder) {
            adapter.folderFiles.addAll(folder);
            return this;
        }

        public RecycleBinAdapter build() {
            return adapter;
        }
    }
}
