/*
 * Cancels a running discovery once an adapter is obtained. It neither clears the found devices nor
 * sets any data on the response.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.stopBluetoothDevicesDiscovery: stops looking for devices; those found are kept.
 */
@SuppressLint("MissingPermission")
public class StopBluetoothDevicesDiscoveryOperation extends BluetoothOperation {
    public StopBluetoothDevicesDiscoveryOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        BluetoothAdapter adapter = adapter(response, true);
        if (adapter != null) {
            // cancelDiscovery is also called when no discovery is running.
            adapter.cancelDiscovery();
        }
    }
}
