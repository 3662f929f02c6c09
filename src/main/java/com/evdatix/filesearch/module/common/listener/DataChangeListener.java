/*
 * Contract for announcing a data change: the caller passes one of the action constants below plus
 * two untyped payload objects, whose meaning depends on the action.
 */
package com.evdatix.filesearch.module.common.listener;

public interface DataChangeListener {
    public final static String ACTION_RESIZE_ROM = "ACTION_RESIZE_ROM";
    public final static String ACTION_HOME_SIZE_CHANGE = "ACTION_HOME_SIZE_CHANGE";
    public final static String ACTION_SEARCH_INITED = "ACTION_SEARCH_INITED";
    public final static String ACTION_VISIT_ADD_ONE = "ACTION_VISIT_ADD_ONE";
    public final static String ACTION_AD_REFRESH = "ACTION_AD_REFRESH";
    public void onDataChange(String action, Object object1, Object object2);
}
