package provider;

/**
 * Location type 1. Its map SDK can't be had here either, so it takes its fixes from the system's
 * location service like type 2.
 */
public class LocationProviderHub extends DefaultLocationProvider {

    private static final LocationProviderHub INSTANCE = new LocationProviderHub();

    private LocationProviderHub() {
        super(1);
    }

    public static LocationProviderHub getInstance() {
        return INSTANCE;
    }
}
