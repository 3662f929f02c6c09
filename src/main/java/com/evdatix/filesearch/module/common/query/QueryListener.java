/*
 * Callback that receives a query's typed result list, tagged with a message id.
 */
package com.evdatix.filesearch.module.common.query;

import java.util.List;

public interface QueryListener<T> {
    public void queryComplete(int msgId, List<T> files);
}
