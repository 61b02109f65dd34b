package provider;

import jsbridge.JsResponse;

/**
 * Lets a page take over the closing of its screen ("defClose"): while intercepting, a close
 * (back) answers the page's call instead of closing the screen.
 */
public interface InterceptHandler {
    void setIntercept(boolean intercept, JsResponse responder);
}
