package com.dornemex.xuntong.lightapp.runtime.sa.model;

import android.app.Activity;
import android.app.Fragment;

import permission.PermissionUtils;

/**
 * Asks for runtime permissions on behalf of a screen and tells the callback the answer: at once
 * when all are held, else after the system dialog, through a headless fragment of the screen.
 */
public class PermissionRequester {

    private static final PermissionRequester INSTANCE = new PermissionRequester();

    public interface PermissionCallback {
        void onDenied();

        void onSuccess();
    }

    public static PermissionRequester getInstance() {
        return INSTANCE;
    }

    public void request(Activity activity, int requestCode, PermissionCallback callback, String... permissions) {
        if (PermissionUtils.hasPermissions(activity, permissions)) {
            callback.onSuccess();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.callback = callback;
        fragment.requestCode = requestCode;
        fragment.permissions = permissions;
        activity.getFragmentManager().beginTransaction().add(fragment, "permission-" + requestCode).commitAllowingStateLoss();
    }

    /** Asks once it is attached and removes itself on the answer. */
    public static class RequestFragment extends Fragment {
        PermissionCallback callback;
        int requestCode;
        String[] permissions;

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                requestPermissions(permissions, requestCode);
            }
        }

        @Override
        public void onRequestPermissionsResult(int code, String[] perms, int[] grantResults) {
            if (code != requestCode || callback == null) {
                return;
            }
            permissions = null;
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (PermissionUtils.hasPermissions(getActivity(), perms)) {
                callback.onSuccess();
            } else {
                callback.onDenied();
            }
        }
    }
}
