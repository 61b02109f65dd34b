package permission;

import java.util.List;

/**
 * Told which of the asked permissions were granted and which denied.
 */
public interface PermissionCallback {

    void onPermissionsGranted(int requestCode, List<String> acceptedPermissions);

    void onPermissionsDenied(int requestCode, List<String> deniedPermissions);
}
