/*
 * Wraps one platform WebView together with the WebSettings it returns at construction. Most
 * setters pass their value straight to those settings. A few act on the view itself: JavaScript
 * interfaces, background, downloads and long press. Reading cookies goes through the process-wide
 * CookieManager. The three app-cache setters do nothing.
 */
package com.galvonex.web.view;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The settings of a control's web view, and what the control sets on the view itself (JS
 * interfaces, downloads, long press, background).
 */
public class WebViewSettings {
    private final WebView webView;
    /**
     * Fetched once in the constructor, so every setter below writes to the settings object of this
     * one view.
     */
    private final WebSettings settings;

    public WebViewSettings(WebView webView) {
        this.webView = webView;
        this.settings = webView.getSettings();
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public void setDisplayZoomControls(boolean enabled) {
        settings.setDisplayZoomControls(enabled);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setSavePassword(boolean save) {
        settings.setSavePassword(save);
    }

    /** What every web view of the app has: text at 100 %, pages may open windows by script. */
    public void applyDefaultSettings() {
        // Fixing text zoom at 100 keeps page text at its own size instead of scaling it by a zoom
        // factor.
        settings.setTextZoom(100);
        // Lets script open windows without a user gesture; whether they actually appear depends on
        // how the view's chrome client handles window creation.
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setAllowFileAccessFromFileURLs(boolean allow) {
        settings.setAllowFileAccessFromFileURLs(allow);
    }

    public void setAllowUniversalAccessFromFileURLs(boolean allow) {
        settings.setAllowUniversalAccessFromFileURLs(allow);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        settings.setMediaPlaybackRequiresUserGesture(require);
    }

    public void setMixedContentMode(int mode) {
        settings.setMixedContentMode(mode);
    }

    public void setMinimumFontSize(int size) {
        settings.setMinimumFontSize(size);
    }

    public void setMinimumLogicalFontSize(int size) {
        settings.setMinimumLogicalFontSize(size);
    }

    public void setDefaultFontSize(int size) {
        settings.setDefaultFontSize(size);
    }

    public void setDefaultFixedFontSize(int size) {
        settings.setDefaultFixedFontSize(size);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public void setDomStorageEnabled(boolean enabled) {
        settings.setDomStorageEnabled(enabled);
    }

    // The platform web view has no application cache since API 33; the X5 core keeps one.
    public void setAppCacheMaxSize(long size) {
    }

    public void setAppCachePath(String path) {
    }

    public void setAppCacheEnabled(boolean enabled) {
    }

    public void setDatabaseEnabled(boolean enabled) {
        settings.setDatabaseEnabled(enabled);
    }

    public void setGeolocationEnabled(boolean enabled) {
        settings.setGeolocationEnabled(enabled);
    }

    public void setGeolocationDatabasePath(String path) {
        settings.setGeolocationDatabasePath(path);
    }

    public void setWebContentsDebuggingEnabled(boolean enabled) {
        // This is a static WebView switch, so it turns debugging on or off for every web view in
        // the process, not only this one.
        WebView.setWebContentsDebuggingEnabled(enabled);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object bridge, String name) {
        // The bridge is visible to the page's script under name as a global object; on the
        // platform view, only methods marked @JavascriptInterface can be called.
        webView.addJavascriptInterface(bridge, name);
    }

    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    public void setBackgroundColor(int color) {
        webView.setBackgroundColor(color);
    }

    public void setDownloadListener(final WebDownloadListener listener) {
        // The platform listener gives five values; the referer is added as the URL the view shows
        // when the download starts, so a page that has moved on reports its new URL.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) ->
                listener.onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength, webView.getUrl()));
    }

    public void setLongPressHandler(boolean enabled, View.OnLongClickListener handler) {
        // Passing null when disabled removes any handler set before, so a long press falls back to
        // the view's default behaviour.
        webView.setOnLongClickListener(enabled ? handler : null);
    }

    public String getCookie(String url) {
        // The cookie store is process-wide and not tied to this view; the result is null when the
        // URL has no cookies.
        return CookieManager.getInstance().getCookie(url);
    }
}
