/*
 * Asks the package manager, through the shared application context, whether any camera exists.
 */
package common;

import android.content.pm.PackageManager;

/**
 * What the device has.
 */
public class DeviceUtils {
    public static boolean isCameraAvailable() {
        return ResourceUtils.getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }
}
