package com.galvonex.meeting.common.base;

import com.melvenix.android.ui.SwipeBackActivity;

import permission.PermissionCallback;

/**
 * A meeting screen: it asks for the permissions that its media needs, and is told when the user
 * quits it.
 */
public abstract class ConsumptionFlowActivity extends SwipeBackActivity {

    public void checkPermissions(int requestCode, PermissionCallback callback, String[] permissions) {
        requestPermissions(requestCode, callback, permissions);
    }

    public abstract void onConsumptionFlowQuit();
}
