package com.galvonex.web.view;

import android.webkit.WebSettings;

/**
 * The settings of a control's web view that the web screens read or change.
 */
public class WebViewSettings {
    private final WebSettings settings;

    public WebViewSettings(WebSettings settings) {
        this.settings = settings;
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
}
