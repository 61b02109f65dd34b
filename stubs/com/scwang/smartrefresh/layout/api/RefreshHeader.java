package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * SmartRefreshLayout's RefreshHeader (stand-in).
 */
public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    boolean isSupportHorizontalDrag();

    int onFinish(RefreshLayout refreshLayout, boolean success);

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);

    /**
     * The stub SmartRefreshLayout calls only this and onReleasing, passing its fixed 60dp trigger
     * distance as extendHeight.
     */
    void onPulling(float percent, int offset, int headerHeight, int extendHeight);

    void onReleasing(float percent, int offset, int headerHeight, int extendHeight);

    void onInitialized(RefreshKernel kernel, int height, int extendHeight);

    void onReleased(RefreshLayout refreshLayout, int height, int extendHeight);

    void onStartAnimator(RefreshLayout refreshLayout, int height, int extendHeight);

    void onHorizontalDrag(float percent, int offset, int headerHeight);
}
