/*
 * Drives the care-mode screen through its confirm dialog, then checks the state the CareManager
 * singleton is left in. Clicking the switch only shows a dialog; care turns on and sign-in starts
 * only once the dialog's right button is pressed. With care on, resources get a scaled density 1.3
 * times the system's, and assistZoom turns 10 into 13. Toggling care again brings 10 back.
 */
package com.galvonex.care;

import android.app.Dialog;
import android.content.res.Resources;
import android.widget.TextView;

import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.care.service.ICareService;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import caremode.CareManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Care mode: the switch, once confirmed, turns care on and restarts at sign-in; care zooms text. */
@RunWith(RobolectricTestRunner.class)
public class CareMainActivityTest {

    @Test
    public void confirmedSwitchTurnsCareOnAndRestarts() {
        CareMainActivity activity = Robolectric.buildActivity(CareMainActivity.class).setup().get();
        assertEquals(activity.getString(R.string.care_title), ((TextView) activity.findViewById(R.id.titlebar_title)).getText().toString());
        activity.findViewById(R.id.bt_switch).performClick();
        // Runs posted main-thread work so the confirm dialog is showing before it is looked up;
        // care must still be off at this point.
        ShadowLooper.idleMainLooper();
        assertFalse(CareManager.INSTANCE.isCareOpened());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.mydialog_btn_right).performClick();

        assertTrue(CareManager.INSTANCE.isCareOpened());
        assertEquals(LoginActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        Resources resources = activity.getResources();
        // Applies the care scaling to this activity's resources; the expected value is measured
        // against the system display metrics.
        CareManager.INSTANCE.assistResource(resources, null);
        assertEquals(Resources.getSystem().getDisplayMetrics().scaledDensity * 1.3f, resources.getDisplayMetrics().scaledDensity, 0.001f);
        assertEquals(13f, ICareService.Companion.getInstance().assistZoom(10f, 1.3f), 0.001f);

        CareManager.INSTANCE.toggleCare();
        assertEquals(10f, ICareService.Companion.getInstance().assistZoom(10f, 1.3f), 0.001f);
    }

    @Test
    public void demoShowsTheCareText() {
        CareDemoActivity activity = Robolectric.buildActivity(CareDemoActivity.class).setup().get();
        assertTrue(shadowOf(activity.getWindow().getDecorView()).innerText().contains(activity.getString(R.string.care_desc)));
    }
}
