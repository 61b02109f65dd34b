/*
 * Exercises the attendance network layer against the in-process AppServer's attendance store after
 * a login. The tests cover loading the group config, clocking in with a distance check, listing
 * today's shifts and fetching approval templates. Results come back through LiveData or callbacks
 * on a paused main looper, so await idles the looper while polling for a non-null value. Each test
 * starts from the GROUP JSON and an empty record list.
 */
package app.attendance.form;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.attendance.data.SABizTemplate;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.data.wrap.SAttendShiftListResult;
import com.galvonex.attendance.provider.AttendFormRepository;
import com.galvonex.attendance.provider.AttendLiveDataHolder;
import com.galvonex.attendance.util.AttendConfigHelper;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.service.smartatt.SmartAttHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import appserver.AppServer;
import xg.AttendConfigStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AttendanceNetworkTest {
    /**
     * Lenient org.json text with unquoted keys and single quotes. It holds one GPS point with
     * offset 300 and one Wi-Fi set, at version 1.
     */
    static final String GROUP = "{groupId:'g1',groupVersion:1,canOutClockIn:true,canSignPhoto:true,"
            + "gpsAttendanceSets:[{lat:31.2304,lng:121.4737,offset:300,positionName:'Office'}],"
            + "wifiAttendanceSets:[{ssid:'office',bssid:'AA:BB:CC:DD:EE:FF'}]}";

    @Before
    public void signIn() throws Exception {
        AppServer.start();
        AppServer.get().addUser("ann", "pw");
        JSONObject user = NetManager.getInstance().performRequest(new LoginRequest("ann", "pw", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(user.getString("token"), user.getString("tokenSecret"));
        // The group is rebuilt from the text for each test, because the config test changes
        // groupVersion on the live object.
        AppServer.get().attend.group = new JSONObject(GROUP);
        AppServer.get().attend.records.clear();
    }

    /**
     * Polls up to 500 rounds, running main-looper tasks and sleeping 10 ms each time, then returns
     * one last reading. That reading may still be null if nothing arrived.
     */
    static <T> T await(Callable<T> value) throws Exception {
        for (int i = 0; i < 500 && value.call() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return value.call();
    }

    /**
     * Clears the LiveData first, so a value left by an earlier call cannot pass for the new
     * answer.
     */
    static <T> T next(MutableLiveData<T> data) throws Exception {
        data.setValue(null);
        return await(data::getValue);
    }

    @Test
    public void theConfigNoticeFetchesTheGroupAndANewerVersionReplacesIt() throws Exception {
        // Clears the stored config, so await only succeeds once the notice has fetched the group.
        AttendConfigStore.setConfig(null);
        SmartAttHelper.updateAttendConfig2(1L);
        assertEquals("g1", await(AttendConfigStore::getConfig).getGroupId());
        // the group's config changes on the server: the next notice validates and reloads it
        AppServer.get().attend.group.put("groupVersion", 2);
        // Only after the server reports version 2 and this notice carries 2 is the reload
        // expected, which the version-keyed await waits for.
        SmartAttHelper.updateAttendConfig2(2L);
        SAttendConfig config = await(() -> AttendConfigStore.getConfig().getGroupVersion() == 2 ? AttendConfigStore.getConfig() : null);
        assertEquals(1, config.getGpsAttendanceSets().size());
    }

    @Test
    public void anInsideClockInIsStoredOnlyInTheRangeAndListedForToday() throws Exception {
        AttendFormRepository form = new AttendFormRepository();
        SignInNetwork network = new SignInNetwork(form);
        // This point lies about 0.0006° of latitude and 0.0003° of longitude from the office,
        // roughly 70 m, inside the offset of 300.
        network.signIn("g1", 1, 31.2310, 121.4740, null, null, new ArrayList<>(), null, null, null);
        SAttendResult stored = next(form.getResult());
        assertTrue(stored.getErrMsg(), stored.isSuccess());
        // three kilometres away, without the office's Wi-Fi
        network.signIn("g1", 1, 31.2600, 121.4737, null, null, new ArrayList<>(), null, null, null);
        SAttendResult refused = next(form.getResult());
        assertFalse(refused.isSuccess());
        assertEquals("not in the attendance range", refused.getErrMsg());

        AttendLiveDataHolder home = new AttendLiveDataHolder();
        AttendanceNetwork attendance = new AttendanceNetwork(home);
        // The null argument asks for the config with no extra filter in this test, and the result
        // is read from the holder's LiveData.
        attendance.getConfig(null);
        assertTrue(await(home.getConfigResultData()::getValue).isSuccess());
        // the shift list is asked for only with GPS on
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        attendance.getShiftSignList(AttendConfigStore.getConfig(), 0);
        SAttendShiftListResult list = await(home.getShiftListResultData()::getValue);
        // Only the accepted clock-in was stored, so exactly one entry is listed, and the refused
        // one is not.
        assertEquals(1, list.getData().getClockInList().size());
    }

    @Test
    public void theApprovalFormsComeWithALightAppTicket() throws Exception {
        // The template list is replaced, so exactly one form with codeId c1 is served.
        AppServer.get().attend.templates.clear();
        AppServer.get().attend.templates.add(new JSONObject("{appId:'a1',codeId:'c1',title:'Outside work'}"));
        Object[] answer = new Object[1];
        // On success the callback stores the list, and otherwise it stores the message. A failure
        // therefore stops the wait with a String that fails the list cast.
        AttendConfigHelper.requestBizTemplates((success, data, msg) -> answer[0] = success ? data : msg);
        List<SABizTemplate> forms = await(() -> (List<SABizTemplate>) answer[0]);
        assertEquals("c1", forms.get(0).codeId);
    }
}
