package com.dornemex.xuntong.lightapp.runtime.sa.contract;

/**
 * The views of a light app's screen that hold its page (ids and layouts), and the colour of its
 * progress bar.
 */
public interface LightAppWebHost {
    int getWebViewId(boolean x5);

    int getWebViewLayoutRes(boolean x5);

    int getWebViewContainerId();

    int getProgressBarId();

    int getBottomOperationLayoutId();

    int getBottomBackButtonId();

    int getBottomForwardButtonId();

    int getBottomRefreshButtonId();

    int getProgressBarColor();
}
