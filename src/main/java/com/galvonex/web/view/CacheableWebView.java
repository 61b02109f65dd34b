/*
 * Declares what a web control needs from its web view whatever the engine underneath: running
 * script with a result callback, size, scroll reset and scroll listener, navigation, clearing
 * cache and history, and teardown. It also provides hit-test results through the interface it
 * extends.
 */
package com.galvonex.web.view;

import android.webkit.ValueCallback;

/**
 * The web view a WebViewControl drives: the system WebView (SysWebView) or the X5 one (X5WebView).
 */
public interface CacheableWebView extends HitTestResult.HitTestResultProvider, kd.BridgeHost {
    /**
     * The script's result, if any, arrives later through resultCallback and is not returned here.
     */
    void evaluateScript(String script, ValueCallback<String> resultCallback);

    int getWebHeight();

    int getWebWidth();

    void resetScroll();

    void setWebViewScrollChangedListener(ScrollChangedListener scrollListener);

    void loadUrl(String url);

    boolean canGoBack();

    void goBack();

    void stopLoading();

    void clearHistory();

    void clearCache(boolean includeDiskFiles);

    void destroy();

    String getUrl();

    /**
     * Matches View.post: the action is queued to run on the view's thread.
     */
    boolean post(Runnable action);

    boolean requestFocus();

    void setOnTouchListener(android.view.View.OnTouchListener listener);
}
