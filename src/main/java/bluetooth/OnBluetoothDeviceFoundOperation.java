package bluetooth;

import android.app.Activity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.onBluetoothDeviceFound: keeps the call and sends it each device that discovery finds.
 */
public class OnBluetoothDeviceFoundOperation extends BluetoothOperation {
    public OnBluetoothDeviceFoundOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        listen("onBluetoothDeviceFound", response);
        listenForDevices();
    }
}
