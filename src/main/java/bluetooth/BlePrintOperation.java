/*
 * Prints text on a BLE printer by writing it to the named characteristic in 20-byte pieces, once
 * the base class has found the open connection and the characteristic.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import java.util.Arrays;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.BLEPrint: sends the text "value" to a BLE printer, through the characteristic that the
 * call names, in the printer's GBK encoding and in packets of 20 bytes.
 */
@SuppressLint("MissingPermission")
public class BlePrintOperation extends BluetoothOperation {
    public BlePrintOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        BluetoothGatt gatt = gatt(request.getParams(), response);
        BluetoothGattCharacteristic characteristic = gatt == null ? null : characteristic(gatt, request.getParams(), response);
        // A lookup that yields null has already failed the call, so nothing more is sent here.
        if (characteristic == null) {
            return;
        }
        byte[] data = request.getParams().getString("value").getBytes("GBK");
        // The printer is asked not to acknowledge writes, so the loop sends one piece after
        // another without waiting for a write callback.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        // e.g. 45 bytes go out as pieces of 20, 20 and 5; a write the stack refuses fails the call
        // and the remaining pieces are not sent.
        for (int start = 0; start < data.length; start += 20) {
            characteristic.setValue(Arrays.copyOfRange(data, start, Math.min(data.length, start + 20)));
            if (!gatt.writeCharacteristic(characteristic)) {
                response.fail("print failed");
                return;
            }
        }
    }
}
