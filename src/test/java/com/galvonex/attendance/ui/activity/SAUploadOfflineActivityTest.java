/*
 * Checks that SAUploadOfflineActivity uploads photo clock-ins kept in AttendConfigStore while
 * offline. Each test signs a user in against the in-process AppServer and sets a group that allows
 * photo clock-ins. It stores records as the clock-in form does, then taps upload and waits for the
 * toast that reports the batch. Success empties the store and puts each record on the server with
 * its original time and uploaded photo ids. A refused upload keeps the record with a changed
 * status.
 */
package com.galvonex.attendance.ui.activity;

import android.graphics.Bitmap;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.account.login.request.LoginRequest;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import appserver.AppServer;
import xg.AttendConfigStore;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * In paused looper mode, main-thread work runs only when the test idles the looper, so the helpers
 * idle explicitly.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SAUploadOfflineActivityTest {

    @Before
    public void signIn() throws Exception {
        AppServer.start();
        AppServer.get().addUser("ann", "pw");
        // A real login request gives the token pair that the network layer signs later calls with.
        JSONObject user = NetManager.getInstance().performRequest(new LoginRequest("ann", "pw", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(user.getString("token"), user.getString("tokenSecret"));
        AppServer.get().attend.group = new JSONObject("{groupId:'g1',groupVersion:1,canSignPhoto:true}");
        // Records are cleared so counts and list indices start at zero.
        AppServer.get().attend.records.clear();
    }

    /** A photo clock-in taken offline, as the clock-in form keeps it. */
    private static void takenOffline(String id, long time) throws Exception {
        // A small JPEG is written to app storage, because the upload reads the photo from its
        // local path.
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), id + ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        SAOfflinePhotoEntity record = new SAOfflinePhotoEntity();
        record.setClockId(id);
        record.setGroupId("g1");
        record.setGroupVersion(1);
        record.setActionType("IN");
        record.setClockInTime(time);
        record.setRemark("no signal");
        record.setLocalPathList(new ArrayList<>(Collections.singletonList(photo.getPath())));
        // The record is kept through the same store that the upload screen reads.
        AttendConfigStore.saveOfflinePhotoRecord(record);
    }

    /**
     * Idles and sleeps in 10 ms steps, at most 500 times, so it stops at the first toast or after
     * about 5 seconds.
     */
    private static void idleUntilToast() throws InterruptedException {
        for (int i = 0; i < 500 && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void theKeptClockInsAreUploadedWithTheirTimeAndLeaveTheStore() throws Exception {
        takenOffline("c1", 1_700_000_000_000L);
        // The second record is 600000 ms, ten minutes, after the first.
        takenOffline("c2", 1_700_000_600_000L);
        SAUploadOfflineActivity activity = Robolectric.buildActivity(SAUploadOfflineActivity.class).setup().get();
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recordRV)).getAdapter().getItemCount());

        activity.findViewById(R.id.btnUpload).performClick();
        idleUntilToast();
        // The success tip is formatted with the number uploaded, 2.
        assertEquals(activity.getString(R.string.sa_rescue_task_all_success_tip, 2), ShadowToast.getTextOfLatestToast());
        List<JSONObject> stored = AppServer.get().attend.records.get("ann");
        assertEquals(2, stored.size());
        // The first stored record carries the first kept time, so uploads keep the store's order
        // and the original clock-in time.
        assertEquals(1_700_000_000_000L, stored.get(0).getLong("clockInTime"));
        assertEquals("PHOTO", stored.get(0).getString("signSource"));
        // The photo is uploaded before the record, so its returned id must name a file the server
        // holds.
        String photoId = stored.get(0).getJSONArray("photoIds").getString(0);
        assertEquals(true, AppServer.get().attend.files.containsKey(photoId));
        assertEquals(0, AttendConfigStore.getOfflinePhotoRecords().size());
    }

    @Test
    public void aRefusedClockInStaysKeptAsFailed() throws Exception {
        // With no group on the server, the clock-in is refused.
        AppServer.get().attend.group = null;
        takenOffline("c3", 1_700_000_000_000L);
        SAUploadOfflineActivity activity = Robolectric.buildActivity(SAUploadOfflineActivity.class).setup().get();
        activity.findViewById(R.id.btnUpload).performClick();
        idleUntilToast();
        // The failure tip takes three counts, here 1, 1 and 0, and the kept record's upload status
        // becomes 4.
        assertEquals(activity.getString(R.string.sa_rescue_task_has_failed_tip, 1, 1, 0), ShadowToast.getTextOfLatestToast());
        assertEquals(4, AttendConfigStore.getOfflinePhotoRecords().get(0).getUploadStatus());
    }
}
