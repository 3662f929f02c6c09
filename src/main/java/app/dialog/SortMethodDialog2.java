/*
 * Presents five sort choices as radio buttons in a full-width dialog anchored to the bottom of the
 * screen. A tap records the choice as an index from 0 to 4 and redraws the buttons so that only
 * that one is checked. It then reports the matching SortMethod to the listener, with the dialog
 * closing first on any tap. The initial choice is index 4, by update time, set when the views are
 * found.
 */
package app.dialog;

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

public class SortMethodDialog2 extends BaseDialog implements View.OnClickListener{

	public interface OnMethodChangeListener {
		void onMethodChange(SortMethod sort);
	}

	/**
	 * Null when the dialog is built through the protected constructor; clicks then only close the
	 * dialog.
	 */
	private OnMethodChangeListener listener;
	private TextView byNameText;
	private TextView largeToSmallText;
	private TextView smallToLargeText;
	private TextView sortByTypeText;
	private TextView byUpdateText;
	private RadioButton nameRadio;
	private RadioButton largeRadio;
	private RadioButton smallRadio;
	private RadioButton typeRadio;
	private RadioButton updateRadio;
	/**
	 * Indexes the order name, large, small, type, update; it holds -1 until findView sets 4.
	 */
	private int selectedIndex = -1;
	private Context context;
	
	public SortMethodDialog2(Context context,
			OnMethodChangeListener listener) {
		super(context, R.style.BaseDialog);
		this.listener  = listener;
		this.context = context;
	}

	protected SortMethodDialog2(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void setContentView() {
		setContentView(R.layout.sort_method_dialog);
	}

	@Override
	public void findView() {
		// The five text views are looked up but get no click listener here, so only the radio
		// buttons react to taps.
		byNameText = (TextView) findViewById(R.id.by_name);
		largeToSmallText = (TextView) findViewById(R.id.large_to_small);
		smallToLargeText = (TextView) findViewById(R.id.small_to_large);
		sortByTypeText = (TextView) findViewById(R.id.sort_bytype);
		byUpdateText = (TextView) findViewById(R.id.by_update);
		nameRadio = (RadioButton) findViewById(R.id.rb_name);
		largeRadio = (RadioButton) findViewById(R.id.rb_large);
		smallRadio = (RadioButton) findViewById(R.id.rb_small);
		typeRadio = (RadioButton) findViewById(R.id.rb_type);
		updateRadio = (RadioButton) findViewById(R.id.rb_update);

		nameRadio.setButtonDrawable(R.drawable.bg_radiobutton);
		largeRadio.setButtonDrawable(R.drawable.bg_radiobutton);
		smallRadio.setButtonDrawable(R.drawable.bg_radiobutton);
		typeRadio.setButtonDrawable(R.drawable.bg_radiobutton);
		updateRadio.setButtonDrawable(R.drawable.bg_radiobutton);

		nameRadio.setOnClickListener(this);
		largeRadio.setOnClickListener(this);
		smallRadio.setOnClickListener(this);
		typeRadio.setOnClickListener(this);
		updateRadio.setOnClickListener(this);
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp;
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.DialogPopupAnimation);
		lp = dialogWindow.getAttributes();
		// Uses the full screen width, so the bottom-anchored sheet spans edge to edge.
		lp.width = DisplayUtils.getScreenWidth(mContext);
		dialogWindow.setAttributes(lp);
		// setSelectedIndex only checks one button and never unchecks the others, so
		// updateRadioStates follows to clear all five and re-check index 4.
		setSelectedIndex(4);
		updateRadioStates();
	}

	@Override
	public void initData() {

	}
	
	/**
	 * Indices outside 0 to 4 are stored but check nothing; after updateRadioStates, a stored -1 or
	 * 5 leaves every button unchecked.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
		switch(index) {
		case 0:
			nameRadio.setChecked(true);
			break;
		case 1:
			largeRadio.setChecked(true);
			break;
		case 2:
			smallRadio.setChecked(true);
			break;
		case 3:
			typeRadio.setChecked(true);
			break;
		case 4:
			updateRadio.setChecked(true);
			break;
		default:
			break;
		}
	}
	
	public void  updateRadioStates() {
		nameRadio.setChecked(false);
		largeRadio.setChecked(false);
		smallRadio.setChecked(false);
		typeRadio.setChecked(false);
		updateRadio.setChecked(false);
		if (selectedIndex == 0) {
			nameRadio.setChecked(true);
		}
		if (selectedIndex == 1) {
			largeRadio.setChecked(true);
		}
		if (selectedIndex == 2) {
			smallRadio.setChecked(true);
		}
		if (selectedIndex == 3) {
			typeRadio.setChecked(true);
		}
		if (selectedIndex == 4) {
			updateRadio.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
		// Dismissing comes before the listener check, so the dialog closes even with no listener;
		// the radio state is then updated on the closed dialog.
		dismiss();
		if(listener==null)
			return;
		// Each case pairs an index with its SortMethod; for example, rb_small gives index 2 and
		// SMALL_TO_LARGE. A view id outside these five changes nothing.
		switch (v.getId()) {
		case R.id.rb_name:
			setSelectedIndex(0);
			updateRadioStates();
			listener.onMethodChange(SortMethod.BY_NAME);
			break;
		case R.id.rb_large:
			setSelectedIndex(1);
			updateRadioStates();
			listener.onMethodChange(SortMethod.LARGE_TO_SMALL);
			break;
		case R.id.rb_small:
			setSelectedIndex(2);
			updateRadioStates();
			listener.onMethodChange(SortMethod.SMALL_TO_LARGE);
			break;
		case R.id.rb_type:
			setSelectedIndex(3);
			updateRadioStates();
			listener.onMethodChange(SortMethod.BY_TYPE);
			break;
		case R.id.rb_update:
			setSelectedIndex(4);
			updateRadioStates();
			listener.onMethodChange(SortMethod.BY_UPDATE);
			break;
		}
	}
}
