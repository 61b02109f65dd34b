package events;

import org.greenrobot.eventbus.EventBus;

/**
 * The app-wide event bus (greenrobot EventBus).
 */
public class EventDispatcher {
    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
