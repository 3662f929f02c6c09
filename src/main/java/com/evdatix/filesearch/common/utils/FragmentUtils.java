package com.evdatix.filesearch.common.utils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Adds, finds and removes support fragments shown over a container.
 */
public class FragmentUtils {

    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction().add(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    public static Fragment findFragment(FragmentManager fm, Class<? extends Fragment> cls) {
        return fm.findFragmentByTag(cls.getName());
    }

    public static void removeFragment(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm != null) {
            fm.beginTransaction().remove(fragment).commitAllowingStateLoss();
        }
    }

    public static void finish(Fragment fragment) {
        removeFragment(fragment);
    }
}
