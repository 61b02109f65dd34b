package vc;

/**
 * The badge of the home screen's tab that shows a web page.
 */
public interface HomeTabBadgeDelegate {
    void setBadgeNumber(int number);
}
