/*
 * Lists the characteristics of the request's "serviceId" on a connected device. It turns each
 * characteristic's property bits into four booleans. It fails when the device has no such service
 * and returns nothing when no GATT client exists.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.UUID;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * bluetooth.getBLEDeviceCharacteristics: the characteristics of the service "serviceId" of a
 * connected device, each with its uuid and what it allows (read, write, notify, indicate).
 */
@SuppressLint("MissingPermission")
public class GetBleDeviceCharacteristicsOperation extends BluetoothOperation {
    public GetBleDeviceCharacteristicsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        BluetoothGatt gatt = gatt(request.getParams(), response);
        if (gatt == null) {
            return;
        }
        // UUID.fromString throws IllegalArgumentException on a malformed serviceId, and that
        // exception leaves handle.
        BluetoothGattService service = gatt.getService(UUID.fromString(request.getParams().getString("serviceId")));
        // getService returns null when the device lacks the service or its services have not been
        // discovered yet.
        if (service == null) {
            response.fail("no service " + request.getParams().getString("serviceId"));
            return;
        }
        JSONArray list = new JSONArray();
        for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
            int properties = characteristic.getProperties();
            // With properties 0x0A (READ 0x02 | WRITE 0x08), the result is read true, write true,
            // notify false and indicate false. "write" is also true for WRITE_NO_RESPONSE (0x04)
            // alone.
            list.put(new JSONObject().put("uuid", characteristic.getUuid().toString())
                    .put("properties", new JSONObject()
                            .put("read", (properties & BluetoothGattCharacteristic.PROPERTY_READ) != 0)
                            .put("write", (properties & (BluetoothGattCharacteristic.PROPERTY_WRITE
                                    | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0)
                            .put("notify", (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0)
                            .put("indicate", (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0)));
        }
        // A service with no characteristics gives an empty array, not a failure.
        response.setData(new JSONObject().put("characteristics", list));
    }
}
