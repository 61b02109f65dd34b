package com.galvonex.meeting.live;

/**
 * Told on the app's event bus when the app goes to the background or comes back.
 */
public class AppBackgroundEvent {

    private final boolean background;

    public AppBackgroundEvent(boolean background) {
        this.background = background;
    }

    public boolean isBackground() {
        return background;
    }
}
