/*
 * Handles bluetooth.getBondDevice by setting the response data to the adapter's bonded devices, as
 * converted by the base class's devices helper.
 */
package classicbluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import bluetooth.BluetoothOperation;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.getBondDevice: the devices paired with this one.
 */
@SuppressLint("MissingPermission")
public class GetBondDeviceOperation extends BluetoothOperation {
    public GetBondDeviceOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // A null adapter ends the call with nothing set here; what adapter does with the response
        // and true is up to BluetoothOperation.
        BluetoothAdapter adapter = adapter(response, true);
        if (adapter != null) {
            response.setData(devices(adapter.getBondedDevices()));
        }
    }
}
