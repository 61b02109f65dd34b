/*
 * Answers with the devices that Android reports as connected over the GATT profile, converted by
 * devices(), once an adapter is obtained.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.getConnectedBluetoothDevices: the Bluetooth LE devices that are connected to this one.
 */
@SuppressLint("MissingPermission")
public class GetConnectedBluetoothDevicesOperation extends BluetoothOperation {
    public GetConnectedBluetoothDevicesOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        if (adapter(response, true) != null) {
            // getConnectedDevices(GATT) covers every GATT connection on the phone, not only the
            // clients this code keeps in GATTS.
            BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
            response.setData(devices(manager.getConnectedDevices(BluetoothProfile.GATT)));
        }
    }
}
