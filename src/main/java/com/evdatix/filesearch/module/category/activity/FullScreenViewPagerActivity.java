/*
 * Shows a set of image paths full screen in a swipeable pager, one PictureSlideFragment per path,
 * starting at a chosen index. onCreate inflates the layout and finds the pager, then reads the
 * intent, builds every fragment up front and attaches an adapter that serves those prebuilt
 * fragments.
 */
package com.evdatix.filesearch.module.category.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.evdatix.filesearch.R;
import com.evdatix.filesearch.module.category.PictureSlideFragment;

import java.util.ArrayList;
import java.util.List;

public class FullScreenViewPagerActivity extends FragmentActivity {

    public ViewPager vp;
    public List<String> list = new ArrayList<>();

    public ArrayList<PictureSlideFragment> fragments = new ArrayList<>();
    public FullScreenAdapter3 adapter;
    private int secletedPosition;
    private Context mContext;
    private static final String TAG = "FullScreenViewPagerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen);
        findView();
        initData();
    }


    //查找VIEW
    public void findView() {
        vp = (ViewPager) findViewById(R.id.vp_full_screen);
    }

    public void initData() {
        Intent intent = getIntent();
        // Paths come from the childdata extra; initFragment loops over this list, so the extra has
        // to be present.
        list = intent.getStringArrayListExtra("childdata");

        initFragment();
        // Starting index from the position extra, 0 if absent; it is applied only after the
        // adapter is attached.
        secletedPosition = intent.getIntExtra("position", 0);
        initAdapter();

    }

    private void initFragment() {
        for (int i = 0; i < list.size(); i++) {
            String url = list.get(i);
            PictureSlideFragment instannce = new PictureSlideFragment(url);
            fragments.add(instannce);
        }
    }

    private void initAdapter() {
        adapter = new FullScreenAdapter3(getSupportFragmentManager(), list);
        vp.setAdapter(adapter);
        vp.setCurrentItem(secletedPosition);
    }

    /**
     * Pages and the page count are both read from the outer fragments list built by initFragment.
     */
    public class FullScreenAdapter3 extends FragmentPagerAdapter {
        public List<String> list;

        public FullScreenAdapter3(FragmentManager fm, List<String> list) {
            super(fm);
            this.list = list;
        }


        @Override
        public int getItemPosition(Object object) {
            //由于viewpager的刷新机制，当调用notifyDatachanged方法的时候，页面不会重新加载，
            // 想要重新加载就需要重写getItemPosition方法，才能重新加载，默认返回的是POSITION_UNCHANGED
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment for that index, so positions run from 0 to
            // fragments.size() - 1.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
