/*
 * Builds and shows modal message dialogs: a confirm dialog with two buttons, a single-button
 * notice, and a list of tappable items. Each show* builder inflates a fresh view, fills it in,
 * wires click handlers that dismiss the dialog before calling the caller's listener, and installs
 * the view with setContentView. The caller then calls show(), which first stretches the window to
 * the full screen width. The message gravity is state shared by the builders and read while a view
 * is built, so setMessageGravity must come before the show* call it should affect.
 */
package com.evdatix.filesearch.common.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.framework.common.base.BaseDialog;
import com.framework.common.utils.DisplayUtils;
import com.framework.common.utils.StringUtils;

import java.util.List;

/**
 * 提示消息类dialog
 */
public class MessageDialog extends BaseDialog {

    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_SECONDARY = 1;
    public static final int STYLE_DANGER = 2;
    /**
     * Applied to the message text each time a confirm or single-button view is built; changing it
     * later does not touch a view already installed.
     */
    private int messageGravity = Gravity.LEFT;

    /**
     * Installs the given view at once, so no show* builder is needed before show(); touching
     * outside does not cancel the dialog.
     */
    public MessageDialog(Activity context, View contentView) {
        super(context, R.style.BaseDialog);
        setCanceledOnTouchOutside(false);
        setContentView(contentView);
    }

    /**
     * Same as the two-argument form, but the caller decides whether a touch outside cancels the
     * dialog.
     */
    public MessageDialog(Activity context, View contentView, boolean canceledOnTouchOutside) {
        super(context, R.style.BaseDialog);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
        setContentView(contentView);
    }

    /**
     * 普通样式弹窗
     *
     * @param context
     */
    public MessageDialog(Context context) {
        // No content is set here, so a show* builder must install a view before show(); outside
        // touches do not cancel.
        super(context, R.style.BaseDialog);
        setCanceledOnTouchOutside(false);
    }

    /**
     * @param context
     * @param style   对话框主题
     */
    public MessageDialog(Context context, int style) {
        // Takes a theme resource instead of the fixed dialog style and, unlike the other
        // constructors, lets an outside touch cancel the dialog.
        super(context, style);
        setCanceledOnTouchOutside(true);
    }

    /**
     * 确认弹窗默认有取消和确认两个按钮
     *
     * @param context
     * @param title    标题
     * @param message  消息内容
     * @param listener 按钮点击事件监听
     */
    public void showConfirm(Context context, String title, String message, final ConfirmListener listener) {
        // Both labels come from string resources, so they follow the device locale; the cancel
        // text goes to the left button and the confirm text to the right.
        String cancel = context.getString(R.string.cancel);
        String ok = context.getString(R.string.confirm);
        showConfirmButtons(context, title, message, cancel, ok, listener);
    }

    /**
     * @param context
     * @param title           标题
     * @param message         消息内容
     * @param leftButtonText  左边按钮文字
     * @param rightButtonText 右边按钮文字
     * @param listener        按钮点击监听
     */
    public void showConfirmButtons(Context context, String title, String message, String leftButtonText, String rightButtonText, final ConfirmListener listener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so layout params on the layout's root are not applied here;
        // the view gets its sizing when setContentView hands it to the dialog.
        View dialogView = inflater.inflate(R.layout.dialog_confim_layout, null);

        TextView titleTextView = (TextView) dialogView.findViewById(R.id.dialog_title);
        // An empty title hides both the title text and the divider under it, so the message starts
        // at the top with no blank header.
        if (StringUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
            dialogView.findViewById(R.id.title_line).setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
        }
        TextView messageTextView = (TextView) dialogView.findViewById(R.id.dialog_message);

        messageTextView.setText(message);
        // Uses whatever gravity was set before this call, or Gravity.LEFT if none was.
        messageTextView.setGravity(messageGravity);

        Button left = (Button) dialogView.findViewById(R.id.left_btn);
        Button right = (Button) dialogView.findViewById(R.id.right_btn);
        left.setText(leftButtonText);
        right.setText(rightButtonText);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The dialog is dismissed before the listener runs, and a null listener leaves the
                // click as a plain close.
                dismiss();
                if (null != listener) {
                    listener.onConfirm();
                }
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dismiss();
                if (null != listener) {
                    listener.onCancel();
                }
            }
        });
        // Replaces any view installed earlier, so the same dialog object can be reused for another
        // prompt by calling a builder again.
        setContentView(dialogView);
    }

    /**
     * @param context
     * @param title
     * @param message       消息内容
     * @param buttonText    按钮文字
     * @param buttonListener 按钮点击监听
     */
    public void showSingleButton(Context context, String title, String message, String buttonText, final SingleButtonListener buttonListener) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_confim_layout, null);

        TextView titleTextView = (TextView) dialogView.findViewById(R.id.dialog_title);
        if (StringUtils.isEmpty(title)) {
            titleTextView.setVisibility(View.GONE);
            dialogView.findViewById(R.id.title_line).setVisibility(View.GONE);
        } else {
            titleTextView.setText(title);
        }

        TextView messageTextView = (TextView) dialogView.findViewById(R.id.dialog_message);
        messageTextView.setText(message);
        messageTextView.setGravity(messageGravity);

        // Reuses the two-button layout with the left button hidden, leaving the right one as the
        // only action.
        dialogView.findViewById(R.id.left_btn).setVisibility(View.GONE);

        Button btn=((Button) dialogView.findViewById(R.id.right_btn));
        btn.setText(StringUtils.toString(buttonText));
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Closes the dialog before notifying; with a null listener the button only
                // dismisses.
                dismiss();

                if (buttonListener != null) {
                    buttonListener.onClick();
                }

            }
        });
        setContentView(dialogView);
    }

    public void showSingle(Context context, String title, String message, final SingleButtonListener listener) {
        // Labels the single button with the confirm string resource.
        String ok = context.getString(R.string.confirm);
        showSingleButton(context, title, message, ok, listener);
    }

    /**
     * @param context
     * @param title
     * @param items        菜单项文字
     * @param itemOnClick 菜单点击监听
     */
    public void showItems(Context context, String title, final List<String> items, final ItemClickListener itemOnClick) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Cast to LinearLayout because item buttons are appended straight to this root, after the
        // views the layout already contains.
        LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.dialog_items_layout, null);
        TextView titleTextView = (TextView) dialogView.findViewById(R.id.dialog_title);
        // Unlike the confirm layouts, the title is set even when empty and is never hidden here.
        titleTextView.setText(title);
        // A null list gives a dialog with only the title, the same as an empty list.
        if (items != null) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                Button button = (Button) inflater.inflate(R.layout.dialog_item_layout, null);
                button.setText(items.get(i));
                // Each row is 45 dp tall, converted to pixels for the current screen, and
                // stretches to the dialog's width.
                dialogView.addView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dp2px(context, 45.0f)));
                // Copied into a final local so each click handler keeps its own position; the item
                // text is read from the list at click time, so the list must not change while the
                // dialog is open.
                final int index = i;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        itemOnClick.onItemClick(items.get(index));
                    }

                });
            }
        }
        // A ratio of 0.8 on a 1080-pixel-wide screen gives a minimum width of 864 pixels.
        dialogView.setMinimumWidth(dialogWidth(context, 0.8f));
        setContentView(dialogView);
    }

    @Override
    public void setContentView() {

    }

    @Override
    public void findView() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void show() {
        // Runs before super.show() so the window already has full screen width when it first
        // appears; the width is reapplied on every show.
        applyFullWidth();
        super.show();
    }

    public void applyFullWidth(){
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // Only the width is overridden; height and the other window attributes stay as the dialog
        // theme set them.
        lp.width = DisplayUtils.getScreenWidth(mContext);
        dialogWindow.setAttributes(lp);
    }

    /**
     * A ratio of exactly 1 takes the multiply branch and still gives the full width, e.g. 1080 *
     * 1.0 = 1080; a ratio of 0.75 on a 1000-pixel screen gives 750.
     */
    public int dialogWidth(Context context, float widthRatio) {
        // A ratio above 1 returns the screen width; otherwise the screen width times the ratio,
        // cast down to an int.
        return (int) (widthRatio > 1 ? DisplayUtils.getScreenWidth(context) : DisplayUtils.getScreenWidth(context) * widthRatio);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }


    public interface ConfirmListener {
        /**
         * 点击左边按钮
         */
        void onConfirm();

        /**
         * 点击右边按钮
         */
        void onCancel();

    }

    public interface SingleButtonListener {
        /**
         * 点击确认
         */
        void onClick();
    }

    public interface ItemClickListener {
        /**
         * 点击item
         *
         * @param item
         */
        void onItemClick(String item);
    }

    public interface DismissCallback {
        void onDismiss();
    }

    /**
     * Takes a Gravity value for the message text and affects only views built by later show*
     * calls.
     */
    public void setMessageGravity(int messageGravity) {
        this.messageGravity = messageGravity;
    }
}
