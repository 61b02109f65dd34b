/*
 * Writes the request's hex "value" to a connected device's characteristic and leaves the response
 * waiting under "write". It answers a failure at once when Android refuses the write.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.writeBLECharacteristicValue: writes the hex "value" to a characteristic of a connected
 * device; answers once the device has taken it.
 */
@SuppressLint("MissingPermission")
public class WriteBleCharacteristicValueOperation extends BluetoothOperation {
    public WriteBleCharacteristicValueOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        BluetoothGatt gatt = gatt(request.getParams(), response);
        BluetoothGattCharacteristic characteristic = gatt == null ? null : characteristic(gatt, request.getParams(), response);
        if (characteristic == null) {
            return;
        }
        // The bytes are stored on the characteristic object before writing, because
        // writeCharacteristic sends the value held there.
        characteristic.setValue(bytes(request.getParams().getString("value")));
        // The response is registered before the write starts, so a quick result still finds it
        // waiting.
        await(request.getParams().getString("deviceId"), "write", response);
        if (!gatt.writeCharacteristic(characteristic)) {
            // A refused write produces no callback, so the waiting response is answered with
            // failure here.
            answer(request.getParams().getString("deviceId"), "write", false, null);
        }
    }
}
