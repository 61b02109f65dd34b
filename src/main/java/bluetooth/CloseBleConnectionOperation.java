/*
 * Ends the BLE connection to the request's "deviceId": finds its open GATT client, removes it from
 * GATTS, then disconnects and closes it. When no client is found, nothing more is done.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.closeBLEConnection: ends the connection to the BLE device "deviceId".
 */
@SuppressLint("MissingPermission")
public class CloseBleConnectionOperation extends BluetoothOperation {
    public CloseBleConnectionOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        BluetoothGatt gatt = gatt(request.getParams(), response);
        if (gatt != null) {
            // The entry is removed first because CreateBleConnectionOperation returns without
            // connecting while the id is still in GATTS.
            GATTS.remove(request.getParams().getString("deviceId"));
            gatt.disconnect();
            // Closing after disconnecting releases the client object. A new connection for this id
            // then needs a fresh connectGatt.
            gatt.close();
        }
    }
}
