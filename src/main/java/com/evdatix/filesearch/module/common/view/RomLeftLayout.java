/*
 * Custom LinearLayout that inflates a storage panel, tints its root with the first Romlayout
 * attribute (red when unset), and shows free and total internal storage plus a percent-used bar.
 * The constructor fills the views and calls refreshSize once, and callers call it again to update
 * the figures.
 */
package com.evdatix.filesearch.module.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.module.common.util.SdCardUtil;
import com.framework.common.utils.Logger2;

public class RomLeftLayout extends LinearLayout {

	private static final String TAG = "RomLeftLayout";
	private Context mContext;
	private TextView enableSizeText;
	private TextView romAllSizeText;
	private ProgressBar progressBar;
	public RomLeftLayout(Context context) {
		this(context, null);
	}

	public RomLeftLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RomLeftLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		TypedArray attributes = mContext.obtainStyledAttributes(attrs, R.styleable.Romlayout);
		// Index 0 is the first attribute declared in the Romlayout styleable.
		int color = attributes.getColor(0, Color.RED);
		View views = LayoutInflater.from(mContext).inflate(R.layout.rom_and_left_layout, null);
		views.findViewById(R.id.root_layout).setBackgroundColor(color);
		// The TypedArray is recycled only after the color has been read and must not be used
		// afterwards.
		attributes.recycle();
		enableSizeText = (TextView) views.findViewById(R.id.enable_size);
		romAllSizeText = (TextView) views.findViewById(R.id.rom_all_size);
		progressBar = (ProgressBar) views.findViewById(R.id.progress);
		// The panel was inflated without a parent, so its XML layout params are dropped and these
		// full-width, wrap-height params are supplied instead.
		LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(views, layoutParams);
		refreshSize();
	}

	public void refreshSize () {
		long romAllSize = SdCardUtil.getRomTotalSize();
		long leftSize = SdCardUtil.getRomAvailableSize();
		Logger2.e(TAG, "leftSize" + leftSize);
		// Used percent is computed in long arithmetic and clamped to 0..100, e.g. total 32000 and
		// free 8000 give used 24000 and 75 percent; a total of zero or less shows 0.
		long useSize = romAllSize - leftSize;
		int percent = 0;
		if (romAllSize > 0) {
			percent = (int) ((useSize * 100) / romAllSize);
			if (percent < 0) {
				percent = 0;
			}
			if (percent > 100) {
				percent = 100;
			}
		} else {
			percent = 0;
		}
		progressBar.setProgress(percent);
		enableSizeText.setText(SdCardUtil.longSizeToString(leftSize));
		romAllSizeText.setText(SdCardUtil.longSizeToString(romAllSize));
	}
}
