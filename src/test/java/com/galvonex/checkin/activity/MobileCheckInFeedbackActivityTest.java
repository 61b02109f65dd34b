/*
 * Runs the late check-in feedback screen against the in-process app server with a signed-in user.
 * The first test picks a reason tag, returns a watermarked photo and presses the title bar's right
 * button. It then expects feedback carrying the reason, the check-in id and an uploaded file id,
 * and the screen closing with RESULT_OK. The second test presses the button with no reason and
 * expects only a toast. The looper is paused, so main-thread work runs only when the test idles
 * it.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.checkin.widget.DAFeedbackTagsView;
import com.galvonex.networksdk.network.NetManager;
import com.melvenix.android.domain.ImageUrl;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MobileCheckInFeedbackActivityTest {

    @Before
    public void signIn() throws Exception {
        // Starts the server and logs ann in through NetManager, storing her token and secret so
        // the screen's requests are made as her.
        AppServer.start();
        AppServer.get().addUser("ann", "pw");
        JSONObject user = NetManager.getInstance().performRequest(new LoginRequest("ann", "pw", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(user.getString("token"), user.getString("tokenSecret"));
    }

    /** The screen as the JS op "startSignFeedback" starts it. */
    private MobileCheckInFeedbackActivity open() {
        // Feedback type, check-in record id and the reason tags, which the first test expects to
        // find as buttons.
        Intent intent = new Intent().putExtra("type", "late").putExtra("checkin_id", "r1")
                .putExtra("tags", new ArrayList<>(Arrays.asList("Traffic", "Forgot")));
        ActivityController<MobileCheckInFeedbackActivity> controller =
                Robolectric.buildActivity(MobileCheckInFeedbackActivity.class, intent).setup();
        return controller.get();
    }

    private static void idleUntil(Activity activity) throws InterruptedException {
        // Idles the paused main looper up to 500 times, 10 ms apart, so for about five seconds at
        // most. It returns early once the activity is finishing, which the first test expects
        // after the send.
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aChosenReasonWithAWatermarkedPhotoIsSentAndTheScreenCloses() throws Exception {
        MobileCheckInFeedbackActivity activity = open();
        DAFeedbackTagsView tags = activity.findViewById(R.id.tags_view);
        ((ViewGroup) tags.getChildAt(0)).getChildAt(0).performClick();
        assertEquals("Traffic", ((EditText) activity.findViewById(R.id.et_feedback)).getText().toString());

        // the watermark screen hands back a photo
        File photo = new File(activity.getFilesDir(), "p.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // An 8×8 JPEG gives the upload a real image file to read.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageUrl marked = new ImageUrl(photo.getPath());
        marked.setThumbUrl(photo.getPath());
        // Delivers the photo as the watermark screen's result, under the extra key it is returned
        // with.
        activity.onActivityResult(5, Activity.RESULT_OK, new Intent().putExtra("extra_sign_watermark_photo_source", marked));

        activity.findViewById(R.id.titlebar_btn_right).performClick();
        idleUntil(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        JSONObject sent = AppServer.get().attend.feedback.get(AppServer.get().attend.feedback.size() - 1);
        assertEquals("Traffic", sent.getString("content"));
        assertEquals("r1", sent.getString("checkinId"));
        // fileIds is comma-separated; its first id must be a file the server stored.
        assertTrue(AppServer.get().attend.files.containsKey(sent.getString("fileIds").split(",")[0]));
    }

    @Test
    public void withoutAReasonNothingIsSent() {
        MobileCheckInFeedbackActivity activity = open();
        // Counted first, so the final check shows that nothing new was recorded.
        int before = AppServer.get().attend.feedback.size();
        activity.findViewById(R.id.titlebar_btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.checkin_feedback_toast_reason_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppServer.get().attend.feedback.size());
    }
}
