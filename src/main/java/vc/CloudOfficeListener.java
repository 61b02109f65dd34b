package vc;

/**
 * Told when the page shows or clears its card notice.
 */
public interface CloudOfficeListener {
    void onCardShown();

    void onCardCleared();
}
