/*
 * Holds the multi-select state of a list of FileInfo items while in long-press mode. Selection is
 * kept in two places: each item's isSelect flag, which the rows show after notifyDataSetChanged,
 * and selectMap, keyed by position, which the delete, copy and single-file helpers read. Methods
 * that change the selection report the new count to the OnLongPressSelectListener when one is set.
 * Leaving long-press mode through setLongClick(false) clears both the flags and the map.
 */
package com.evdatix.filesearch.module.category.adapter;

import android.content.Context;
import android.content.Intent;

import com.evdatix.filesearch.common.bean.FileInfo;
import com.evdatix.filesearch.logic.FileController;
import com.evdatix.filesearch.module.MainActivity;
import com.evdatix.filesearch.module.category.interfaces.OnLongPressSelectListener;
import com.evdatix.filesearch.module.local.interfaces.OnPasteListener;
import com.framework.common.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 基础的长按选择适配器
 */
public abstract class BaseSelectAdapter extends BaseListAdapter<FileInfo> {

    /** 是否是长按状态 */
    protected boolean                                isLongClick = false;
    /** 选择的集合map,key:position,value:FileInfo  (LinkedHashMap 顺序结构（先进先出）)*/
    protected LinkedHashMap<Integer, FileInfo> selectMap   = new LinkedHashMap<>();
    /** 长按控制的控件列表监听 */
    protected OnLongPressSelectListener              selectListener;

    public BaseSelectAdapter(Context context) {
        super(context);
    }

    /**
     * 获取选择的集合
     * 
     * @return
     */
    public LinkedHashMap<Integer, FileInfo> getSelectMap() {
        // Returns the live map, not a copy, so changes a caller makes alter the adapter's
        // selection.
        return selectMap;
    }

    /** 设置全选  */
    public void setSelectAll() {
        // Clearing first drops stale positions; then every position is added in order, so with 3
        // items the map ends as {0, 1, 2} and the listener receives 3.
        selectMap.clear();
        for (int i = 0, size = getCount(); i < size; i++) {
            ((FileInfo) getItem(i)).isSelect = true;
            selectMap.put(i, (FileInfo) getItem(i));
        }
        notifyDataSetChanged();

        if (selectListener != null) {
            selectListener.selectSize(selectMap.size());
        }
    }

    /** 仅清除map集合类 */
    public void clearMap() {
        // Only the map is cleared; item flags and the displayed rows are left as they are.
        selectMap.clear();
        if (selectListener != null) {
            selectListener.selectSize(0);
        }
    }

    /** 设置未全选  */
    public void setUnSelectAll() {
        selectMap.clear();
        // Every item's flag is reset, not just those in the map, so an item flagged but missing
        // from the map is cleared too.
        for (int i = 0, size = getCount(); i < size; i++) {
            ((FileInfo) getItem(i)).isSelect = false;
        }
        notifyDataSetChanged();

        if (selectListener != null) {
            selectListener.selectSize(0);
        }
    }

    /**
     * 选择item中的一项
     * @param position 要选择的item位置
     * 
     */
    public void selectOne(int position) {
        FileInfo fi = (FileInfo) getItem(position);
        fi.isSelect = true;
        // Selecting a position already in the map replaces its value but keeps its first insertion
        // place, so the count does not grow.
        selectMap.put(position, fi);

        notifyDataSetChanged();

        if (selectListener != null) {
            selectListener.selectSize(selectMap.size());
        }
    }

    /**
     * 反选择item中的一项
     * @param position 要取消选择的item位置
     * 
     */
    public void unselectOne(int position) {
        ((FileInfo) getItem(position)).isSelect = false;
        // Removing a position that is not in the map leaves it unchanged, yet the listener still
        // receives the count.
        selectMap.remove(position);

        notifyDataSetChanged();

        if (selectListener != null) {
            selectListener.selectSize(selectMap.size());
        }
    }

    /**
     * 获取删除的文件集合(删除item项之前，选择item的集合内容不能被清空)
     * 
     * @return 未选择时返回null
     */
    public List<String> getDeleteList() {
        // Returns null rather than an empty list when nothing is selected, so callers must check
        // for null; paths come in the order positions were first selected.
        List<String> list = null;
        if (!selectMap.isEmpty()) {
            list = new ArrayList<>();
            Iterator iter = selectMap.values().iterator();
            while (iter.hasNext()) {
                FileInfo fileInfo = (FileInfo) iter.next();
                list.add(fileInfo.filePath);
            }
        }
        return list;
    }

    /**
     * 删除完成之后通知
     */
    public void deleteFinish() {
        // Ends long-press mode; through setLongClick(false) this also clears every item flag and
        // the map.
        setLongClick(false);
    }

    /** 把选择的文件路径交给粘贴监听，并回到主界面 */
    public void CopyFileListCopy(boolean isCut) {
        ArrayList<String> list = new ArrayList<>();
        if (!selectMap.isEmpty()) {
            Iterator iter = selectMap.values().iterator();
            while (iter.hasNext()) {
                FileInfo fileInfo = (FileInfo) iter.next();
                list.add(fileInfo.filePath);
            }
        }

        // With no selection nothing happens: the paste listener is not called and no activity
        // starts.
        if (list.size() > 0) {

            OnPasteListener onPasteListener = FileController.getInstance().getPasteListener();
            if (onPasteListener != null) {
                // The paste listener gets the paths before MainActivity is started; CLEAR_TOP
                // brings an existing MainActivity forward by finishing activities above it, and
                // isCut tells it whether this is a cut or a copy.
                onPasteListener.onPasteList(list);
            }
            // A failure to start the activity is only printed; by then the paste listener has
            // already received the list.
            try {
                Intent it = new Intent(mContext, MainActivity.class);
                it.putExtra("isCut", isCut);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(it);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取选择的集合里的文件(集合容量为1才有用)
     * 
     * @return
     */
    public FileInfo getTheOneSelectedFile() {
        FileInfo fi = null;
        if (selectMap.size() == 1) {
            // With exactly one entry, index 0 is that entry; with zero or several selections the
            // method returns null.
            fi = (FileInfo) selectMap.values().toArray()[0];
        }
        return fi;
    }

    /**
     * 是否是长按事件
     * 
     * @param b
     */
    public void setLongClick(boolean b) {
        // Entering long-press mode only redraws the rows; leaving it also clears every selection
        // through setUnSelectAll.
        isLongClick = b;
        if (b) {
            notifyDataSetChanged();
        } else {
            setUnSelectAll();
        }
    }

    /**
     * 获取是否长按
     * @return
     */
    public boolean getIsLongClick() {
        return isLongClick;
    }
    /**
     * 设置长按选择监听
     * 
     * @param selectListener
     */
    public void setOnLongPressSelect(OnLongPressSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * 文件重命名
     * @param oldPath
     * @param newPath
     * @param newFileName
     */
    public void renameSuccess(String oldPath, String newPath, String newFileName) {
        FileInfo fileInfo;
        for (int i = 0, count = getCount(); i < count; i++) {
            fileInfo = getItem(i);
            // oldPath must not be null because equals is called on it; only the first matching
            // item is updated.
            if (oldPath.equals(fileInfo.filePath)) {
                fileInfo.filePath = newPath;
                fileInfo.fileName = newFileName;
                // After a rename, long-press mode ends and all selections clear; if no item has
                // oldPath, nothing changes, the mode included.
                isLongClick = false;
                setUnSelectAll();
                break;
            }
        }
    }
}
