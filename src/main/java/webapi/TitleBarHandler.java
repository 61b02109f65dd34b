package webapi;

/**
 * What the page's "disableUseWideViewPort" call asks of the web view: no wide viewport.
 */
public interface TitleBarHandler {
    void onReset();
}
