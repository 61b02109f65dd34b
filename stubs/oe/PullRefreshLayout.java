package oe;

/**
 * SmartRefreshLayout's RefreshLayout as the app's listeners name it (stand-in).
 */
public interface PullRefreshLayout extends j_2 {
}
