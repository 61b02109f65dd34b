package session;

import com.dornemex.eas.eclite.model.Me;

/**
 * The signed-in person's cache session: the local caches of messages are kept per session.
 */
public class CacheSession {

    private static final CacheSession INSTANCE = new CacheSession();

    public static CacheSession getInstance() {
        return INSTANCE;
    }

    public String getSessionId() {
        return Me.get().id;
    }
}
