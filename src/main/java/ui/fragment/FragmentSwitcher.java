/*
 * Shows one fragment at a time from a fixed list in one container. The constructor adds every
 * fragment hidden and then shows the first, and setCurrentTab shows the chosen fragment and hides
 * the rest.
 */
package ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import java.util.ArrayList;

public class FragmentSwitcher {
    private FragmentManager mFragmentManager;
    private int containerId;
    private ArrayList<Fragment> mFragments;
    private int currentTab;

    public FragmentSwitcher(FragmentManager manager, int containerId, ArrayList<Fragment> fragments) {
        this.mFragmentManager = manager;
        this.containerId = containerId;
        this.mFragments = fragments;
        // Runs during construction, so the fragments are attached as soon as the switcher exists.
        initTabs();
    }

    private void initTabs() {

        /**
         * 初始化各fragment
         */
        for (Fragment fragment : mFragments) {
            mFragmentManager
                    .beginTransaction()
                    .add(containerId, fragment)
                    .hide(fragment)
                    .commit();
        }
        //默认显示第一页
        setCurrentTab(0);
    }


    /**
     * 切换Tab
     *
     * @param position Tab的索引
     */
    public void setCurrentTab(int position) {

        //显示目标Tab
        for (int i = 0; i < mFragments.size(); i++) {
            // One transaction is committed for each fragment, and a position outside the list
            // hides all of them.
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            Fragment fragment = mFragments.get(i);

            if (i == position) {
                ft.show(fragment);
            } else {
                ft.hide(fragment);
            }
            ft.commit();
        }
        currentTab = position;
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Throws if the list is empty or the stored position is out of range.
     */
    public Fragment getCurrentFragment() {
        return mFragments.get(currentTab);
    }

}
