/*
 * Holds the user agent in a static field: getUserAgent fills it from ServerTimeManager whenever it
 * is empty, and refreshUserAgent overwrites it from the runtime service when that service is
 * registered.
 */
package app.network;

import android.text.TextUtils;

import com.galvonex.android.service.IRuntimeService;

import hr.ServerTimeManager;
import locator.ServiceLocator;

public final class UserAgentCache {
    private static String userAgent;

    public static String getUserAgent() {
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = ServerTimeManager.getInstance().getUserAgent();
        }
        return userAgent;
    }

    public static void refreshUserAgent() {
        IRuntimeService rs = (IRuntimeService) ServiceLocator.getInstance().getService("runtime");
        if (rs != null) {
            userAgent = rs.userAgent();
        }
    }
}
