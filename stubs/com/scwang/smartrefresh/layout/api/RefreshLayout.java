package com.scwang.smartrefresh.layout.api;

/**
 * SmartRefreshLayout's RefreshLayout (stand-in).
 */
public interface RefreshLayout {
    /**
     * Returns void here, unlike the library, which returns the layout for chaining.
     */
    void finishRefresh(int delayed, boolean success);
}
