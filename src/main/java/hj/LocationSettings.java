/*
 * Reports whether the GPS or the network location provider is switched on, by asking the system's
 * LocationManager through the app-wide context.
 */
package hj;

import android.content.Context;
import android.location.LocationManager;

/**
 * Whether the device's location providers are switched on.
 */
public class LocationSettings {

    public static boolean isGpsEnabled() {
        return isEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isNetworkEnabled() {
        return isEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private static boolean isEnabled(String provider) {
        LocationManager manager = (LocationManager) AppContext.getContext().getSystemService(Context.LOCATION_SERVICE);
        // A missing LocationManager counts as disabled instead of throwing.
        return manager != null && manager.isProviderEnabled(provider);
    }
}
