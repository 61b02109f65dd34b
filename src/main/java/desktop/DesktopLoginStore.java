package desktop;

import app.prefs.StoreProvider;

/**
 * The server time of the desktop sign-in state the app last showed (0: none).
 */
public class DesktopLoginStore {
    public static long getLastLoginTs() {
        return StoreProvider.personStore().getLong("desktopLastLoginTs");
    }
}
