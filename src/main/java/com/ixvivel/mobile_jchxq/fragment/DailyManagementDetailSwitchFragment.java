/*
 * Hosts a ViewPager with a sliding tab strip for one check id and date from the arguments. A check
 * id of "1" gives two tabs with type ids "1" and "2", and any other value gives three tabs with
 * ids "1" to "3". `DailyManagementDetailAdapter` receives the names, ids, check id and date
 * through the child fragment manager. `setTabsValue` then styles the strip.
 */
package com.ixvivel.mobile_jchxq.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.DailyManagementDetailAdapter;
import com.ixvivel.mobile_jchxq.widget.PagerSlidingTabStrip;

public class DailyManagementDetailSwitchFragment extends Fragment {

    private String mCheckId, mDate;
    private PagerSlidingTabStrip mSlideTabs;
    private static String[] mDayTypeNameArr = new String[]{"班前管理", "班后管理"};
    private static String[] mDayTypeIdArr = new String[]{"1", "2"};
    private static int DAY_VIEW_PAGE_SIZE = 2;

    private static String[] mNightTypeNameArr = new String[]{"班前管理", "班后管理", "夜间审批"};
    private static String[] mNightTypeIdArr = new String[]{"1", "2", "3"};
    private static int NIGHT_VIEW_PAGE_SIZE = 3;

    private DisplayMetrics mDm;

    private FragmentPagerAdapter mPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_daily_management_detail, container, false);
        // Arguments are read only while the fragment is attached.
        if (isAdded()) {
            mCheckId = getArguments().getString("checkId");
            mDate = getArguments().getString("date");
        }
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {

        ViewPager mPager = null;
        if (mCheckId.equals("1")) {
            mPagerAdapter = new DailyManagementDetailAdapter(getChildFragmentManager(), mDayTypeNameArr, mDayTypeIdArr, mCheckId, mDate);
            mPager = view.findViewById(R.id.pager);
            // The layout was just inflated, so the pager normally has no adapter yet.
            if (mPager.getAdapter() == null) {
                // The offscreen limit equals the page count, so every tab's fragment stays alive
                // while swiping.
                mPager.setOffscreenPageLimit(DAY_VIEW_PAGE_SIZE);
                mPager.setAdapter(mPagerAdapter);
            }
        } else {
            mPagerAdapter = new DailyManagementDetailAdapter(getChildFragmentManager(), mNightTypeNameArr, mNightTypeIdArr, mCheckId, mDate);
            mPager = view.findViewById(R.id.pager);
            if (mPager.getAdapter() == null) {
                mPager.setOffscreenPageLimit(NIGHT_VIEW_PAGE_SIZE);
                mPager.setAdapter(mPagerAdapter);
            }

        }

        mSlideTabs = view.findViewById(R.id.indicator);
        // This comes after the adapter is set, so the strip has pages to build its tabs from.
        mSlideTabs.setViewPager(mPager);
        setTabsValue();
    }


    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        mDm = getResources().getDisplayMetrics();
        mSlideTabs.setShouldExpand(true);
        // 设置Tab底部线的高度,传入的是dp
        mSlideTabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mDm));
        // 设置Tab 指引线的高度,传入的是dp
        mSlideTabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mDm));
        // 设置Tab标题文字大小,传入的是sp
        mSlideTabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mDm));
        // 设置指引线的颜色
        mSlideTabs.setIndicatorColor(getResources().getColor(R.color.common_blue));
        // 设置选中Tab文字的颜色
        mSlideTabs.setSelectedTextColor(getResources().getColor(R.color.common_blue));
        // 0 means no background resource is applied to the tabs.
        mSlideTabs.setTabBackground(0);
    }

}
