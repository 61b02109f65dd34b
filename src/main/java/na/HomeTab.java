package na;

/**
 * A tab of the home screen.
 */
public interface HomeTab {
    /**
     * Scrolls the tab to its notices (the home screen asks it when its tab is tapped again).
     */
    void scrollToNotify();
}
