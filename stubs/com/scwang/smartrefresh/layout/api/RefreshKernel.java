package com.scwang.smartrefresh.layout.api;

/**
 * SmartRefreshLayout's RefreshKernel (stand-in).
 */
public interface RefreshKernel {
}
