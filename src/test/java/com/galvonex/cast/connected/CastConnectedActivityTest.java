/*
 * Checks the screen shown while mirroring to a device. It names the device and shows a tip dialog
 * only the first time it opens. Its close button stops mirroring and finishes every open instance.
 * With no active mirror it finishes as soon as it is set up.
 */
package com.galvonex.cast.connected;

import android.widget.TextView;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.ten.cyzj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import castcore.CastManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CastConnectedActivityTest {

    /**
     * CastManager is a shared singleton, so mirroring is stopped after each test to keep the next
     * one from starting mid-cast.
     */
    @After
    public void tearDown() {
        CastManager.getInstance().stopMirror();
    }

    @Test
    public void theScreenNamesTheDeviceTipsOnceAndClosingStopsTheMirror() {
        CastManager.getInstance().startMirror(new LelinkServiceInfo("Room TV"));
        CastConnectedActivity first = Robolectric.buildActivity(CastConnectedActivity.class).setup().get();
        assertEquals("Cast:Room TV", ((TextView) first.findViewById(R.id.cast_act_connected_device)).getText().toString());
        assertNotNull(ShadowDialog.getLatestDialog());
        // Clears the record of shown dialogs, so a null latest dialog below means the second
        // screen showed none.
        ShadowDialog.reset();
        CastConnectedActivity second = Robolectric.buildActivity(CastConnectedActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        second.findViewById(R.id.cast_act_connected_close).performClick();
        assertFalse(CastManager.getInstance().isMirroring());
        assertTrue(second.isFinishing());
        assertTrue(first.isFinishing());
    }

    @Test
    public void withoutAMirrorTheScreenClosesAtOnce() {
        assertTrue(Robolectric.buildActivity(CastConnectedActivity.class).setup().get().isFinishing());
    }
}
