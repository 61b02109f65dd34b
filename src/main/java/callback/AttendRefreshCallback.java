package callback;

/**
 * What the attendance home screen's lists ask of it: a refresh (pulled down), or its rule page.
 */
public interface AttendRefreshCallback {

    void onRefreshRequested();

    void openRuleFromCallback();
}
