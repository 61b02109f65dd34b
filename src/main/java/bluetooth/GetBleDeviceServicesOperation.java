package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.getBLEDeviceServices: the services of a connected BLE device, each with its uuid
 * and whether it is primary, as the device reports them.
 */
@SuppressLint("MissingPermission")
public class GetBleDeviceServicesOperation extends BluetoothOperation {
    public GetBleDeviceServicesOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        BluetoothGatt gatt = gatt(request.getParams(), response);
        if (gatt == null) {
            return;
        }
        await(request.getParams().getString("deviceId"), "services", response);
        if (!gatt.discoverServices()) {
            answer(request.getParams().getString("deviceId"), "services", false, null);
        }
    }
}
