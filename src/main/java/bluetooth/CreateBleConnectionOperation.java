/*
 * Starts a GATT connection to the request's "deviceId" and keeps the client in GATTS under that
 * id. The response is left waiting under the key "connect" rather than answered here.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.createBLEConnection: connects to the BLE device "deviceId"; answers once the device has
 * accepted or refused.
 */
@SuppressLint("MissingPermission")
public class CreateBleConnectionOperation extends BluetoothOperation {
    public CreateBleConnectionOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        BluetoothAdapter adapter = adapter(response, true);
        if (adapter == null) {
            return;
        }
        String deviceId = request.getParams().getString("deviceId");
        // A device that is already in GATTS gets no new connection attempt, and this method sets
        // nothing on the response.
        if (GATTS.containsKey(deviceId)) {
            return;
        }
        // The response is registered before connectGatt is called, so it is already waiting when
        // the connection result comes back.
        await(deviceId, "connect", response);
        // With autoConnect false, Android makes one direct connection attempt. GATT_CALLBACK is
        // the one callback shared by every connection.
        GATTS.put(deviceId, adapter.getRemoteDevice(deviceId).connectGatt(activity, false, GATT_CALLBACK));
    }
}
