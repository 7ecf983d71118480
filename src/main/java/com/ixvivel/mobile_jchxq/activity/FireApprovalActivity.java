/*
 * Hosts a two-tab pager of fire approval reports, with a sliding tab strip bound to it and a title
 * bar with a back button. onCreate first sets the window to a translucent status bar on KitKat and
 * later, or fullscreen below that, and then sets the title. initView then builds
 * FireApprovalAdapter from the parallel title and id arrays, attaches it to the pager, binds the
 * tab strip and styles it in setTabsValue.
 */
package com.ixvivel.mobile_jchxq.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.adapter.FireApprovalAdapter;
import com.ixvivel.mobile_jchxq.widget.PagerSlidingTabStrip;

public class FireApprovalActivity extends FragmentActivity implements View.OnClickListener {

    private FragmentPagerAdapter mPagerAdapter;
    private PagerSlidingTabStrip mSlideTabs;
    private DisplayMetrics mDm;
    private TextView mTitleTv;
    /**
     * mTitleArr and mIdArr are parallel arrays: index i gives both the tab title and the id passed
     * for that page, so they must stay the same length.
     */
    private static String[] mTitleArr = {"今日上报", "历史上报"};
    private static String[] mIdArr = {"1", "2"};
    /**
     * An offscreen limit of 2 lets both pages stay alive while the user switches tabs.
     */
    private static int VIEW_PAGE_SIZE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fire_approval);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        mTitleTv = findViewById(R.id.tv_title);
        findViewById(R.id.iv_common_back).setOnClickListener(this);
        mTitleTv.setText("动火审批");
        initView();
    }

    private void initView() {
        mPagerAdapter = new FireApprovalAdapter(getSupportFragmentManager(), mTitleArr, mIdArr);
        ViewPager pager = findViewById(R.id.pager);
        // The adapter is attached only if the pager has none yet, so an existing adapter is never
        // replaced.
        if (pager.getAdapter() == null) {
            pager.setOffscreenPageLimit(VIEW_PAGE_SIZE);
            pager.setAdapter(mPagerAdapter);
        }
        // This listener replaces the one set in onCreate, so a back tap runs this finish() instead
        // of the activity's onClick.
        findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSlideTabs = findViewById(R.id.indicator);
        // The strip builds its tabs from the pager's adapter, so it is bound after setAdapter and
        // styled afterwards.
        mSlideTabs.setViewPager(pager);
        setTabsValue();
    }

    /**
     * Sizes are converted from dp or sp to pixels using the screen metrics. For example, at a
     * density of 2.0 the 2dp underline becomes 4px and the 1dp indicator becomes 2px, and 14sp
     * text at a scaled density of 2.0 becomes 28px.
     */
    private void setTabsValue() {
        // 获取屏幕的分辨率
        mDm = getResources().getDisplayMetrics();
        // 设置Tab是自动填充满屏幕的还是实际自适应大小的
        mSlideTabs.setShouldExpand(true);
        // 设置Tab底部线的高度,传入的是dp
        mSlideTabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, mDm));
        // 设置Tab Indicator的高度,传入的是dp
        mSlideTabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, mDm));
        // 设置Tab标题文字的大小
        mSlideTabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, mDm));
        // 设置Tab Indicator的颜色
        mSlideTabs.setIndicatorColor(getResources().getColor(R.color.common_blue));
        // 设置选中Tab文字的颜色
        mSlideTabs.setSelectedTextColor(getResources().getColor(R.color.common_blue));
        // 取消点击Tab时的背景色
        mSlideTabs.setTabBackground(0);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is handled; any other view id falls through with no action.
        switch (v.getId()) {
            case R.id.iv_common_back:
                finish();
                break;
        }
    }
}
