package com.dornemex.xuntong.lightapp.runtime.sa.contract;

import com.dornemex.xuntong.lightapp.runtime.sa.bridge.BackInterceptor;

/**
 * A light app's screen as its page moves through it: back, reload, steps through the history, and
 * a page's hold on the next back press.
 */
public interface LightAppNavigator {
    void performBack();

    void reload();

    boolean canGoBackOrForward(int step);

    void goBackOrForward(int step);

    void setBackInterceptor(boolean enable, BackInterceptor backInterceptor);
}
