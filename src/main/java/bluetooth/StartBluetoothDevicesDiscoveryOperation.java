/*
 * Calls listenForDevices, then starts an adapter discovery, and fails when Android does not start
 * it.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.startBluetoothDevicesDiscovery: starts looking for nearby devices; those found are
 * kept for getBluetoothDevices.
 */
@SuppressLint("MissingPermission")
public class StartBluetoothDevicesDiscoveryOperation extends BluetoothOperation {
    public StartBluetoothDevicesDiscoveryOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        BluetoothAdapter adapter = adapter(response, true);
        if (adapter == null) {
            return;
        }
        // listenForDevices is called before discovery starts, so the devices found first are not
        // missed.
        listenForDevices();
        // startDiscovery returns false when the adapter cannot start a scan, for example while it
        // is off.
        if (!adapter.startDiscovery()) {
            response.fail("discovery did not start");
        }
    }
}
