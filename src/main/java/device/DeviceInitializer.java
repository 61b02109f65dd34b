package device;

import android.content.Context;

/**
 * Start hook of the remote (IM service) process. That process's IM engine is a stand-in here, so
 * there is nothing to set up.
 */
public class DeviceInitializer {

    public static void init(Context context) {
    }
}
