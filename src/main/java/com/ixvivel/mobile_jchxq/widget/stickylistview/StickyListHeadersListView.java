/*
 * Subclass of the library list that lets callers use this project's own listener types. Each
 * setter wraps the given listener in a library callback.
 */
package com.ixvivel.mobile_jchxq.widget.stickylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * stickylistheaders 库的列表，加上本项目用的头点击接口和滑到底部的加载更多回调
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

    public interface OnHeaderClickListener {
        void onHeaderClick(StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky);
    }

    public interface OnLoadingMoreLinstener {
        void OnLoadingMore();
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The wrapper hands listeners this subclass instance rather than the library's type, so they
     * need no cast.
     */
    public void setOnHeaderClickListener(final OnHeaderClickListener listener) {
        super.setOnHeaderClickListener(new se.emilsjolander.stickylistheaders.StickyListHeadersListView.OnHeaderClickListener() {
            @Override
            public void onHeaderClick(se.emilsjolander.stickylistheaders.StickyListHeadersListView l, View header, int itemPosition, long headerId, boolean currentlySticky) {
                listener.onHeaderClick(StickyListHeadersListView.this, header, itemPosition, headerId, currentlySticky);
            }
        });
    }

    /**
     * Registered as the list's scroll listener, so it fires each time scrolling comes to rest with
     * the final item visible. With 20 items, stopping while position 19 shows calls OnLoadingMore.
     * An empty list never calls it, and settling at the bottom again calls it again.
     */
    public void setLoadingMoreListener(final OnLoadingMoreLinstener listener) {
        setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
                    listener.OnLoadingMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }
}
