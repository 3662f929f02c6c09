/*
 * Contract for hosts that show a progress dialog and toasts, given as a resource id or as text,
 * with an optional duration.
 */
package com.framework.common.base;

import android.support.annotation.StringRes;

public interface LoadingToastView {
    void showProgressDialog();

    void showProgressDialog(String message);

    void dismissProgressDialog();

    void showToast(@StringRes int id, int toastTime);

    void showToast(@StringRes int id);

    void showToast(String msg, int toastTime);

    void showToast(String msg);

    boolean isDialogShowing();
}
