/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), which no registry serves:
 * the refresh layout as its listeners see it.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Ends the running refresh; a refreshed list may page again. */
    RefreshLayout finishRefresh();

    /** Ends the running refresh after the given delay in milliseconds. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the running load-more. */
    RefreshLayout finishLoadMore();

    /** Ends the running load-more; no more load-more until the next refresh. */
    RefreshLayout finishLoadMoreWithNoMoreData();
}
