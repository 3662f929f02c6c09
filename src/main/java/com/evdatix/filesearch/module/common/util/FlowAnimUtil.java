/*
 * Hides a view while a list scrolls down and shows it again when it scrolls up. The last
 * visibility applied is remembered, so the view is only updated when the visibility changes.
 */
package com.evdatix.filesearch.module.common.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

public class FlowAnimUtil {
    private View view;
    /**
     * 4 matches neither View.VISIBLE (0) nor View.GONE (8), so the first scroll after creation or
     * after reSetAnimType always applies.
     */
    private int animType = 4;
    private Animation show_anim, dissmiss_anim;
    private boolean isAnimEnd = true;

    public FlowAnimUtil(Context context, View view) {
        this.view = view;
    }

    public void scrolled(int dx, int dy) {
        if(view == null){
            return;
        }
        if(dy == 0){
            return;
        }
        if(dy > 0){
            setBottomLayoutAnim(view, View.GONE);
        }else{
            setBottomLayoutAnim(view, View.VISIBLE);
        }
    }

    public void reSetAnimType() {
        animType = 4;
    }

    private void setBottomLayoutAnim(View view, int visibility) {
        if (animType != visibility) {
            animType = visibility;
            view.setVisibility(visibility);
        }
    }
}
