/*
 * Colors the status bar with a darkened form of a given color, choosing the method by API level.
 * From API 21 the window's own status bar color is set. On API 19 and 20 the bar is made
 * translucent and a colored View of status-bar height is added to the decor view; the content root
 * is then set to fit system windows so it sits below the bar. Below API 19 nothing changes.
 * setStatusBarDarkMode and setStatusBarLightMode switch the icons between dark and light on API 23
 * and above.
 */
package com.framework.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

/**
 * 该小工具用于设置手机状态栏背景色及透明度
 */
public class StatusBarUtil {
    /**
     * 状态栏两次颜色混搭时的透明度
     */
    public static final int DEFAULT_ALPHA = 60;

    /**
     * Decrease the all the transparency for the status bar, default alpha is 60
     */
    public static void setStatusBarColor2(Activity activity, int color) {
        // An alpha of 60 out of 255 gives a factor of about 0.765, so each channel loses about a
        // quarter of its brightness.
        setStatusBarColorWithAlpha(activity, color, DEFAULT_ALPHA);
    }

    /**
     * 状态栏两次颜色merge，最后反映给状态栏的才是真正的颜色
     * @param activity 需要特殊处理状态栏的Activity
     * @param color 状态栏自己颜色值
     * @param alpha 状态栏上面自带透明度数值
     */
    public static void setStatusBarColorWithAlpha(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The bar color only shows with DRAWS_SYSTEM_BAR_BACKGROUNDS on and TRANSLUCENT_STATUS
            // off.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().setStatusBarColor(blendColorWithAlpha(color,alpha));
        } else if (Build.VERSION.SDK_INT >= 19) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // Each call on this path adds one more view to the decor view; adjustContentPadding
            // needs setContentView to have run first so the content frame has a child.
            View statusBarView = createStatusBarView(activity, color, alpha);
            ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            decorView.addView(statusBarView);
            adjustContentPadding(activity);
        }
    }

    /** 创建新的状态栏 */
    private static View createStatusBarView(Activity activity, int color, int alpha) {
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            getStatusBarHeight(activity));
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(blendColorWithAlpha(color, alpha));

        return statusBarView;
    }

    /** 调整ContentView的边界 */
    private static void adjustContentPadding(Activity activity) {
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        // The first child is the layout given to setContentView; with no child, nothing is
        // changed.
        ViewGroup content = (ViewGroup) parent.getChildAt(0);

        if (content != null) {
            if (Build.VERSION.SDK_INT >= 14){
                content.setFitsSystemWindows(true);
            }
            content.setClipToPadding(true);
        }
    }

    /** 获取状态栏的高度 */
    private static int getStatusBarHeight(Context context) {
        // Looks up the platform dimen status_bar_height by name; its pixel size becomes the height
        // of the added view.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

    /** 颜色混搭，按透明度把颜色压暗 */
    private static int blendColorWithAlpha(int srcColor, int dstAlpha){
        // Scales each RGB channel by 1 - alpha/255 and rounds; the source alpha is dropped and the
        // result is fully opaque. With alpha 60, red 200 gives 200 × 0.765 + 0.5 ≈ 153.4, stored
        // as 153; alpha 0 keeps the color and 255 gives black.
        float factor = 1 - dstAlpha / 255F;

        int oColor = (0xFF << 24);
        int dstRed = ((int) (((float)(0xFF & (srcColor >> 16))) * factor + 0.5)) << 16;
        int dstGreen = ((int) (((float)(0xFF & (srcColor >> 8))) * factor + 0.5)) << 8;
        int dstBlue = (int) (((float)(0xFF & srcColor)) * factor + 0.5);

        return oColor | dstRed | dstGreen | dstBlue;
    }

    /**
     * dark = true asks for dark status-bar icons over a light bar (API 23+); false restores the
     * light icons.
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Sets or clears only SYSTEM_UI_FLAG_LIGHT_STATUS_BAR and keeps the other visibility
            // flags; below API 23 the call does nothing.
            flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decor.setSystemUiVisibility(flags);
        }
    }

    public static void setStatusBarLightMode(Activity activity, boolean light) {
        // light = true clears the flag, which leaves light icons.
        setStatusBarDarkMode(activity, !light);
    }
}
