package kd;

import android.content.Intent;

/**
 * Gets the results of activities started for a result; true when it handled the result.
 */
public interface ActivityResultListener {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
