package com.galvonex.utils;

import android.content.Context;

/**
 * Stand-in for the OAID SDK. Asks the phone maker's advertising-id service (OAID) for the device's id. No such service is on
 * this device, so the answer is "no valid id" and DeviceIdHelper makes its own.
 */
public class IdFetcher {

    public interface Listener {
        void onFetched(boolean validate, String id);
    }

    public static void fetch(Context context, Listener listener) {
        listener.onFetched(false, null);
    }
}
