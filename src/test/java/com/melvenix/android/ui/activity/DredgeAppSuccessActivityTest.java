/*
 * Opens DredgeAppSuccessActivity with a PortalModel extra and checks that its tip text is built
 * from the app name, and that the start button launches WebActivity and finishes the screen.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PortalModel;
import com.galvonex.web.ui.WebActivity;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DredgeAppSuccessActivityTest {

    /** The screen names the opened app, and start opens it and closes the screen. */
    @Test
    public void startOpensTheApp() {
        PortalModel app = new PortalModel();
        app.setAppId("a1");
        app.setAppName("Reports");
        Activity activity = Robolectric.buildActivity(DredgeAppSuccessActivity.class,
                new Intent().putExtra("extra_app_portal", app)).setup().get();
        // The app name leads the tip, so "Reports" gives "Reports is open for your team".
        assertEquals("Reports is open for your team", ((TextView) activity.findViewById(R.id.tv_tip)).getText().toString());

        activity.findViewById(R.id.tv_start).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), opened.getComponent().getClassName());
        // The screen finishes on the same click that starts WebActivity.
        assertTrue(activity.isFinishing());
    }
}
