/*
 * Receives a loaded list together with the tab type it was requested for.
 */
package com.evdatix.filesearch.module.common.query;

import java.util.List;

public interface QueryCallback<T>{
    public void onFilesLoaded(int tabType, List<T> list);
}
