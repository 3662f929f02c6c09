/*
 * A LinearLayout that fills itself with the move_delete_info_select_botoom_menu layout as soon as
 * it is constructed.
 */
package com.evdatix.filesearch.module.category.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdatix.filesearch.R;

public class SecretBottomLayout extends LinearLayout{
    private TextView details, edit, moveOut, moveFrom, delete, cancelEdit, allSelect, title;
    private View view;
    private Context context;

    public SecretBottomLayout(Context context){
        super(context);
        this.context = context;
        init();
    }

    public SecretBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public SecretBottomLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * Each constructor stores context before calling this, because inflate reads it; view ends up
     * as this layout itself, since inflating with a non-null root attaches the views and returns
     * the root.
     */
    private void init(){
        // Passing this layout as root attaches the inflated menu to it.
        view = inflate(context, R.layout.move_delete_info_select_botoom_menu, this);

    }
}
