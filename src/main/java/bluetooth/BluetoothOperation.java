package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import common.ResourceUtils;
import jsbridge.JsResponse;

/**
 * Base of the bluetooth.* operations: the device's Bluetooth adapter, and the devices that its
 * discovery has found since the page opened the adapter.
 */
@SuppressLint("MissingPermission")
public abstract class BluetoothOperation extends BaseNamespacedOperation {
    /** Found devices by address, in the order they were found. */
    static final Map<String, BluetoothDevice> FOUND = new LinkedHashMap<>();
    private static BroadcastReceiver foundReceiver;

    protected BluetoothOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    /** The adapter, or null after answering the page that the device has none or it is off. */
    protected BluetoothAdapter adapter(JsResponse response, boolean mustBeOn) {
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
        if (foundReceiver == null) {
            foundReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device != null) {
                        FOUND.put(device.getAddress(), device);
                    }
                }
            };
            ResourceUtils.getContext().registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
        }
    }

    /** Stops collecting and forgets the found devices. */
    static synchronized void release() {
        if (foundReceiver != null) {
            ResourceUtils.getContext().unregisterReceiver(foundReceiver);
            foundReceiver = null;
        }
        FOUND.clear();
    }

    static JSONObject toJson(BluetoothDevice device) throws JSONException {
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
