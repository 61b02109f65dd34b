/*
 * Follows the cast entry points across mirroring states. When idle, the local scheme "cast" opens
 * the help screen. While mirroring, the routed cast icon shows itself selected and opens the
 * in-progress screen. A broadcast of the screen receiver's action ends mirroring in both managers,
 * shows a toast and sends the scheme back to help. The looper is paused, so posted work runs only
 * when the test idles it.
 */
package com.galvonex.cast.delegate;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.cast.connected.CastConnectedActivity;
import com.galvonex.cast.connected.CastScreenReceiver;
import com.galvonex.cast.help.CastHelpActivity;
import com.galvonex.cast.widget.CastIconView;
import com.galvonex.delegate.DelegateHelper;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import app.router.ProxyTable;
import castcore.CastManager;
import castkit.CastStatusManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CastEntryTest {

    private FragmentActivity activity;

    @After
    public void tearDown() throws Exception {
        CastManager.getInstance().stopMirror();
        activity.finish();
        // The status and its mirror listener belong to this test's application.
        Field instance = CastStatusManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulls the static singleton so the next test builds a fresh status manager; clearing the
        // listener list drops the mirror listeners this test registered.
        instance.set(null, null);
        Field listeners = CastManager.class.getDeclaredField("listeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(CastManager.getInstance())).clear();
    }

    @Test
    public void theCastSchemeAndIconOpenTheHelpOrTheCastInProgressUntilABroadcastStopsIt() throws Exception {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(DelegateHelper.INSTANCE.parseLocalScheme(activity, "cast", new JSONObject()));
        assertEquals(CastHelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Any scheme name other than "cast" is not handled and gives false.
        assertFalse(DelegateHelper.INSTANCE.parseLocalScheme(activity, "other", new JSONObject()));

        CastManager.getInstance().startMirror(new LelinkServiceInfo("Room TV"));
        // The icon is made from the router table's entry for CastIconView, with this activity as
        // its context.
        View icon = (View) ProxyTable.ROUTES.get(CastIconView.class).newInstance(activity);
        activity.setContentView(icon);
        assertTrue(icon.isSelected());
        icon.performClick();
        assertEquals(CastConnectedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.sendBroadcast(new Intent(CastScreenReceiver.getAction()));
        // The broadcast is delivered only when the paused main looper is idled, so the state
        // checks must come after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(CastManager.getInstance().isMirroring());
        assertFalse(CastStatusManager.getInstance().isMirroring());
        assertEquals("Casting has stopped", ShadowToast.getTextOfLatestToast());
        // After the stop, the scheme leads to help again rather than to the cast in progress.
        assertTrue(DelegateHelper.INSTANCE.parseLocalScheme(activity, "cast", new JSONObject()));
        assertEquals(CastHelpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
