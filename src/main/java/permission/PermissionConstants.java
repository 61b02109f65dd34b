/*
 * Arrays of manifest permission names grouped by feature, checked or requested together: storage
 * read and write, the camera alone, and fine with coarse location.
 */
package permission;

import android.Manifest;

/**
 * Permission groups asked for together.
 */
public class PermissionConstants {

    public static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] CAMERA = {
            Manifest.permission.CAMERA
    };

    public static final String[] LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
}
