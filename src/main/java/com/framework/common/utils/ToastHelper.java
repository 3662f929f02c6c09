package com.framework.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * A short toast.
 */
public class ToastHelper {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String msg) {
        showToast(context, msg);
    }
}
