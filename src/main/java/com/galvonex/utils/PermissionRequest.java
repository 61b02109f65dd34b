package com.galvonex.utils;

import android.app.Activity;

import permission.PermissionConstants;
import permission.PermissionUtils;

/**
 * One ask for a permission group (type 0 is storage, 1 the camera) under a request code; nothing
 * is asked when the group is held.
 */
public class PermissionRequest {
    private int requestCode;
    private int permissionType;

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public void setPermissionType(int permissionType) {
        this.permissionType = permissionType;
    }

    /** The system explains the ask itself; the flag is kept for callers that set it. */
    public void setShowRationale(boolean showRationale) {
    }

    public void request(Activity activity) {
        String[] permissions = permissionType == 1 ? PermissionConstants.CAMERA : PermissionConstants.STORAGE;
        if (!PermissionUtils.hasPermissions(activity, permissions)) {
            PermissionUtils.requestPermissions(activity, requestCode, permissions);
        }
    }
}
