package jsbridge;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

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
    private WebActivity activity;

    @Before
    public void setUp() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a").setTitle("A").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    private JSONObject call(String name) throws Exception {
        return PageCalls.call(activity, "bluetooth." + name, "{}");
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void aPageOpensTheAdapterDiscoversDevicesAndClosesIt() throws Exception {
        BluetoothAdapter.getDefaultAdapter().disable();
        assertEquals("false", call("startBluetoothDevicesDiscovery").getString("success"));
        assertEquals("true", call("openBluetoothAdapter").getString("success"));
        assertTrue(call("getBluetoothAdapterState").getJSONObject("data").getBoolean("available"));
        call("startBluetoothDevicesDiscovery");
        assertTrue(call("getBluetoothAdapterState").getJSONObject("data").getBoolean("discovering"));
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("00:11:22:33:44:55", "Printer")));
        JSONArray found = call("getBluetoothDevices").getJSONObject("data").getJSONArray("devices");
        assertEquals("00:11:22:33:44:55", found.getJSONObject(0).getString("deviceId"));
        assertEquals("Printer", found.getJSONObject(0).getString("name"));
        call("stopBluetoothDevicesDiscovery");
        assertFalse(call("getBluetoothAdapterState").getJSONObject("data").getBoolean("discovering"));
        call("closeBluetoothAdapter");
        assertEquals(0, call("getBluetoothDevices").getJSONObject("data").getJSONArray("devices").length());
    }

    @Test
    public void aPageListsThePairedAndTheConnectedDevices() throws Exception {
        call("openBluetoothAdapter");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device("00:00:00:00:00:01", "Scale")));
        BluetoothManager manager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
        shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, device("00:00:00:00:00:02", "Tag"));
        assertEquals("Scale", call("getBondDevice").getJSONObject("data").getJSONArray("devices").getJSONObject(0).getString("name"));
        assertEquals("Tag", call("getConnectedBluetoothDevices").getJSONObject("data").getJSONArray("devices")
                .getJSONObject(0).getString("name"));
    }
}
