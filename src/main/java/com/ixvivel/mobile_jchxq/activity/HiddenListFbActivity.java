/*
 * Shows two fragment pages, HiddenListFbFragment then HiddenListSelfFragment, in a ViewPager with
 * tabs from a SlidingTabLayout. initView fills mFragmentList, sets MyPagerAdapter on the pager and
 * only then links the tab layout to it.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.fragment.HiddenListFbFragment;
import com.ixvivel.mobile_jchxq.fragment.HiddenListSelfFragment;
import com.ixvivel.mobile_jchxq.widget.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class HiddenListFbActivity extends BaseFragmentActivity {

    /**
     * The order of this list sets the page order and must line up with titleArray.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hidden_check_fb);
        initView();
    }

    private void initView() {
        setTitle("隐患排查");
        SlidingTabLayout tabLayout = findViewById(R.id.tl_title);
        ViewPager mViewPager = findViewById(R.id.viewpager);
        mFragmentList.add(new HiddenListFbFragment());
        mFragmentList.add(new HiddenListSelfFragment());
        // 自定义适配器
        MyPagerAdapter pageAdapter = new MyPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(pageAdapter);
        // Called after setAdapter, so the tab layout sees both pages and their titles.
        tabLayout.setViewPager(mViewPager);

    }

    private class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Indexed by page position. It has two entries, so mFragmentList must not hold more than
         * two pages.
         */
        private String[] titleArray = {"隐患排查", "自查自纠"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titleArray[position];
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }
    }
}
