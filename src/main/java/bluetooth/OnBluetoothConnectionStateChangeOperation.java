package bluetooth;

import android.app.Activity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.onBluetoothConnectionStateChange: keeps the call and sends it {deviceId, connected} each
 * time a classic Bluetooth connection opens or ends.
 */
public class OnBluetoothConnectionStateChangeOperation extends BluetoothOperation {
    public OnBluetoothConnectionStateChangeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        listen("onBluetoothConnectionStateChange", response);
    }
}
