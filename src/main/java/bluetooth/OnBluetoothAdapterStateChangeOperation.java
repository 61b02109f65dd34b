package bluetooth;

import android.app.Activity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.onBluetoothAdapterStateChange: keeps the call and sends it the adapter's state
 * ({available, discovering}) each time it changes.
 */
public class OnBluetoothAdapterStateChangeOperation extends BluetoothOperation {
    public OnBluetoothAdapterStateChangeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        listen("onBluetoothAdapterStateChange", response);
        listenForAdapterState();
    }
}
