/*
 * Adapts the X5 engine's WebView to the app's web view contract. Script evaluation goes to
 * evaluateJavascript, width and height report the view's own size, and the engine's hit-test
 * result is converted into the app's HitTestResult type. Scroll changes are passed on to a single
 * listener.
 */
package com.galvonex.web.x5;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.ValueCallback;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.LightWebView;
import com.galvonex.web.view.ScrollChangedListener;
import com.tencent.smtt.sdk.WebView;

/**
 * CacheableWebView backed by the X5 web view.
 */
public class X5WebView extends WebView implements LightWebView {
    private ScrollChangedListener scrollListener;

    public X5WebView(Context context) {
        super(context);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void evaluateScript(String script, ValueCallback<String> resultCallback) {
        evaluateJavascript(script, resultCallback);
    }

    @Override
    public int getWebHeight() {
        // This is the height of the view on screen, not the height of the page content.
        return getHeight();
    }

    @Override
    public int getWebWidth() {
        return getWidth();
    }

    @Override
    public com.galvonex.web.view.HitTestResult getWebHitTestResult() {
        HitTestResult res = getHitTestResult();
        // When the engine returns no result, an empty one is returned instead, so callers never
        // see null.
        return res != null ? com.galvonex.web.view.HitTestResult.of(res.getType(), res.getExtra()) : com.galvonex.web.view.HitTestResult.empty();
    }

    @Override
    public void resetScroll() {
        scrollTo(0, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // The engine's own scroll handling runs first, then the listener receives the current
        // scrollY followed by the raw offsets.
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(getScrollY(), l, t, oldl, oldt);
        }
    }

    @Override
    public void setWebViewScrollChangedListener(ScrollChangedListener scrollListener) {
        // Only one listener is kept: a new one replaces the old, and null stops notifications.
        this.scrollListener = scrollListener;
    }
}
