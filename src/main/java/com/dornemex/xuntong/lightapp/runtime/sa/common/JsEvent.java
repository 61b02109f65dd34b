package com.dornemex.xuntong.lightapp.runtime.sa.common;

/**
 * Names of the events the host sends to a web page.
 */
public class JsEvent {
    public static final String WORK_BENCH_PORTAL_CHANGE = "workBenchPortalChange";
    public static final String WORK_BENCH_COMMON_APP_CHANGE = "workBenchCommonAppChange";
    public static final String CARD_UPDATE = "cardUpdate";
    public static final String SCROLL_TO_NOTIFY = "scrollToNotify";
    public static final String APP_BACK = "appBack";
}
