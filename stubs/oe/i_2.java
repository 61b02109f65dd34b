package oe;

/**
 * SmartRefreshLayout's RefreshKernel under the app build's name (stand-in).
 */
public interface i_2 {
}
