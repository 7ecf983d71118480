/*
 * Scrolling title strip for a ViewPager. setViewPager builds one TextView per page from the
 * adapter's titles, and tapping a title moves the pager. A page-change listener repaints the
 * strip, so it follows swipes as well as taps. The pager's current item is the only record of the
 * selection.
 */
package com.ixvivel.mobile_jchxq.widget.tablayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;

/**
 * ViewPager 的标题栏：标题来自 adapter 的 getPageTitle，点标题切页，选中的标题蓝色加粗
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private LinearLayout mTabsContainer;
    private ViewPager mViewPager;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport stretches the row to the view's width so that the weighted tabs can share
        // it.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mTabsContainer.removeAllViews();
        // The pager must already hold its adapter. The tab count is fixed at this call, and later
        // adapter changes are not reflected.
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No repaint happens here: the page change triggers onPageSelected, which
                    // repaints.
                    mViewPager.setCurrentItem(position);
                }
            });
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs();
            }
        });
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) mTabsContainer.getChildAt(i);
            boolean selected = i == mViewPager.getCurrentItem();
            tab.setTextColor(getResources().getColor(selected ? R.color.common_blue : R.color.gray_text_color));
            tab.getPaint().setFakeBoldText(selected);
            // Changing the paint alone does not request a redraw, hence the invalidate.
            tab.invalidate();
        }
    }
}
