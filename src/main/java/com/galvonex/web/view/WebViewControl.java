/*
 * Contract for a host-facing web view controller: it exposes the view and its settings, tracks the
 * current URL, handles back presses and teardown, and through the extended Host interfaces accepts
 * listeners and activity results.
 */
package com.galvonex.web.view;

import loader.WebDataSource;

import kd.ActivityResultListener;

import ui.UiListener;

import webapi.LoadListener;
import webapi.WebEvent;

import webcore.WebViewHelper;

public interface WebViewControl<WV extends CacheableWebView> extends ActivityResultListener, WebEvent.Host,
        WebStateListener.Host, WebViewHelper.Host, LoadListener.Host, UiListener.Host,
        ScrollChangedListener.Host, WebMessageListener.Host {

    WV getWebView();

    boolean onBackPressed();

    WebDataSource.Callback createDataCallback();

    String getCurrentUrl();

    void setCurrentUrl(String currentUrl);

    WebViewSettings getWebSettings();

    void onDestroy();

    void appendUserAgent(String append);

    void setCacheMode(int cacheMode);
}
