package event;

/**
 * Posted on the app's bus when a group's announcement is shown or hidden.
 */
public class AnnouncementEvent {
    private final boolean visible;

    public AnnouncementEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }
}
