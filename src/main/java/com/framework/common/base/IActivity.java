/*
 * Sets the UI feedback contract for activities: show, dismiss and query a progress dialog, and
 * show toasts from text or string resources.
 */
package com.framework.common.base;

import android.support.annotation.StringRes;

public interface IActivity {

    void showProgressDialog();

    void showProgressDialog(String msg);
    
    void dismissProgressDialog();
    boolean isDialogShowing();
    void showToast(String msg,int length);
    
    void showToast(@StringRes int msg,int length);

    void showToast(String msg);

    void showToast(@StringRes int msg);

}
