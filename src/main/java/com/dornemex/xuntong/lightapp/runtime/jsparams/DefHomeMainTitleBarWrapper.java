package com.dornemex.xuntong.lightapp.runtime.jsparams;

import jsbridge.JsResponse;

/**
 * The page's description of the home screen's title bar (the call defHomeMainTitleBar), read by
 * Gson from the call's params. The bar's clicks answer the page through the call it came with.
 */
public class DefHomeMainTitleBarWrapper {
    private transient JsResponse responder;
    private transient String callbackId;

    /** Keeps the call's responder and id, through which the bar's clicks answer the page. */
    public void armClickListener(JsResponse responder, String callbackId) {
        this.responder = responder;
        this.callbackId = callbackId;
    }
}
