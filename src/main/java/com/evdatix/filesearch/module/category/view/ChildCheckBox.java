/*
 * A CheckBox that acts as an observer: when its parent pushes a value, it shows the matching
 * selected or unselected image.
 */
package com.evdatix.filesearch.module.category.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.module.category.observer.CheckableObserver;

//这是所有二级checkbox的父类,负责执行观察者模式的观察者
//每一个二级checkbox都是一个观察者
public class ChildCheckBox extends CheckBox implements CheckableObserver {

    public ChildCheckBox(Context context) {
        super(context);
    }

    public ChildCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChildCheckBox(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    @Override
    public void updateChecked(boolean isChecked){
        applyButtonDrawable(isChecked);
    }

    /**
     * Only the button drawable changes; setChecked is not called, so isChecked() keeps whatever
     * value was last set on it.
     */
    private void applyButtonDrawable(boolean isChecked){
        this.setButtonDrawable(isChecked ? R.drawable.file_select_yes : R.drawable.file_select_no);
    }

}
