package event;

/**
 * Posted on the app's bus when a group's extended data changed: its update time.
 */
public class ExtendUpdateEvent {
    private final String data;

    public ExtendUpdateEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
