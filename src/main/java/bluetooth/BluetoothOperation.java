/*
 * Holds the static state that every bluetooth operation shares: devices found by discovery, open
 * BLE connections, calls waiting for a device's answer, and calls listening for events. A call
 * that expects a reply registers with await, and GATT_CALLBACK later resolves it once through
 * answer, under the same device id and kind. An on* call registers with listen and stays open; the
 * broadcast receivers and the GATT callback push events to it through notifyListener. The helpers
 * look up the adapter, the connection and the characteristic, failing the call themselves when one
 * is missing.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.HashMap;
import java.util.UUID;
import java.util.LinkedHashMap;
import java.util.Map;

import common.ResourceUtils;
import jsbridge.JsResponse;

/**
 * Base of the bluetooth.* operations: the device's Bluetooth adapter, and the devices that its
 * discovery has found since the page opened the adapter, the BLE connections that it made, and the
 * calls that wait for the device's answer or listen for its events.
 */
@SuppressLint("MissingPermission")
public abstract class BluetoothOperation extends BaseNamespacedOperation {
    /** Found devices by address, in the order they were found. */
    static final Map<String, BluetoothDevice> FOUND = new LinkedHashMap<>();
    /**
     * Set only by listenForDevices and cleared by release; null means discovery results are not
     * being collected.
     */
    private static BroadcastReceiver foundReceiver;
    /** Open BLE connections by device id. */
    static final Map<String, BluetoothGatt> GATTS = new HashMap<>();
    /** The calls that wait for a device's answer, by device id and kind ("connect", "services", "read", "write"). */
    static final Map<String, JsResponse> WAITING = new HashMap<>();
    /** The on* calls that listen for an event, by event name; each event is sent under the call's id. */
    public static final Map<String, JsResponse> LISTENERS = new HashMap<>();

    protected BluetoothOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /** The adapter, or null after answering the page that the device has none or it is off. */
    protected BluetoothAdapter adapter(JsResponse response, boolean mustBeOn) {
        // A device without Bluetooth gets null here; when mustBeOn is false, an adapter that is
        // switched off is still returned.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            response.fail("no bluetooth adapter");
            return null;
        }
        if (mustBeOn && !adapter.isEnabled()) {
            response.fail("bluetooth adapter is off");
            return null;
        }
        return adapter;
    }

    /** Starts collecting the devices that discovery finds. */
    static synchronized void listenForDevices() {
        // The null check means repeated calls register only one receiver, and synchronized stops
        // two threads from both registering.
        if (foundReceiver == null) {
            foundReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        // Keyed by address, so a device found twice replaces its entry but keeps
                        // its first place in the order.
                        FOUND.put(device.getAddress(), device);
                        try {
                            // Each new find goes to the page at once, as a devices list with one
                            // element.
                            notifyListener("onBluetoothDeviceFound", devices(java.util.Collections.singleton(device)));
                        } catch (JSONException e) {
                            // Rethrown unchecked because onReceive cannot declare JSONException.
                            throw new IllegalStateException(e);
                        }
                    }
                }
            };
            ResourceUtils.getContext().registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        }
    }

    private static BroadcastReceiver stateReceiver;

    /** Sends the adapter's state to the page's listener each time it changes. */
    static synchronized void listenForAdapterState() {
        if (stateReceiver == null) {
            stateReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    try {
                        // On a state change, available is true only when the new state is on; the
                        // discovery broadcasts carry no state extra, read as -1, so for them the
                        // adapter's current state decides. discovering is true only for the
                        // discovery-started broadcast.
                        notifyListener("onBluetoothAdapterStateChange", new JSONObject()
                                .put("available", intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON
                                        || !BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction()) && adapter.isEnabled())
                                .put("discovering", BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(intent.getAction())));
                    } catch (JSONException e) {
                        throw new IllegalStateException(e);
                    }
                }
            };
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            ResourceUtils.getContext().registerReceiver(stateReceiver, filter);
        }
    }

    /** Stops collecting and forgets the found devices. */
    static synchronized void release() {
        // Only the discovery receiver is unregistered here; the adapter-state receiver, the
        // connections and the listeners are left as they are.
        if (foundReceiver != null) {
            ResourceUtils.getContext().unregisterReceiver(foundReceiver);
            foundReceiver = null;
        }
        FOUND.clear();
    }

    /** Keeps the call open and sends it each event of the given name. */
    protected static void listen(String event, JsResponse response) {
        response.setAsync(true);
        synchronized (LISTENERS) {
            // A later listen for the same event replaces the earlier call, which then hears
            // nothing more.
            LISTENERS.put(event, response);
        }
    }

    public static void notifyListener(String event, JSONObject data) {
        JsResponse listener;
        // The listener is looked up under the lock but sent to outside it, so a slow send does not
        // hold up listen or other events.
        synchronized (LISTENERS) {
            listener = LISTENERS.get(event);
        }
        if (listener != null) {
            listener.sendData(data, true);
        }
    }

    /** Hands the device's answer to the call that waits for it, once. */
    static void answer(String deviceId, String kind, boolean success, Object data) {
        JsResponse waiting;
        synchronized (WAITING) {
            // remove makes the answer one-shot: a second callback for the same device and kind, or
            // one that no call waits for, finds nothing and is dropped. The key is the device id
            // with the kind appended to it.
            waiting = WAITING.remove(deviceId + kind);
        }
        if (waiting == null) {
            return;
        }
        if (success) {
            waiting.success(data);
        } else {
            // The failure carries only the kind, e.g. "write failed", and not the GATT status.
            waiting.fail(kind + " failed");
        }
    }

    static void await(String deviceId, String kind, JsResponse response) {
        response.setAsync(true);
        synchronized (WAITING) {
            // A second wait for the same device and kind replaces the first call, which then never
            // gets an answer.
            WAITING.put(deviceId + kind, response);
        }
    }

    /** The open connection to the call's "deviceId", or null after answering that there is none. */
    protected static BluetoothGatt gatt(JSONObject params, JsResponse response) {
        BluetoothGatt gatt = GATTS.get(params.optString("deviceId"));
        if (gatt == null) {
            response.fail("no connection to " + params.optString("deviceId"));
        }
        return gatt;
    }

    /** The characteristic that the call names by "serviceId" and "characteristicId", or null after answering. */
    protected static BluetoothGattCharacteristic characteristic(BluetoothGatt gatt, JSONObject params, JsResponse response) {
        // UUID.fromString throws IllegalArgumentException for a missing or malformed id, so such a
        // call ends in an exception instead of the failure below.
        BluetoothGattService service = gatt.getService(UUID.fromString(params.optString("serviceId")));
        BluetoothGattCharacteristic found = service == null ? null
                : service.getCharacteristic(UUID.fromString(params.optString("characteristicId")));
        if (found == null) {
            response.fail("no characteristic " + params.optString("characteristicId"));
        }
        return found;
    }

    static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes == null ? new byte[0] : bytes) {
            // Masking turns the signed byte into a value from 0 to 255, e.g. byte -1 prints as
            // "ff" and 10 as "0a"; a null array gives an empty string.
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }

    static byte[] bytes(String hex) {
        // Two hex digits make one byte, and an odd trailing digit is ignored, e.g. "0aff1" gives
        // two bytes.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt reads "ff" as 255 and the cast wraps it to byte -1; a non-hex digit throws
            // NumberFormatException.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    static JSONObject value(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) throws JSONException {
        // Read answers and change events share this shape: the device address, the service and
        // characteristic UUIDs, and the current value as hex.
        return new JSONObject().put("deviceId", gatt.getDevice().getAddress())
                .put("serviceId", characteristic.getService().getUuid().toString())
                .put("characteristicId", characteristic.getUuid().toString())
                .put("value", hex(characteristic.getValue()));
    }

    /** What the BLE devices answer: each goes to the call that waits for it and to the page's listeners. */
    static final BluetoothGattCallback GATT_CALLBACK = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            String deviceId = gatt.getDevice().getAddress();
            // Anything other than a successful change to connected counts as a disconnect,
            // including a failed connect attempt.
            boolean connected = status == BluetoothGatt.GATT_SUCCESS && newState == BluetoothProfile.STATE_CONNECTED;
            if (!connected) {
                // The connection is forgotten and closed, so later calls for this device fail with
                // no connection.
                GATTS.remove(deviceId);
                gatt.close();
            }
            // Both the waiting connect call and any page listener hear the same outcome.
            answer(deviceId, "connect", connected, null);
            try {
                notifyListener("onBLEConnectionStateChange", new JSONObject().put("deviceId", deviceId).put("connected", connected));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            JSONArray services = new JSONArray();
            try {
                // The list is built even when discovery fails, but a failed status sends only
                // "services failed".
                for (BluetoothGattService service : gatt.getServices()) {
                    services.put(new JSONObject().put("uuid", service.getUuid().toString())
                            .put("isPrimary", service.getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY));
                }
                answer(gatt.getDevice().getAddress(), "services", status == BluetoothGatt.GATT_SUCCESS,
                        new JSONObject().put("services", services));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            try {
                // The value is built even on failure, but only a successful read sends it to the
                // caller.
                answer(gatt.getDevice().getAddress(), "read", status == BluetoothGatt.GATT_SUCCESS, value(gatt, characteristic));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            answer(gatt.getDevice().getAddress(), "write", status == BluetoothGatt.GATT_SUCCESS, null);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            try {
                // No call waits for a notification from the device, so it goes only to the page
                // listener.
                notifyListener("onBLECharacteristicValueChange", value(gatt, characteristic));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    };

    static JSONObject toJson(BluetoothDevice device) throws JSONException {
        // A device without a name is sent with an empty one, so the field is always a string.
        return new JSONObject().put("deviceId", device.getAddress())
                .put("name", device.getName() == null ? "" : device.getName());
    }

    protected static JSONObject devices(Collection<BluetoothDevice> devices) throws JSONException {
        JSONArray list = new JSONArray();
        for (BluetoothDevice device : devices) {
            list.put(toJson(device));
        }
        return new JSONObject().put("devices", list);
    }
}
