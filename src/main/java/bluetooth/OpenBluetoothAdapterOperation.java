/*
 * Makes sure the adapter is on, asking Android to enable it when it is off, then calls
 * listenForDevices. It fails when enabling is refused.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.openBluetoothAdapter: turns the adapter on when it is off and starts collecting the
 * devices that discovery finds.
 */
@SuppressLint("MissingPermission")
public class OpenBluetoothAdapterOperation extends BluetoothOperation {
    public OpenBluetoothAdapterOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        BluetoothAdapter adapter = adapter(response, false);
        if (adapter == null) {
            return;
        }
        // enable() is only called when the adapter is off. A true result means switching on has
        // begun, not that the adapter is on yet.
        if (!adapter.isEnabled() && !adapter.enable()) {
            response.fail("bluetooth adapter is off");
            return;
        }
        listenForDevices();
    }
}
