package eventcenter;

import org.greenrobot.eventbus.EventBus;

/**
 * The bus of the attendance screens, whose subscribers are marked with EventBus's @Subscribe.
 */
public class EventCenter {

    public static EventBus getDefault() {
        return EventBus.getDefault();
    }
}
