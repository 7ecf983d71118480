/*
 * Extends the library tab strip so the current tab's text uses its own color. Page selection, data
 * changes and setSelectedTextColor all lead to updateTextColor, which recolors each TextView tab
 * against the pager's current item. Before setViewPager nothing is recolored.
 */
package com.ixvivel.mobile_jchxq.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * astuetz 的 PagerSlidingTabStrip，加上选中 Tab 的文字颜色；
 * setViewPager 之后再设置的 shouldExpand / tab 背景也会生效
 */
public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

    private ViewPager mPager;
    private int mSelectedTextColor;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starts equal to the normal text color, so the selected tab looks like the others until
        // setSelectedTextColor is called.
        mSelectedTextColor = getTextColor();
    }

    @Override
    public void setViewPager(ViewPager pager) {
        // Stored before the super call, so any override reached during that call already has the
        // pager.
        mPager = pager;
        super.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTextColor();
            }
        });
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        updateTextColor();
    }

    @Override
    public void setShouldExpand(boolean shouldExpand) {
        super.setShouldExpand(shouldExpand);
        // Tabs are rebuilt only once a pager is attached, so the new expand setting reaches tabs
        // that already exist.
        if (mPager != null) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void setTabBackground(int resId) {
        super.setTabBackground(resId);
        // Child 0 holds the tabs; each existing tab gets the new background at once.
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).setBackgroundResource(resId);
        }
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        updateTextColor();
    }

    private void updateTextColor() {
        if (mPager == null) {
            return;
        }
        ViewGroup tabs = (ViewGroup) getChildAt(0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Tabs that are not TextViews keep their look.
            if (tabs.getChildAt(i) instanceof TextView) {
                ((TextView) tabs.getChildAt(i)).setTextColor(i == mPager.getCurrentItem() ? mSelectedTextColor : getTextColor());
            }
        }
    }
}
