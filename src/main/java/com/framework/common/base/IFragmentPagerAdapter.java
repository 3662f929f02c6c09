package com.framework.common.base;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter over a fixed list of pages.
 */
public class IFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<IBaseFragment> fragments = new ArrayList<>();

    public IFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setFragments(List<IBaseFragment> fragments) {
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    public IBaseFragment getFragmentAt(int position) {
        return fragments.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
