/*
 * Turns change notices for a connected device's characteristic on or off. It enables local
 * delivery, then writes the client configuration descriptor with the notify, indicate or disable
 * value. It fails when either step is refused.
 */
package bluetooth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.util.UUID;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * bluetooth.notifyBLECharacteristicValueChange: turns the device's notices of a characteristic's
 * changes on or off ("state"); the changes reach onBLECharacteristicValueChange.
 */
@SuppressLint("MissingPermission")
public class NotifyBleCharacteristicValueChangeOperation extends BluetoothOperation {
    /** The descriptor through which a device is asked to notify. */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public NotifyBleCharacteristicValueChangeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        BluetoothGatt gatt = gatt(request.getParams(), response);
        BluetoothGattCharacteristic characteristic = gatt == null ? null : characteristic(gatt, request.getParams(), response);
        if (characteristic == null) {
            return;
        }
        // A missing "state" means turning notices on.
        boolean state = request.getParams().optBoolean("state", true);
        // This only changes what Android delivers to the callback. The device itself learns of the
        // change from the descriptor write below.
        if (!gatt.setCharacteristicNotification(characteristic, state)) {
            response.fail("notification not set");
            return;
        }
        BluetoothGattDescriptor config = characteristic.getDescriptor(CLIENT_CONFIG);
        // A characteristic without this descriptor gets no descriptor write, and the call still
        // succeeds.
        if (config != null) {
            int properties = characteristic.getProperties();
            // Properties 0x20 (INDICATE only) make indicateOnly true and choose
            // ENABLE_INDICATION_VALUE. Properties 0x30 (NOTIFY and INDICATE) choose
            // ENABLE_NOTIFICATION_VALUE.
            boolean indicateOnly = (properties & BluetoothGattCharacteristic.PROPERTY_NOTIFY) == 0
                    && (properties & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
            config.setValue(!state ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                    : indicateOnly ? BluetoothGattDescriptor.ENABLE_INDICATION_VALUE : BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            // A false return means the write was not started, for example while another GATT
            // operation is running.
            if (!gatt.writeDescriptor(config)) {
                response.fail("descriptor not written");
                return;
            }
        }
    }
}
