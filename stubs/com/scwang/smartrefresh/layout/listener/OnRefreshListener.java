package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * SmartRefreshLayout's OnRefreshListener (stand-in).
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
