/*
 * Starts a read of a connected device's characteristic and leaves the response waiting under
 * "read". It answers a failure at once when Android refuses to start the read.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.readBLECharacteristicValue: reads a characteristic of a connected device; answers its value
 * as hex once the device has sent it.
 */
@SuppressLint("MissingPermission")
public class ReadBleCharacteristicValueOperation extends BluetoothOperation {
    public ReadBleCharacteristicValueOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        BluetoothGatt gatt = gatt(request.getParams(), response);
        // The characteristic is looked up only when a GATT client exists. A null from either
        // lookup ends the call.
        BluetoothGattCharacteristic characteristic = gatt == null ? null : characteristic(gatt, request.getParams(), response);
        if (characteristic == null) {
            return;
        }
        // Registered before readCharacteristic, so the result cannot arrive before the response is
        // waiting.
        await(request.getParams().getString("deviceId"), "read", response);
        if (!gatt.readCharacteristic(characteristic)) {
            // A refused read produces no callback, so the waiting response is answered with
            // failure here.
            answer(request.getParams().getString("deviceId"), "read", false, null);
        }
    }
}
