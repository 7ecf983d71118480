/*
 * Bottom tab bar whose tabs are built in code from CustomTabEntity objects and laid out with equal
 * widths in one horizontal row. setTabData builds the views, and setCurrentTab records the
 * selected index. updateTabs then repaints every tab from that index and the stored entities. A
 * tap either reselects the current tab, or switches to it and then notifies the listener.
 */
package com.ixvivel.mobile_jchxq.widget.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixvivel.mobile_jchxq.R;
import com.ixvivel.mobile_jchxq.widget.tablayout.listener.CustomTabEntity;
import com.ixvivel.mobile_jchxq.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * 底部Tab：一排图标+标题，选中的Tab显示选中图标和蓝色文字
 */
public class CommonTabLayout extends FrameLayout {

    private LinearLayout mTabsContainer;
    private ArrayList<CustomTabEntity> mTabEntitys = new ArrayList<>();
    private OnTabSelectListener mListener;
    /**
     * Index of the highlighted tab. setTabData does not reset it, so an index past the new tab
     * count leaves no tab highlighted.
     */
    private int mCurrentTab;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
        // The list is stored as given, and updateTabs reads it by child position. It must
        // therefore keep at least as many entries as there are tabs.
        mTabEntitys = tabEntitys;
        mTabsContainer.removeAllViews();
        int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        for (int i = 0; i < tabEntitys.size(); i++) {
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER);
            // Child 0 is the icon and child 1 the title, and updateTabs depends on this order.
            tab.addView(new ImageView(getContext()), new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView title = new TextView(getContext());
            title.setText(tabEntitys.get(i).getTabTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tab.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position == mCurrentTab) {
                        if (mListener != null) {
                            mListener.onTabReselect(position);
                        }
                    } else {
                        // The new tab is already highlighted when onTabSelect runs.
                        setCurrentTab(position);
                        if (mListener != null) {
                            mListener.onTabSelect(position);
                        }
                    }
                }
            });
            // Zero width with weight 1 shares the row equally, so four tabs each take a quarter.
            mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public void setCurrentTab(int currentTab) {
        // There is no range check and no listener call, only a repaint.
        mCurrentTab = currentTab;
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            LinearLayout tab = (LinearLayout) mTabsContainer.getChildAt(i);
            boolean selected = i == mCurrentTab;
            CustomTabEntity entity = mTabEntitys.get(i);
            ((ImageView) tab.getChildAt(0)).setImageResource(selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon());
            ((TextView) tab.getChildAt(1)).setTextColor(getResources().getColor(selected ? R.color.common_blue : R.color.gray_text_color));
        }
    }
}
