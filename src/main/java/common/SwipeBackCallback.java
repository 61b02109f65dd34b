package common;

/**
 * Told when a swipe from the left edge has finished the screen.
 */
public interface SwipeBackCallback {

    void onSwipeBackFinish();
}
