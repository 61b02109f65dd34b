package hr;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import common.ResourceUtils;

/**
 * The server's clock, as the Date header of its latest reply tells it, the app's user agent, and
 * whether the app is a debuggable build.
 */
public final class ServerTimeManager {
    private static final ServerTimeManager INSTANCE = new ServerTimeManager();

    private volatile long offset;

    public static ServerTimeManager getInstance() {
        return INSTANCE;
    }

    public long getServerTime() {
        return System.currentTimeMillis() + offset;
    }

    public void setServerTime(long serverTime) {
        offset = serverTime - System.currentTimeMillis();
    }

    public String getUserAgent() {
        return System.getProperty("http.agent");
    }

    public boolean isDebug() {
        Context context = ResourceUtils.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
