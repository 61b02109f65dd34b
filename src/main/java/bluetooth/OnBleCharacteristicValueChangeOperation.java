package bluetooth;

import android.app.Activity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.onBLECharacteristicValueChange: keeps the call and sends it each value that a device
 * notifies, with its device, service and characteristic.
 */
public class OnBleCharacteristicValueChangeOperation extends BluetoothOperation {
    public OnBleCharacteristicValueChangeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        listen("onBLECharacteristicValueChange", response);
    }
}
