package com.dornemex.xuntong.lightapp.runtime.sa.webview;

import com.galvonex.web.view.CacheableWebView;

/**
 * A web view that a light app's page runs in: it hears the screen's events and moves through its
 * history by steps.
 */
public interface LightWebView extends CacheableWebView {
    void reload();

    boolean canGoBackOrForward(int steps);

    void goBackOrForward(int steps);
}
