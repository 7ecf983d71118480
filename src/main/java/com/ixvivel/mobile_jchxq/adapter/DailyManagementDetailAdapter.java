/*
 * Builds one detail page per title. When Constants.UNIT_TYPE is 0 or 1 the page is a
 * DailyManagementDetailFragment, and for any other value it is a FbDailyManagementDetailFragment.
 * Both kinds get the same arguments: the id at the page's position plus the checkId and date given
 * to the constructor. The title and id arrays are static, so creating another instance replaces
 * them for every instance alive at that time.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvivel.mobile_jchxq.fragment.DailyManagementDetailFragment;
import com.ixvivel.mobile_jchxq.fragment.FbDailyManagementDetailFragment;
import com.ixvivel.mobile_jchxq.util.Constants;

public class DailyManagementDetailAdapter extends FragmentPagerAdapter {
    /**
     * Static, so this and mIdArr are shared by all instances, and the most recently constructed
     * adapter's arrays win.
     */
    private static String[] mTitleArr = new String[]{};
    private static String[] mIdArr = new String[]{};
    private String mCheckId;
    private String mDate;

    public DailyManagementDetailAdapter(FragmentManager fm, String[] titleArr, String[] idArr,String checkId,String date) {
        super(fm);
        mTitleArr = titleArr;
        mIdArr = idArr;
        mCheckId = checkId;
        mDate = date;
    }

    @Override
    public Fragment getItem(int position) {
        // UNIT_TYPE is read each time a page is created. A FragmentPagerAdapter keeps fragments it
        // has already created, so a later change only affects pages not yet built.
        if (Constants.UNIT_TYPE == 1 || Constants.UNIT_TYPE == 0){
            //总包
            DailyManagementDetailFragment fragment = new DailyManagementDetailFragment();
            Bundle bundle = new Bundle();
            // Both branches fill the same three keys, so either fragment class reads "deviceId",
            // "checkId" and "date" the same way.
            bundle.putString("deviceId", mIdArr[position]);
            bundle.putString("checkId",mCheckId);
            bundle.putString("date",mDate);
            fragment.setArguments(bundle);
            return fragment;
        }else {
            FbDailyManagementDetailFragment fbfragment = new FbDailyManagementDetailFragment();
            Bundle bundle = new Bundle();
            bundle.putString("deviceId", mIdArr[position]);
            bundle.putString("checkId",mCheckId);
            bundle.putString("date",mDate);
            fbfragment.setArguments(bundle);
            return fbfragment;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With an empty array getCount returns 0, so the modulo is never computed with a zero
        // length.
        return mTitleArr[position % mTitleArr.length];
    }

    @Override
    public int getCount() {
        return mTitleArr.length;
    }
}
