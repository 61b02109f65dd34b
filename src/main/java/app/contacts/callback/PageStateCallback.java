/*
 * Carries the current page number and load start and end events.
 */
package app.contacts.callback;

/**
 * 页面状态回调
 *
 */
public interface PageStateCallback {
    void onPageChanged(int page);

    void onLoadStart();

    void onLoadEnd();
}
