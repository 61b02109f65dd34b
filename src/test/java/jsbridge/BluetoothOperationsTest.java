/*
 * Robolectric tests of a page's bluetooth.* calls on a WebActivity, driven through PageCalls
 * against Robolectric's shadow Bluetooth adapter, manager, GATT and socket. PageCalls.call returns
 * an answer at once, while PageCalls.send starts calls whose answers arrive later and are read
 * with PageCalls.answer. Each test opens the adapter first. BLE and classic connections sit in
 * static maps in BluetoothOperation and WriteBluetoothDeviceOperation, read by reflection, so the
 * tests can feed the shadows the events a device would send.
 */
package jsbridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Collections;
import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The bluetooth.* calls of a page, on the device's Bluetooth adapter.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BluetoothOperationsTest {
    /**
     * The page host every call is made against.
     */
    private WebActivity activity;

    @Before
    public void setUp() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a").setTitle("A").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private JSONObject call(String name) throws Exception {
        return call(name, "{}");
    }

    /**
     * Prefixes the method with "bluetooth." and passes params as a JSON string; the one-argument
     * form sends "{}".
     */
    private JSONObject call(String name, String params) throws Exception {
        return PageCalls.call(activity, "bluetooth." + name, params);
    }

    /**
     * A shadow device is created from its address alone, so the name is set on the shadow.
     */
    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void aPageOpensTheAdapterDiscoversDevicesAndClosesIt() throws Exception {
        // With the adapter off, discovery fails with success "false" until openBluetoothAdapter
        // turns it on.
        BluetoothAdapter.getDefaultAdapter().disable();
        assertEquals("false", call("startBluetoothDevicesDiscovery").getString("success"));
        assertEquals("true", call("openBluetoothAdapter").getString("success"));
        assertTrue(call("getBluetoothAdapterState").getJSONObject("data").getBoolean("available"));
        call("startBluetoothDevicesDiscovery");
        assertTrue(call("getBluetoothAdapterState").getJSONObject("data").getBoolean("discovering"));
        // ACTION_FOUND with the device as EXTRA_DEVICE brings a discovered device to the
        // operations, which then list it with its address as deviceId.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:11:22:33:44:55", "Printer")));
        JSONArray found = call("getBluetoothDevices").getJSONObject("data").getJSONArray("devices");
        assertEquals("00:11:22:33:44:55", found.getJSONObject(0).getString("deviceId"));
        assertEquals("Printer", found.getJSONObject(0).getString("name"));
        call("stopBluetoothDevicesDiscovery");
        assertFalse(call("getBluetoothAdapterState").getJSONObject("data").getBoolean("discovering"));
        // Closing the adapter also forgets the found devices.
        call("closeBluetoothAdapter");
        assertEquals(0, call("getBluetoothDevices").getJSONObject("data").getJSONArray("devices").length());
    }

    @Test
    public void aPageListsThePairedAndTheConnectedDevices() throws Exception {
        call("openBluetoothAdapter");
        // Paired devices come from the adapter's bonded set and connected ones from
        // BluetoothManager's GATT list, so each is fed through its own shadow.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device("00:00:00:00:00:01", "Scale")));
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device("00:00:00:00:00:02", "Tag"));
        assertEquals("Scale", call("getBondDevice").getJSONObject("data").getJSONArray("devices").getJSONObject(0).getString("name"));
        assertEquals("Tag", call("getConnectedBluetoothDevices").getJSONObject("data").getJSONArray("devices")
                .getJSONObject(0).getString("name"));
    }

    @Test
    public void aPageConnectsToABleDeviceReadsWritesAndHearsItsChanges() throws Exception {
        call("openBluetoothAdapter");
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic value = new BluetoothGattCharacteristic(VALUE,
                BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                        | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        service.addCharacteristic(value);
        // Left without its closing brace so each call can append its own fields, as ids + ",
        // \"value\": \"0a0b\"}" does.
        String ids = "{\"deviceId\": \"00:00:00:00:00:03\", \"serviceId\": \"" + SERVICE + "\", \"characteristicId\": \"" + VALUE + "\"";
        PageCalls.send(activity, "bluetooth.onBLEConnectionStateChange", "{}", "connections");
        PageCalls.send(activity, "bluetooth.onBLECharacteristicValueChange", "{}", "changes");
        PageCalls.send(activity, "bluetooth.createBLEConnection", ids + "}", "connect");
        // Idling runs the work createBLEConnection posted, after which its BluetoothGatt is in the
        // GATTS map.
        shadowOf(Looper.getMainLooper()).idle();
        BluetoothGatt gatt = gattOf("00:00:00:00:00:03");
        // The service and notification permission are put on the shadow before the connection
        // change is simulated, so discovery after connecting finds them.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(value);
        shadowOf(gatt.getDevice()).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        shadowOf(Looper.getMainLooper()).idle();
        // The latest answer is the connect call's, which succeeds once the shadow reports
        // STATE_CONNECTED.
        assertTrue(answers().contains("connect:true"));
        assertTrue(call("getBLEDeviceServices", ids + "}").toString().contains(SERVICE.toString()));
        JSONObject properties = call("getBLEDeviceCharacteristics", ids + "}").getJSONObject("data")
                .getJSONArray("characteristics").getJSONObject(0).getJSONObject("properties");
        // Properties mirror the characteristic's flags: notify was set, indicate was not.
        assertTrue(properties.getBoolean("notify"));
        assertFalse(properties.getBoolean("indicate"));
        // The value is hex: "0a0b" is written as bytes 10 and 11, which hex() turns back into
        // "0a0b".
        assertEquals("true", call("writeBLECharacteristicValue", ids + ", \"value\": \"0a0b\"}").getString("success"));
        assertEquals("0a0b", BluetoothOperationsTest.hex(shadowOf(gatt).getLatestWrittenBytes()));
        assertEquals("true", call("notifyBLECharacteristicValueChange", ids + ", \"state\": true}").getString("success"));
        value.setValue(new byte[]{1, 2});
        // Firing onCharacteristicChanged on the GATT's callback delivers bytes {1, 2}, which the
        // page receives as "0102".
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, value);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0102", PageCalls.answer(activity).getJSONObject("data").getString("value"));
        // BLEPrint writes its text as GBK bytes instead of reading it as hex.
        call("BLEPrint", ids + ", \"value\": \"hi\"}");
        assertEquals("hi", new String(shadowOf(gatt).getLatestWrittenBytes(), "GBK"));
        call("closeBLEConnection", ids + "}");
        // Once the connection is closed, reads on it fail.
        assertEquals("false", call("readBLECharacteristicValue", ids + "}").getString("success"));
        call("closeBluetoothAdapter");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aPageWritesToAPairedDeviceOverAClassicConnectionAndClosesIt() throws Exception {
        call("openBluetoothAdapter");
        PageCalls.send(activity, "bluetooth.onBluetoothConnectionStateChange", "{}", "states");
        PageCalls.send(activity, "bluetooth.writeBluetoothDevice", "{\"deviceId\": \"00:00:00:00:00:04\", \"value\": \"ok\"}", "write");
        shadowOf(Looper.getMainLooper()).idle();
        // The classic write completes off the main thread, so the test polls the private SOCKETS
        // map up to 100 times at 50 ms, five seconds in all, until this address's socket appears.
        java.lang.reflect.Field field = classicbluetooth.WriteBluetoothDeviceOperation.class.getDeclaredField("SOCKETS");
        field.setAccessible(true);
        java.util.Map<String, android.bluetooth.BluetoothSocket> sockets = (java.util.Map<String, android.bluetooth.BluetoothSocket>) field.get(null);
        for (int i = 0; i < 100 && !sockets.containsKey("00:00:00:00:00:04"); i++) {
            Thread.sleep(50);
        }
        android.bluetooth.BluetoothSocket socket = sockets.get("00:00:00:00:00:04");
        byte[] written = new byte[2];
        // "ok" is two bytes in GBK, so two bytes are read from what was written to the socket.
        shadowOf(socket).getOutputStreamSink().read(written);
        assertEquals("ok", new String(written, "GBK"));
        // The short sleep lets the write finish and post its answer, and idling delivers it.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("true", PageCalls.answer(activity).getString("success"));
        call("closeBluetoothConnection", "{\"deviceId\": \"00:00:00:00:00:04\"}");
        // The second close finds no connection for the address and answers success "false".
        assertEquals("false", call("closeBluetoothConnection", "{\"deviceId\": \"00:00:00:00:00:04\"}").getString("success"));
        call("closeBluetoothAdapter");
    }

    /**
     * Fixed UUIDs for the test service and its characteristic; the same values go into the GATT
     * objects and into ids.
     */
    private static final UUID SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    private static final UUID VALUE = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");

    @SuppressWarnings("unchecked")
    private static BluetoothGatt gattOf(String deviceId) throws Exception {
        java.lang.reflect.Field field = bluetooth.BluetoothOperation.class.getDeclaredField("GATTS");
        field.setAccessible(true);
        return ((java.util.Map<String, BluetoothGatt>) field.get(null)).get(deviceId);
    }

    /**
     * Two lowercase hex digits per byte, so {10, 11} becomes "0a0b" and a byte of -1 becomes "ff".
     */
    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }

    /**
     * Puts "connect:" before the latest answer's success value, so the check passes when that
     * value is "true".
     */
    private String answers() throws Exception {
        return "connect:" + PageCalls.answer(activity).getString("success");
    }
}
