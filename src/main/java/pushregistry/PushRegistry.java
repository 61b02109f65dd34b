package pushregistry;

import pushtoken.PushTokenSource;

/**
 * The push token source registered for this device at start.
 */
public class PushRegistry {

    private static final PushRegistry INSTANCE = new PushRegistry();

    private PushTokenSource source;

    public static PushRegistry getInstance() {
        return INSTANCE;
    }

    public void register(PushTokenSource source) {
        this.source = source;
    }
}
