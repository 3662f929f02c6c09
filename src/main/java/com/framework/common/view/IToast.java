/*
 * Shows short messages either through a system Toast or, on devices whose brand or manufacturer
 * string contains a given name, through an inflated view added straight to the WindowManager.
 * makeText reuses one static instance: it cancels whatever is showing, creates the instance and
 * chooses the path only on the first call, and afterwards just updates text and duration. show()
 * displays by that path; for the window path it schedules IToast.cancel() on
 * FileController.MainHandler after mDuration milliseconds, replacing any earlier pending hide.
 * Exceptions throughout are swallowed.
 */
package com.framework.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.logic.FileController;
import com.framework.common.utils.StringUtils;

public class IToast {

    /**
     * Shared instance; once created it is never cleared, so the brand check and the context
     * captured in the constructor stay fixed for all later makeText calls.
     */
    public static IToast myToast;

    /**
     * Millisecond values, used as the post delay for the window-based hide.
     */
    public static final int LENGTH_SHORTER = 500;

    public static final int LENGTH_SHORT = 1000;

    public static final int LENGTH_LONG = 1500;

    private Context mContext;

    private TextView mToastTxt;

    private CharSequence mText;

    private int mDuration;

    private WindowManager wm;

    private View mToastView;

    private Toast mToastSys;

    private Runnable mHideRunnable;

    /**
     * Keeps the application context so the instance does not hold on to the caller's context.
     */
    public IToast(Context context) {
        mContext = context.getApplicationContext();
        wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
    }

    @SuppressLint("InflateParams")
    public static IToast makeText(Context context, CharSequence text, int duration) {
        try {
            if (myToast != null) {
                // Removes or cancels the current toast before it is updated, so the window path
                // can add the same view again in show().
                cancel();
            }

            if (myToast == null) {
                myToast = new IToast(context);

                // Meizu devices get a custom window-based toast view
                boolean isMeizu = false;
                // Prefixing with "" turns a null field into the text "null", so toLowerCase cannot
                // throw.
                String brand = "" + Build.BRAND;
                String manufactuer = "" + Build.MANUFACTURER;

                if (brand.toLowerCase().contains("meizu") || manufactuer.toLowerCase().contains("meizu")) {
                    isMeizu = true;
                }

                if (isMeizu) {
                    myToast.mToastView = ((LayoutInflater) context.getApplicationContext()
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_toast, null);
                    myToast.mToastTxt = (TextView)myToast.mToastView.findViewById(R.id.toast_txt);
                    myToast.mToastSys = null;
                } else {
                    myToast.mToastSys = Toast.makeText(context, text, duration);
                    myToast.mToastView = null;
                    myToast.mToastTxt = null;
                }
            }

            // Only the window path has a TextView to update here; the system path takes its text
            // from mText when show() builds a new Toast.
            if (myToast.mToastTxt != null)
                myToast.mToastTxt.setText(text);

            myToast.mText = text;
            myToast.mDuration = duration;
        } catch (Exception e) {

        }

        return myToast;
    }

    public static IToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    /**
     * Updates mText so a later show() uses it, and also the current view or system toast.
     */
    public void setToastTxt(String txt) {
        mText = txt;
        if (null != mToastTxt) {
            mToastTxt.setText(StringUtils.toString(txt));
        } else if (mToastSys != null) {
            mToastSys.setText(StringUtils.toString(txt));
        }
    }

    public void show() {
        try {
            if (mToastView != null) {
                // With BOTTOM gravity, params.y is an offset up from the bottom edge: 64 dip, e.g.
                // 128 px at density 2.0.
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;

                params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                params.format = PixelFormat.TRANSLUCENT;
                params.windowAnimations = R.style.ToastAnimation;
                params.y = IToast.dip2px(mContext, 64);
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
                wm.addView(mToastView, params);

                // Removing the old runnable first stops an earlier show's hide from removing the
                // view early.
                if (mHideRunnable != null) {
                    FileController.MainHandler.removeCallbacks(mHideRunnable);
                }
                mHideRunnable = new Runnable() {

                    @Override
                    public void run() {
                        IToast.cancel();
                    }
                };
                FileController.MainHandler.postDelayed(mHideRunnable, mDuration);
            } else if (mToastSys != null) {
                // A new system Toast is built on each show from mText and mDuration.
                mToastSys = Toast.makeText(mContext, mText, mDuration);
                mToastSys.show();
            }
        } catch (Exception e) {
        }
    }

    public static void cancel() {
        try {
            // The window path takes precedence; any exception from removing the view is swallowed.
            if (null != myToast && null != myToast.mToastView) {
                myToast.wm.removeView(myToast.mToastView);
            } else if (null != myToast && null != myToast.mToastSys) {
                myToast.mToastSys.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rounds to nearest by adding 0.5 before truncating: 64 dip at density 1.5 gives 96.5, which
     * becomes 96.
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int)(dipValue * scale + 0.5f);
    }

}
