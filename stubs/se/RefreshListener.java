package se;

import oe.PullRefreshLayout;

/**
 * SmartRefreshLayout's OnRefreshListener under the app build's name (stand-in).
 */
public interface RefreshListener {
    void onRefresh(PullRefreshLayout refreshLayout);
}
