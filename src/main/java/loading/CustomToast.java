/*
 * Shows short messages through one shared CustomToast. On devices whose brand or manufacturer
 * contains meizu, makeText inflates a custom layout that show() adds straight to the window
 * manager and removes after the given delay. On other devices it wraps a system Toast. makeText
 * cancels any visible message, then reuses the shared instance with new text and duration, and the
 * caller then calls show().
 */
package loading;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import app.core.AppManager;

import com.evdatix.filesearch.R;
import com.framework.common.utils.StringUtils;

public class CustomToast {

    /**
     * In the window path these are milliseconds for the delayed removal.
     */
    public static final int LENGTH_SHORT = 1000;
    public static final int LENGTH_LONG = 1500;
    public static final int LENGTH_SHORTER = 500;

    private View view;
     private TextView textView;
    private CharSequence mText;
    private Context mContext;
    private Toast toast;
     private int duration;

    private WindowManager windowManager;

    /**
     * Shared by makeText and the static cancel, and created on the first makeText call.
     */
    public static CustomToast instance = null;

    public CustomToast(Context context) {
        mContext = context.getApplicationContext();
        windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
    }


    @SuppressLint("InflateParams")
     public static CustomToast makeText(Context context, CharSequence text, int duration) {
        try {
            if (instance != null) {
                cancel();
            }
            // cancel leaves instance set, so this branch runs only on the first call. Later calls
            // keep the view or Toast chosen then and only refresh the text and duration.
            if (instance == null) {
                instance = new CustomToast(context);

                String brand = Build.BRAND + "";
                String maker = Build.MANUFACTURER + "";

                /** 魅族手机采用新的悬浮窗样式 */
                boolean flag = brand.toLowerCase().contains("meizu") || maker.toLowerCase().contains("meizu");
                if (flag) {
                    LayoutInflater inflater = (LayoutInflater) context.getApplicationContext().getSystemService(
                            Service.LAYOUT_INFLATER_SERVICE);
                    View view = inflater.inflate(R.layout.common_toast, null);
                    TextView textView = (TextView) view.findViewById(R.id.toast_txt);
                    textView.setText(text);
                    instance.view = view;
                    instance.textView = textView;
                    instance.toast = null;

                } else {
                    instance.toast = Toast.makeText(context, text, duration);
                    instance.view = null;
                    instance.textView = null;
                }
            }

            if (instance.textView != null)
                instance.textView.setText(text);
            instance.mText = text;
            instance.duration = duration;
        } catch (Exception e) {

        }
        // Exceptions are swallowed, and if one occurs before the first instance exists, null is
        // returned.
        return instance;
    }

     public static CustomToast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

     public void setDuration(int duration) {
        this.duration = duration;
    }

     /**
      * Updates whichever display the instance uses, and also mText so a later show() picks it up.
      */
     public void setText(String text) {
        this.mText = text;
        if (textView != null) {
            textView.setText(StringUtils.toString(text));
        } else if (toast != null) {
            toast.setText(StringUtils.toString(text));
        }
    }

 public void show() {
        try {
            if (view != null) {

                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                params.gravity = Gravity.BOTTOM | Gravity.CENTER;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                // Not focusable or touchable, so the message never takes input from the window
                // beneath it.
                params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                params.format = PixelFormat.TRANSLUCENT;
                params.windowAnimations = R.style.ToastAnimation;
                // Lifts the message 64 dp above the bottom edge, which is 128 pixels at density
                // 2.0.
                params.y = dp2px(mContext, 64);
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
                windowManager.addView(view, params);

                // A window view has no timeout of its own, so its removal is scheduled here after
                // duration milliseconds.
                AppManager.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancel();
                    }
                }, duration);

            } else if (toast != null) {
                // A fresh Toast is built on every show from the current text and duration.
                toast = Toast.makeText(mContext, mText, duration);
                toast.show();
            }

        } catch (Exception e) {
            // If adding the window view fails, the same text is shown as a plain system Toast
            // instead.
            if (view != null) {
                try {
                    Toast.makeText(mContext, mText, duration).show();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * This also runs before each reuse in makeText and from the delayed task, so the view may not
     * be attached. removeView then throws, and that exception is swallowed.
     */
    public static void cancel() {
        try {
            if ((instance != null) && (instance.view != null)) {
                instance.windowManager.removeView(instance.view);
            } else if ((instance != null) && (instance.toast != null)) {
                instance.toast.cancel();
            }
        } catch (Exception e) {

        }
    }

    public static int dp2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // plus 0.5 gives 5.
        return (int) (dipValue * scale + 0.5f);
    }

}
