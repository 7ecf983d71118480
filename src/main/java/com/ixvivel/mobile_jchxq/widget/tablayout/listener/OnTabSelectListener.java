/*
 * CommonTabLayout calls onTabSelect after a switch and onTabReselect for the current tab.
 */
package com.ixvivel.mobile_jchxq.widget.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
