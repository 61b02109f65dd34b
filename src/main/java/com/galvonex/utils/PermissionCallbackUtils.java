package com.galvonex.utils;

import android.Manifest;

import common.ResourceUtils;
import permission.PermissionUtils;

/**
 * Whether the app holds a permission it is about to use.
 */
public class PermissionCallbackUtils {

    public interface PermissionResultListener {
        void onResult(boolean isGranted);
    }

    public static void checkRecordAudio(PermissionResultListener listener) {
        listener.onResult(PermissionUtils.hasPermission(ResourceUtils.getContext(), Manifest.permission.RECORD_AUDIO));
    }
}
