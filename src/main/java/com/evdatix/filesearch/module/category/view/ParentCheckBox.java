/*
 * A CheckBox acting as the subject for a set of ChildCheckBox observers. An integer state picks
 * what it draws and whether it pushes a checked value to every child. setState stores the state
 * and applies it immediately through updateState, while reset only changes the stored value.
 */
package com.evdatix.filesearch.module.category.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CheckBox;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.module.category.observer.CheckStateObservable;
import com.evdatix.filesearch.module.category.observer.CheckableObserver;

import java.util.ArrayList;
import java.util.List;

//这是所有二级checkbox的父类,负责执行观察者模式的被观察者
public class ParentCheckBox extends CheckBox implements CheckStateObservable {
    private int state;

    public static final int STATE_CHECK_ALL = 0;
    public static final int STATE_UNCHECK_ALL = 1;
    public static final int STATE_RESET_UNCHECKED = 2;
    public static final int STATE_CLEAR = 3;
    public static final int STATE_SELECTED = 4;

    /**
     * Observers are only ever added, so one registered twice is notified twice per update.
     */
    private List<CheckableObserver> observers = new ArrayList<CheckableObserver>();

    public ParentCheckBox(Context context) {
        super(context);
    }

    public ParentCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ParentCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setState(int state) {
        this.state = state;
        updateState();
    }

    /**
     * Nothing is redrawn and no child is told; the new state takes effect on the next updateState
     * call.
     */
    public void reset() {
        this.state = ParentCheckBox.STATE_CHECK_ALL;
    }

    @Override
    public void addObserver(CheckableObserver observer) {
        this.observers.add(observer);
    }

    @Override
    public void updateState() {
        // Only CHECK_ALL and UNCHECK_ALL reach the children; the other states change this box's
        // image alone, and values outside 0 to 4 do nothing.
        switch (state) {
            case ParentCheckBox.STATE_CHECK_ALL:
                this.setAllChildren(true);
                break;
            case ParentCheckBox.STATE_UNCHECK_ALL:
                this.setAllChildren(false);
                break;
            case ParentCheckBox.STATE_RESET_UNCHECKED:
                Log.e("aaaa","222222222");
                this.setButtonDrawable(R.drawable.file_select_no);
                // The reset and clear cases both draw unchecked, then store STATE_CHECK_ALL, so
                // getState returns 0 afterwards and a later updateState checks everything.
                state = ParentCheckBox.STATE_CHECK_ALL;
                break;
            case ParentCheckBox.STATE_CLEAR:
                this.setButtonDrawable(R.drawable.file_select_no);
                state = ParentCheckBox.STATE_CHECK_ALL;
                break;
            case ParentCheckBox.STATE_SELECTED:
                this.setButtonDrawable(R.drawable.file_select_yes);
                break;

        }
    }

    private void setAllChildren(boolean isChecked) {
        // Children are updated before this box's own image, so all of them end on the same checked
        // value.
        for (CheckableObserver o : observers) {
            o.updateChecked(isChecked);
        }
        // current check box
        this.setButtonDrawable(isChecked ? R.drawable.file_select_yes : R.drawable.file_select_no);
    }

    public int getState(){
        return state;
    }
}
