/*
 * Answers with the adapter's state: "available" is whether it is enabled, and "discovering" is
 * whether a discovery is running.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.getBluetoothAdapterState: whether the adapter is on ("available") and discovering.
 */
@SuppressLint("MissingPermission")
public class GetBluetoothAdapterStateOperation extends BluetoothOperation {
    public GetBluetoothAdapterStateOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        BluetoothAdapter adapter = adapter(response, false);
        if (adapter != null) {
            // "available" reflects only isEnabled, so an adapter that is present but turned off
            // answers available false.
            response.setData(new JSONObject().put("available", adapter.isEnabled())
                    .put("discovering", adapter.isDiscovering()));
        }
    }
}
