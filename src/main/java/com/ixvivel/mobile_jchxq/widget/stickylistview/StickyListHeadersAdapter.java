package com.ixvivel.mobile_jchxq.widget.stickylistview;

/**
 * 带分组头的列表适配器（getHeaderView / getHeaderId），由 stickylistheaders 库显示
 */
public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
}
