package com.framework.common.base;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;

/**
 * A page of the main pager. The host hands it key presses and Back; true means consumed.
 */
public abstract class IBaseFragment extends Fragment {

    public abstract boolean onKeyDown(int keyCode, KeyEvent event);

    public boolean onBackPressed() {
        return false;
    }
}
