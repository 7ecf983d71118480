/*
 * Pages through tabs, building a fresh FireApprovalFragment for each page. Each fragment receives
 * the tab's id under "deviceId" and its title under "deviceName". The two arrays are matched by
 * index, so idArr needs at least as many entries as titleArr, whose length sets the page count.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvivel.mobile_jchxq.fragment.FireApprovalFragment;

public class FireApprovalAdapter extends FragmentPagerAdapter {

    private String[] mTitleArr = new String[]{};
    private String[] mIdArr = new String[]{};

    public FireApprovalAdapter(FragmentManager fm, String[] titleArr, String[] idArr) {
        super(fm);
        mTitleArr = titleArr;
        mIdArr = idArr;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new FireApprovalFragment();
        Bundle args = new Bundle();
        args.putString("deviceId", mIdArr[position]);
        args.putString("deviceName", mTitleArr[position]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the title array. With three titles, position 4 maps to
        // title index 1.
        return mTitleArr[position % mTitleArr.length];
    }

    @Override
    public int getCount() {
        return mTitleArr.length;
    }
}
