package shortcut;

import android.content.Context;

/**
 * Start hook for the launcher shortcuts. The shortcuts come from the server's team settings, which
 * are applied when they arrive; at start there is nothing to set up.
 */
public class ShortcutInitializer {

    public static void init(Context context) {
    }
}
