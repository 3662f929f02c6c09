/*
 * Bottom sheet of five radio buttons for choosing how a file list is sorted. Positions 0 to 4 map
 * to by name, large to small, small to large, by type and by update time. curentPosition holds the
 * chosen position. setCheck stores a position, and checkOthreFalse redraws the buttons so that
 * only that position is checked. A click closes the sheet, updates the buttons and passes the
 * matching SortMethod to the listener.
 */
package com.evdatix.filesearch.module.common.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.common.utils.ClickUtils;
import com.evdatix.filesearch.module.common.util.SortMethod;
import com.framework.common.base.BaseDialog;
import com.framework.common.utils.DisplayUtils;

public class SortMethodDialog extends BaseDialog implements View.OnClickListener {
    private SortMethodListener sortMethodListener;
    private TextView mByName;
    private TextView mByLargetoSmall;
    private TextView mBySmalltoLarge;
    private TextView mByType;
    private TextView mByUpdate;
    private RadioButton rbName;
    private RadioButton rbLarger;
    private RadioButton rbSmall;
    private RadioButton rbType;
    private RadioButton rbUpadata;
    private Context context;
    /**
     * Starts at -1, meaning no choice, until findView selects position 4.
     */
    private int curentPosition = -1;

    public SortMethodDialog(Context context, SortMethodListener listen) {
        super(context, R.style.BaseDialog);
        sortMethodListener = listen;
        this.context = context;
    }

    /**
     * Leaves sortMethodListener null, so clicks in such a dialog only dismiss it.
     */
    protected SortMethodDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.sort_method_dialog);
    }

    @Override
    public void findView() {
        mByName = (TextView) findViewById(R.id.by_name);
        mByLargetoSmall = (TextView) findViewById(R.id.large_to_small);
        mBySmalltoLarge = (TextView) findViewById(R.id.small_to_large);
        mByType = (TextView) findViewById(R.id.sort_bytype);
        mByUpdate = (TextView) findViewById(R.id.by_update);
        rbName = (RadioButton) findViewById(R.id.rb_name);
        rbLarger = (RadioButton) findViewById(R.id.rb_large);
        rbSmall = (RadioButton) findViewById(R.id.rb_small);
        rbType = (RadioButton) findViewById(R.id.rb_type);
        rbUpadata = (RadioButton) findViewById(R.id.rb_update);
        rbName.setOnClickListener(this);
        rbLarger.setOnClickListener(this);
        rbSmall.setOnClickListener(this);
        rbType.setOnClickListener(this);
        rbUpadata.setOnClickListener(this);
        // The window sits at the bottom of the screen and spans its full width.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.DialogPopupAnimation);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DisplayUtils.getScreenWidth(mContext);
        window.setAttributes(lp);
        // By update time (position 4) is the default shown each time the views are found.
        setCheck(4);
        checkOthreFalse();
    }

    @Override
    public void initData() {

    }

    /**
     * Records the position even if it is outside 0 to 4, but checks a button only for 0 to 4.
     */
    public void setCheck(int position) {
        curentPosition = position;
        switch (position) {
            case 0:
                rbName.setChecked(true);
                break;
            case 1:
                rbLarger.setChecked(true);
                break;
            case 2:
                rbSmall.setChecked(true);
                break;
            case 3:
                rbType.setChecked(true);
                break;
            case 4:
                rbUpadata.setChecked(true);
                break;
        }
    }

    /**
     * Clears all five buttons and then checks the one for curentPosition. For 0 to 4 exactly one
     * button ends up checked, and for any other value none is.
     */
    public void checkOthreFalse() {
        rbName.setChecked(false);
        rbLarger.setChecked(false);
        rbSmall.setChecked(false);
        rbType.setChecked(false);
        rbUpadata.setChecked(false);
        if (curentPosition == 0) {
            rbName.setChecked(true);
        }
        if (curentPosition == 1) {
            rbLarger.setChecked(true);
        }
        if (curentPosition == 2) {
            rbSmall.setChecked(true);
        }
        if (curentPosition == 3) {
            rbType.setChecked(true);
        }
        if (curentPosition == 4) {
            rbUpadata.setChecked(true);
        }
    }

    @Override
    public void onClick(View view) {
        if (!ClickUtils.isFastDoubleClick()) {
            // Dismisses before the null check, so a dialog with no listener still closes on a
            // click.
            dismiss();
            if (sortMethodListener != null) {
                switch (view.getId()) {
                    case R.id.rb_name:
                        setCheck(0);
                        checkOthreFalse();
                        sortMethodListener.onMethodChange(SortMethod.BY_NAME);
                        break;
                    case R.id.rb_large:
                        setCheck(1);
                        checkOthreFalse();
                        sortMethodListener.onMethodChange(SortMethod.LARGE_TO_SMALL);
                        break;
                    case R.id.rb_small:
                        setCheck(2);
                        checkOthreFalse();
                        sortMethodListener.onMethodChange(SortMethod.SMALL_TO_LARGE);
                        break;
                    case R.id.rb_type:
                        setCheck(3);
                        checkOthreFalse();
                        sortMethodListener.onMethodChange(SortMethod.BY_TYPE);
                        break;
                    case R.id.rb_update:
                        setCheck(4);
                        checkOthreFalse();
                        sortMethodListener.onMethodChange(SortMethod.BY_UPDATE);
                        break;
                }
            }
        }
    }

    public interface SortMethodListener {
        void onMethodChange(SortMethod method);
    }
}
