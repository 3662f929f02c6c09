/*
 * Extends the platform media controller so that an optional action bar and extra overlay views
 * appear and disappear with it. show() also shows the action bar; hide() hides the bar, sets every
 * registered overlay to GONE and forgets them. showOverlay registers a view, makes it visible and
 * then shows the controller through the overridden show().
 */
package com.evdatix.filesearch.common.view.media;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;

import java.util.ArrayList;

public class AndroidMediaController extends MediaController implements OverlayController {
    private ActionBar actionBar;
    /**
     * Filled only by showOverlay and emptied on each hide(), so a view must be added again to
     * reappear.
     */
    private ArrayList<View> overlayViews = new ArrayList<View>();
    public AndroidMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
        init(context);
    }

    public AndroidMediaController(Context context) {
        super(context);
        init(context);
    }
    private void init(Context context) {

    }
    public void setSupportActionBar(@Nullable ActionBar actionBar) {
        this.actionBar = actionBar;
        if (actionBar == null) {
            return;
        }
        // Brings the new bar in line with the controller's current state at once, rather than
        // waiting for the next show or hide.
        if (isShowing()) {
            actionBar.show();
        } else {
            actionBar.hide();
        }
    }

    @Override
    public void show() {
        super.show();
        if (actionBar != null)
            actionBar.show();
    }

    @Override
    public void hide() {
        super.hide();
        if (this.actionBar != null)
            this.actionBar.hide();
        for (View v : overlayViews) {
            v.setVisibility(View.GONE);
        }
        overlayViews.clear();
    }

    // Shows the view together with the controller until the next hide()
    @Override
    public void showOverlay(@NonNull View v) {
        overlayViews.add(v);
        v.setVisibility(View.VISIBLE);
        show();
    }
}
