package bluetooth;

import android.app.Activity;

import java.util.ArrayList;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.getBluetoothDevices: the devices that discovery has found, each with its id (address)
 * and name.
 */
public class GetBluetoothDevicesOperation extends BluetoothOperation {
    public GetBluetoothDevicesOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        if (adapter(response, true) != null) {
            synchronized (BluetoothOperation.class) {
                response.setData(devices(new ArrayList<>(FOUND.values())));
            }
        }
    }
}
