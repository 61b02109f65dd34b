/*
 * Handles bluetooth.closeBluetoothConnection: takes the device's socket out of
 * WriteBluetoothDeviceOperation's shared map, closes it, then tells listeners the device is
 * disconnected.
 */
package classicbluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothSocket;

import org.json.JSONObject;

import bluetooth.BluetoothOperation;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.closeBluetoothConnection: ends the classic connection to "deviceId" that
 * writeBluetoothDevice opened.
 */
public class CloseBluetoothConnectionOperation extends BluetoothOperation {
    public CloseBluetoothConnectionOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        String deviceId = request.getParams().getString("deviceId");
        BluetoothSocket socket;
        // Removing under the map's lock keeps this from racing a write that is opening or reading
        // the same entry.
        synchronized (WriteBluetoothDeviceOperation.SOCKETS) {
            socket = WriteBluetoothDeviceOperation.SOCKETS.remove(deviceId);
        }
        // An unknown or already closed id fails the call and sends no state event.
        if (socket == null) {
            response.fail("no connection to " + deviceId);
            return;
        }
        socket.close();
        notifyListener("onBluetoothConnectionStateChange", new JSONObject().put("deviceId", deviceId).put("connected", false));
    }
}
