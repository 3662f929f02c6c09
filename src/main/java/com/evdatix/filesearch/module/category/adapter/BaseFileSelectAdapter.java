/*
 * List adapter base for file lists with multi-select. The selection is held twice: as the isSelect
 * flag on each FileInfo, for drawing rows, and in a position-keyed map, for reading the selection.
 * Each select or deselect updates both, redraws the list and reports the new count to the
 * selection listener. The selected paths can be returned, or handed to the paste listener before
 * MainActivity is brought to the front.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.content.Intent;

import app.callback.ItemOperationListener;
import app.core.AppManager;
import util.callback.NamesCallback;

import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.module.MainActivity;
import com.framework.common.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 可批量操作的文件列表adapter
 */
public abstract class BaseFileSelectAdapter extends BaseListAdapter<FileInfo> {
    /**
     * Keys are positions in the current list, so they stay valid only while the list is unchanged.
     * Insertion order is kept, so paths come back in the order they were selected.
     */
    protected LinkedHashMap<Integer, FileInfo> selectedItems;
    protected boolean selectMode = false;// 是否是选择模式
    protected ItemOperationListener selectionListener;

    public BaseFileSelectAdapter(Context context) {
        super(context);
        selectedItems = new LinkedHashMap<>();
    }

    public LinkedHashMap<Integer, FileInfo> getSelectedItems() {
        return selectedItems;
    }

    /**
     * 全选
     */
    public void selectAll() {
        // The map is rebuilt from scratch, so calling selectAll twice does not double-count.
        selectedItems.clear();
        int size = getCount();
        for (int i = 0; i < size; i++) {
            FileInfo info = (FileInfo) getItem(i);
            info.isSelect = true;
            selectedItems.put(i, (FileInfo) getItem(i));
        }
        notifyDataSetChanged();
        if (selectionListener != null) {
            // onItemDelete carries the current selected count, not a deletion.
            selectionListener.onItemDelete(selectedItems.size());
        }

    }

    /**
     * 清空所有选择的
     */
    public void clearSelectedItems() {
        // Only empties the map and reports 0; the items' isSelect flags and the shown rows stay as
        // they are, unlike deselectAll.
        selectedItems.clear();
        if (selectionListener != null) {
            selectionListener.onItemDelete(0);
        }
    }

    /**
     * 取消全选
     */
    public void deselectAll() {
        selectedItems.clear();
        int size = getCount();
        for (int i = 0; i < size; i++) {
            FileInfo info = (FileInfo) getItem(i);
            info.isSelect = false;
        }
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onItemDelete(0);
        }
    }

    /**
     * 选择单个item
     */
    public void selectItem(int position) {
        FileInfo info = (FileInfo)getItem(position);
        info.isSelect = true;
        // Selecting an already selected position overwrites its entry, so the count does not grow
        // and the entry keeps its original place in the order.
        selectedItems.put(position, info);
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onItemDelete(selectedItems.size());
        }
    }

    /**
     * 取消选择单个item
     */
    public void deselectItem(int position) {
        FileInfo info = (FileInfo)getItem(position);
        info.isSelect = false;
        selectedItems.remove(position);
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onItemDelete(selectedItems.size());
        }
    }
    /**
     * 获取所有选中item的路径，没有选中时返回null
     */
    public List<String> getSelectedPaths() {
        // Returns null, not an empty list, when nothing is selected.
        List<String> paths = null;
        if (!selectedItems.isEmpty()) {
            paths = new ArrayList<>();
            for (FileInfo info : selectedItems.values()) {
                paths.add(info.filePath);
            }
        }
        return paths;
    }

    /**
     * 退出选择模式
     */
    public void exitSelectMode() {
        setSelectMode(false);
    }

    /**
     * 将选中的paths传到mainactivity
     */
    public void sendSelectedToMain(boolean isCut) {
        ArrayList<String> selectedPaths = new ArrayList<>();
        FileInfo info = null;
        if (!selectedItems.isEmpty()) {
            for (Iterator<FileInfo> iterator = selectedItems.values().iterator(); iterator.hasNext(); ) {
                info = iterator.next();
                selectedPaths.add(info.filePath);
            }
        }
        // With an empty selection nothing is sent and no activity is started.
        if (selectedPaths.size() > 0) {
            // The paste listener receives the paths before MainActivity is brought to the front
            // with CLEAR_TOP; the isCut extra tells it whether this is a cut.
            NamesCallback namesl = AppManager.getInstance().getPasteListener();
            if (namesl != null) {
                namesl.onNamesLoaded(selectedPaths);
            }
            try {
                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("isCut", isCut);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 得到单个选中的item，选中数不为1时返回null
     */
    public FileInfo getSingleSelectedItem() {
        // Exactly one selection gives that item; zero or more than one gives null.
        return selectedItems.size() == 1 ? (FileInfo) selectedItems.values().toArray()[0] : null;
    }


    /**
     * 设置成选择模式
     *
     * @param mode 是否显示选择模式
     */
    public void setSelectMode(boolean mode) {
        // Turning the mode on only redraws; turning it off also clears every selection through
        // deselectAll.
        this.selectMode = mode;
        if (selectMode) {
            notifyDataSetChanged();
        } else {
            deselectAll();
        }
    }

    public boolean isSelectMode() {
        return this.selectMode;
    }

    public void setSelectionListener(ItemOperationListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * 改变列表对应item的路径和名称
     *
     * @param oldPath     原路径
     * @param newPath     新路径
     * @param newFileName 新名称
     */
    public void updateItemPath(String oldPath, String newPath, String newFileName) {
        int sumSize = getCount();
        for (int i = 0; i < sumSize; i++) {
            FileInfo info = getItem(i);
            // Only the first item with a matching path is renamed. A rename also ends selection
            // mode and clears the selection.
            if (oldPath.equals(info.filePath)) {
                info.filePath = newPath;
                info.fileName = newFileName;
                //退出选择模式并重置选择集
                selectMode = false;
                deselectAll();
                break;
            }
        }
    }

}
