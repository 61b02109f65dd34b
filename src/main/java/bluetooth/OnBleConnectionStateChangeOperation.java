package bluetooth;

import android.app.Activity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.onBLEConnectionStateChange: keeps the call and sends it {deviceId, connected} each time
 * a BLE connection opens or ends.
 */
public class OnBleConnectionStateChangeOperation extends BluetoothOperation {
    public OnBleConnectionStateChangeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        listen("onBLEConnectionStateChange", response);
    }
}
