package com.melvenix.android.session;

/**
 * The session's light app in front: its id while its screen shows, "" when none.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private volatile String appId = "";

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
