/*
 * Pull-to-refresh wrapper whose inner view is a plain ExpandableListView. The only override builds
 * that list from the context, with nothing else set on it.
 */
package com.ixvivel.mobile_jchxq.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可下拉刷新的ExpandableListView，第0行是下拉头
 */
public class PullToRefreshExpandableListView extends PullToRefreshBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context) {
        return new ExpandableListView(context);
    }
}
