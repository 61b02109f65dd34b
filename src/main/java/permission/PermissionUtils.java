/*
 * Wraps ContextCompat checks and ActivityCompat requests. The system delivers the answer to the
 * activity's onRequestPermissionsResult, which passes it to the static method here; that method
 * splits it into granted and denied lists for a PermissionCallback.
 */
package permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and asks for runtime permissions, and sorts the system's answer for a PermissionCallback.
 */
public class PermissionUtils {

    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        // Stops at the first missing permission; an empty list counts as all granted.
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(Activity activity, int requestCode, String permission) {
        requestPermissions(activity, requestCode, permission);
    }

    public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
        // Returns at once; the answer arrives later in the activity's onRequestPermissionsResult
        // under the same request code.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * The denied list goes to onPermissionsDenied when it is not empty, else the granted list goes
     * to onPermissionsGranted.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults,
                                                  PermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission without a matching result counts as denied; three permissions with two
            // results make the third denied.
            if (i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Only one callback fires: any denial means the granted list is never reported, and an
        // empty request reports granted with an empty list.
        if (!denied.isEmpty()) {
            callback.onPermissionsDenied(requestCode, denied);
        } else {
            callback.onPermissionsGranted(requestCode, granted);
        }
    }

    /** Tells why a permission is needed, with one button that closes the message. */
    public static void showRationale(Activity activity, DialogInterface.OnClickListener listener, String message) {
        new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, listener).show();
    }
}
