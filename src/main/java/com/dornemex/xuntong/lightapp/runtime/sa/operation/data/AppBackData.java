package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * Sent with JsEvent.APP_BACK: the light app the user came back from.
 */
public class AppBackData {
    public String appId;
}
