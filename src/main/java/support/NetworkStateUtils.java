package support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dornemex.eas.eclite.support.net.state.NetworkStateReceiver;

import common.ResourceUtils;

/**
 * The device's connection: whether there is one, and whether it is Wi-Fi or mobile data.
 */
public final class NetworkStateUtils {
    private static ConnectivityManager connectivity;

    /** Takes the connection's state at start; {@link NetworkStateReceiver} follows its changes. */
    public static void init() {
        connectivity = (ConnectivityManager) ResourceUtils.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkStateReceiver.update();
    }

    /** The signed-in user's company network (tenant) id. */
    public static String getNetworkId() {
        return com.melvenix.android.data.prefs.UserPrefs.getNetworkId();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifi() {
        return isConnected(ConnectivityManager.TYPE_WIFI);
    }

    public static boolean isMobileNetwork() {
        return isConnected(ConnectivityManager.TYPE_MOBILE);
    }

    private static boolean isConnected(int type) {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected() && info.getType() == type;
    }

    private static NetworkInfo activeNetwork() {
        if (connectivity == null) {
            init();
        }
        return connectivity.getActiveNetworkInfo();
    }
}
