/*
 * Shows Android toasts built from plain text, string resources or format strings. Every variant
 * ends in Toast.makeText(...).show(), mostly through showToastTextDuration. Variants without a
 * duration argument use Toast.LENGTH_SHORT.
 */
package com.framework.common.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司提示工具
 * 包括文字资源和文本显示时间
 */

public class ToastUtils {
    public static void showToast(Context context,String msg){
        Toast.makeText(context,msg,Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, int resId) {
        // getString throws Resources.NotFoundException for an unknown resId, before any toast is
        // created.
        String text = context.getResources().getString(resId);
        showToastTextDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToastResDuration(Context context, int resId, int duration) {
        String text = context.getResources().getString(resId);
        showToastTextDuration(context, text, duration);
    }

    public static void showToastText(Context context, CharSequence text) {
        showToastTextDuration(context,
                text, Toast.LENGTH_SHORT);
    }

    public static void showToastTextDuration(Context context, CharSequence text, int duration) {
        // duration is passed straight to Toast.makeText, so callers pass Toast.LENGTH_SHORT or
        // Toast.LENGTH_LONG.
        Toast.makeText(context, text, duration).show();
    }

    public static void showFormattedToastRes(Context context, int resId, Object... args) {
        String text = context.getResources().getString(resId);
        // The resource text serves as the String.format pattern. For example, "%d" with no args
        // throws before any toast is shown.
        String formatText = String.format(text, args);
        showToastTextDuration(context,
                formatText, Toast.LENGTH_SHORT);
    }

    public static void showFormattedToast(Context context, String format, Object... args) {
        String text = String.format(format, args);
        showToastTextDuration(context,
                text, Toast.LENGTH_SHORT);
    }

    public static void showFormattedToastResDuration(Context context, int resId, int duration,
                                                     Object... args) {
        String text = context.getResources().getString(resId);
        String formatText = String.format(text, args);
        showToastTextDuration(context, formatText, duration);
    }

    public static void showFormattedToastDuration(Context context, String format, int duration,
                                                  Object... args) {
        String text = String.format(format, args);
        showToastTextDuration(context, text, duration);
    }

}
