/*
 * Adapts the platform WebView to the LightWebView interface by mapping script evaluation, size,
 * hit-test and scroll reset onto WebView methods, and forwards each scroll change to one optional
 * listener.
 */
package com.galvonex.web.sys;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dornemex.xuntong.lightapp.runtime.sa.webview.LightWebView;
import com.galvonex.web.view.ScrollChangedListener;

public class SysWebView extends WebView implements LightWebView {

    private ScrollChangedListener scrollListener;

    public SysWebView(Context context) {
        super(context);
    }

    public SysWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SysWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void evaluateScript(String script, ValueCallback<String> resultCallback) {
        // From KITKAT the script is evaluated with the callback; on older versions it goes through
        // loadUrl and resultCallback is not called.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(script, resultCallback);
        } else {
            loadUrl(script);
        }
    }

    @Override
    public int getWebHeight() {
        return getHeight();
    }

    @Override
    public com.galvonex.web.view.HitTestResult getWebHitTestResult() {
        WebView.HitTestResult res = getHitTestResult();
        // A null platform hit-test result is mapped to HitTestResult.empty() so callers get an
        // object either way.
        if (res != null) {
            return com.galvonex.web.view.HitTestResult.of(res.getType(), res.getExtra());
        }
        return com.galvonex.web.view.HitTestResult.empty();
    }

    @Override
    public int getWebWidth() {
        return getWidth();
    }

    @Override
    public void resetScroll() {
        scrollTo(0, 0);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // The current vertical scroll offset is passed first, followed by the raw new and old
            // positions.
            scrollListener.onScrollChanged(getScrollY(), l, t, oldl, oldt);
        }
    }

    @Override
    public void setWebViewScrollChangedListener(ScrollChangedListener scrollListener) {
        // Holds a single listener; a new call replaces the old one and null stops the forwarding.
        this.scrollListener = scrollListener;
    }
}
