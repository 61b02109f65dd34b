/*
 * Opens SubmitAttendFormActivity as the home screen would, fills the remark, taps submit and
 * checks what reaches AppServer or the offline store. The submit helper starts the form from a
 * plain activity, builds it from the captured intent and waits for it to finish. An outside
 * clock-in is sent with its place and returns an approval status. A photo clock-in is sent with
 * one uploaded photo id. With no active network, the photo clock-in is kept for later instead, and
 * the store refuses to grow past 200.
 */
package com.galvonex.attendance.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;

import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.room.cloudATT.SAOfflinePhotoEntity;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import appserver.AppServer;
import xg.AttendConfigStore;

import static com.galvonex.attendance.ui.activity.SmartAttendHomeActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SubmitAttendFormActivityTest {

    @Before
    public void signIn() throws Exception {
        AppServer.start();
        AppServer.get().addUser("ann", "pw");
        JSONObject user = NetManager.getInstance().performRequest(new LoginRequest("ann", "pw", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(user.getString("token"), user.getString("tokenSecret"));
        // This group has no fixed points, so the form's clock type alone decides how the clock-in
        // is sent.
        AppServer.get().attend.group = new JSONObject("{groupId:'g1',groupVersion:1,canOutClockIn:true,canSignPhoto:true}");
        AppServer.get().attend.records.clear();
    }

    /** The form as the home screen opens it, filled with the remark and submitted. */
    private static Activity submit(int clockType, YZJLocation location, String photo, String remark) throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        // The trailing 2005 and the flags are passed as the home screen passes them. Only the
        // clock type, location, photo and group differ between tests.
        SubmitAttendFormActivity.start(home, clockType, 1, "Client", "Road 1", "Road", location,
                System.currentTimeMillis(), photo, null, "g1", 1, false, true, false, 2005);
        Intent intent = shadowOf(home).getNextStartedActivity();
        Activity form = Robolectric.buildActivity(SubmitAttendFormActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.et_add_remark)).setText(remark);
        form.findViewById(R.id.btnAttendStateBtn).performClick();
        await(() -> form.isFinishing() ? form : null);
        return form;
    }

    /**
     * Writes a 16 by 16 JPEG to the same file on every call and returns its absolute path for the
     * form to read.
     */
    private static String picture() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clock.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getAbsolutePath();
    }

    @Test
    public void anOutsideClockInIsSentWithItsPlaceAndReturnsItsApprovalStatus() throws Exception {
        // Clock type 400 with a location is sent with sign source OUT, and the result intent
        // carries approval status 1.
        ShadowActivity form = shadowOf(submit(400, new YZJLocation(31.25, 121.5), null, "visiting"));
        assertEquals(Activity.RESULT_OK, form.getResultCode());
        assertEquals(1, form.getResultIntent().getIntExtra("approval_status", -1));
        JSONObject record = AppServer.get().attend.records.get("ann").get(0);
        assertEquals("OUT", record.getString("signSource"));
        assertEquals("visiting", record.getString("remark"));
    }

    @Test
    public void aPhotoClockInUploadsThePhotoFirst() throws Exception {
        // Clock type 401 with a photo and no location is sent with sign source PHOTO after the
        // photo is uploaded.
        ShadowActivity form = shadowOf(submit(401, null, picture(), "at the client"));
        assertEquals(Activity.RESULT_OK, form.getResultCode());
        JSONObject record = AppServer.get().attend.records.get("ann").get(0);
        assertEquals("PHOTO", record.getString("signSource"));
        assertEquals(1, record.getJSONArray("photoIds").length());
        assertEquals("at the client", record.getString("remark"));
    }

    @Test
    public void offlineThePhotoClockInIsKeptForLaterUpTo200() throws Exception {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the form treat itself as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        // The starting count is read first, so the check holds whatever the store already
        // contains.
        int kept = AttendConfigStore.getOfflinePhotoRecords().size();
        ShadowActivity form = shadowOf(submit(401, null, picture(), "no signal"));
        assertEquals("offline_photo", form.getResultIntent().getStringExtra("extra_save_clock_type"));
        List<?> records = AttendConfigStore.getOfflinePhotoRecords();
        assertEquals(kept + 1, records.size());
        // No record may reach the server. getOrDefault covers the case where the user has no entry
        // at all.
        assertTrue(AppServer.get().attend.records.getOrDefault("ann", List.of()).isEmpty());

        // no more than 200 are kept: the next one is refused and the form stays
        for (int i = records.size(); i < 200; i++) {
            SAOfflinePhotoEntity record = new SAOfflinePhotoEntity();
            record.setClockId("kept-" + i);
            AttendConfigStore.saveOfflinePhotoRecord(record);
        }
        Activity home = Robolectric.setupActivity(Activity.class);
        SubmitAttendFormActivity.start(home, 401, 1, null, null, null, null, System.currentTimeMillis(), picture(),
                null, "g1", 1, false, true, false, 2005);
        Activity full = Robolectric.buildActivity(SubmitAttendFormActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        ((EditText) full.findViewById(R.id.et_add_remark)).setText("one more");
        full.findViewById(R.id.btnAttendStateBtn).performClick();
        // One idle is enough to show the refusal. The form must stay open and the store must still
        // hold 200.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(full.isFinishing());
        assertEquals(200, AttendConfigStore.getOfflinePhotoRecords().size());
    }
}
