package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.closeBluetoothAdapter: ends the page's use of the adapter: stops discovery and forgets
 * the found devices.
 */
@SuppressLint("MissingPermission")
public class CloseBluetoothAdapterOperation extends BluetoothOperation {
    public CloseBluetoothAdapterOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        BluetoothAdapter adapter = adapter(response, false);
        if (adapter == null) {
            return;
        }
        adapter.cancelDiscovery();
        release();
    }
}
