/*
 * Holds edit mode, select-all and two path lists in static fields, so every caller reads and
 * writes one shared copy.
 */
package com.evdatix.filesearch.module.category.helper;

import java.util.List;

//统一管理编辑状态和选泽状态
public class SelectionState {
    public static boolean editMode;//是否处于编辑状态
    public static boolean selectAll;//是否点击全选
    public static List<String> pathList;//选中文件的路径
    public static List<String> selectedPaths;

    public SelectionState(){

    }

    public static boolean isEditMode(){
        return editMode;
    }

    public static void setEditMode(boolean isEdit){
        SelectionState.editMode = isEdit;
    }

    public static boolean isSelectAll() {
        return selectAll;
    }

    public static void setSelectAll(boolean selectAll) {
        SelectionState.selectAll = selectAll;
    }

    /**
     * These instance accessors still touch the static fields, so setting a list through any
     * instance changes it for every reader.
     */
    public List<String> getPathList() {
        return pathList;
    }

    public void setPathList(List<String> pathList) {
        this.pathList = pathList;
    }

    public List<String> getSelectedPaths() {
        return selectedPaths;
    }

    public void setSelectedPaths(List<String> selectedPaths) {
        this.selectedPaths = selectedPaths;
    }
}
