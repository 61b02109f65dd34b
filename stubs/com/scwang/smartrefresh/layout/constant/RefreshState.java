package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout's refresh states.
 */
public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish
}
