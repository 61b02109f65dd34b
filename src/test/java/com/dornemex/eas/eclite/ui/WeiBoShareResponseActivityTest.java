package com.dornemex.eas.eclite.ui;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeiBoShareResponseActivityTest {

    /** A cancelled share is told with a toast and broadcast as errCode -2 from weibo. */
    @Test
    public void broadcastsTheCancelledShare() {
        Intent answer = new Intent().putExtra("errCode", 1).putExtra("transaction", "t1");
        Activity activity = Robolectric.buildActivity(WeiBoShareResponseActivity.class, answer).setup().get();

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent result = sent.get(sent.size() - 1);
        assertEquals("com.galvonex.share.invitejoingroup", result.getAction());
        assertFalse(result.getBooleanExtra("isSuccess", true));
        assertEquals(-2, result.getIntExtra("extra_errCode", 0));
        assertEquals("t1", result.getStringExtra("extra_transaction"));
        assertEquals("weibo", result.getStringExtra("extra_share_from"));
        assertEquals("Share cancelled", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
