package com.dornemex.eas.eclite.ui;

/**
 * A light app's screen as the app's status reaches it: expired (the dialogs), or expiring within
 * lastDay days (the banner).
 */
public interface AppPortalView {
    void onAppExpired(boolean isManager, boolean isNotified, int fromType, String appName, String extraInfo);

    void onAppExpiringSoon(long lastDay);
}
