package com.galvonex.web.view;

/**
 * Options a SampleWebView applies when it creates its web control.
 */
public class WebOptions {
    boolean disableUserAgent;
    float fontScale = 1f;

    public void setDisableUserAgent(boolean disableUserAgent) {
        this.disableUserAgent = disableUserAgent;
    }

    public void setFontScale(float fontScale) {
        this.fontScale = fontScale;
    }

    public boolean isDisableUserAgent() {
        return disableUserAgent;
    }

    public float getFontScale() {
        return fontScale;
    }
}
