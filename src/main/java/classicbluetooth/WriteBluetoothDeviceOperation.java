/*
 * Writes text to a paired classic Bluetooth device off the UI thread, opening an RFCOMM socket on
 * first use and caching it in SOCKETS, which CloseBluetoothConnectionOperation empties. The reply
 * is async: sent or failed on the UI thread once the write ends.
 */
package classicbluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import bluetooth.BluetoothOperation;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.writeBluetoothDevice: sends the text "value" to the paired device "deviceId" (a
 * printer or scale) over a classic serial connection, in the device's GBK encoding; the connection
 * is made on the first write and stays open until closeBluetoothConnection.
 */
@SuppressLint("MissingPermission")
public class WriteBluetoothDeviceOperation extends BluetoothOperation {
    /** The serial port profile. */
    private static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /** Open connections by device id. */
    static final Map<String, BluetoothSocket> SOCKETS = new HashMap<>();

    public WriteBluetoothDeviceOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        final BluetoothAdapter adapter = adapter(response, true);
        if (adapter == null) {
            return;
        }
        final String deviceId = request.getParams().getString("deviceId");
        // Encoding happens before the background step, so a missing value or charset throws from
        // handle itself, not from the worker.
        final byte[] data = request.getParams().getString("value").getBytes("GBK");
        response.setAsync(true);
        runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothSocket socket;
                    // Connecting inside the lock means two writes to one device open only one
                    // socket; other writes wait meanwhile.
                    synchronized (SOCKETS) {
                        socket = SOCKETS.get(deviceId);
                        if (socket == null) {
                            // Discovery is cancelled first, as an ongoing scan slows a connection.
                            adapter.cancelDiscovery();
                            socket = adapter.getRemoteDevice(deviceId).createRfcommSocketToServiceRecord(SERIAL_PORT);
                            try {
                                socket.connect();
                            } catch (Exception connectError) {
                                // A failed connect closes the socket and rethrows, so nothing is
                                // cached and the catch below fails the call.
                                socket.close();
                                throw connectError;
                            }
                            SOCKETS.put(deviceId, socket);
                            notifyListener("onBluetoothConnectionStateChange",
                                    new JSONObject().put("deviceId", deviceId).put("connected", true));
                        }
                    }
                    // The write runs outside the lock, so writes to an open device don't wait on
                    // another device's connect.
                    socket.getOutputStream().write(data);
                    socket.getOutputStream().flush();
                    runOnUiThread(response::send);
                } catch (Exception e) {
                    // String.valueOf turns a null message into "null" rather than passing null to
                    // fail.
                    runOnUiThread(() -> response.fail(String.valueOf(e.getMessage())));
                }
            }
        });
    }
}
