/*
 * Supplies one DailyManagementFragment page per entry of the title array. Each page gets the id
 * and title at its position as the "deviceId" and "deviceName" arguments. The page count comes
 * from titleArr alone, so idArr must be at least as long.
 */
package com.ixvivel.mobile_jchxq.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ixvivel.mobile_jchxq.fragment.DailyManagementFragment;

public class DailyManagementAdapter extends FragmentPagerAdapter {
    private String[] mTitleArr = new String[]{};
    private String[] mIdArr = new String[]{};

    public DailyManagementAdapter(FragmentManager fm, String[] titleArr, String[] idArr) {
        super(fm);
        mTitleArr = titleArr;
        mIdArr = idArr;
    }

    @Override
    public Fragment getItem(int position) {
        DailyManagementFragment dailyManagementFragment = new DailyManagementFragment();
        Bundle bundle = new Bundle();
        // Both arrays are read at the same index, so their entries must line up position by
        // position.
        bundle.putString("deviceId", mIdArr[position]);
        bundle.putString("deviceName",mTitleArr[position]);
        dailyManagementFragment.setArguments(bundle);
        return dailyManagementFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the array. With an empty array getCount is 0, so this
        // method is not called and the division by zero never happens.
        return mTitleArr[position % mTitleArr.length];
    }

    @Override
    public int getCount() {
        return mTitleArr.length;
    }
}
