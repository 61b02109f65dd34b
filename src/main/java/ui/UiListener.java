package ui;

/**
 * Told of changes a web page makes to its screen.
 */
public interface UiListener {
    interface Host {
        void addUiListener(UiListener uiListener);
    }
}
