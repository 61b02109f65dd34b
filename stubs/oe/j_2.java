package oe;

/**
 * SmartRefreshLayout's RefreshLayout under the app build's name (stand-in).
 */
public interface j_2 {
    void finishRefresh(int delayed, boolean success);
}
