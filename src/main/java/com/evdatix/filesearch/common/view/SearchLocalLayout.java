/*
 * Search header that shows either a read-only text field or an editable one, plus an optional
 * cancel label. Every constructor inflates the same layout as the only child, and the setters then
 * switch visibility on the views found during construction.
 */
package com.evdatix.filesearch.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evdatix.filesearch.R;

public class SearchLocalLayout extends FrameLayout {

    private TextView inputText;
    private EditText inputEdit;
    private TextView cancel;


    public SearchLocalLayout(Context context) {
        super(context);
        initView(null);
    }

    public SearchLocalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public SearchLocalLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflated without attaching; addView below adds it with FrameLayout's default
        // match-parent params.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.search_local_header_layout, null, false);
        inputText = (TextView) contentView.findViewById(R.id.input_edit);
        inputEdit = (EditText) contentView.findViewById(R.id.input_edit1);
        cancel = (TextView) contentView.findViewById(R.id.cancel);
        addView(contentView);
    }

    public void setInputable(boolean canInput){
        // Exactly one of the two fields is visible after this call; the hidden one uses GONE so it
        // takes no space.
        if (canInput) {
            inputEdit.setVisibility(VISIBLE);
            inputText.setVisibility(GONE);
        } else {
            inputText.setVisibility(VISIBLE);
            inputEdit.setVisibility(GONE);
        }
    }

    public void setCancelVisible(boolean cancelVisible) {
        cancel.setVisibility(cancelVisible?VISIBLE:GONE);
    }
}
