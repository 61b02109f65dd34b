/*
 * Checks two portal behaviours. The team's server config flag workbenchContentSameHeight decides
 * PortalConfigHelper's same-height answer. DelegateHelper's scheme parsing claims a portal link
 * and opens the home activity for it, while declining an ordinary web link.
 */
package com.galvonex.portal;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.delegate.DelegateHelper;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.TeamConfig;
import appserver.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portal's delegates as the router table hands them to DelegateHelper. */
@RunWith(RobolectricTestRunner.class)
public class PortalDelegatesTest {

    @Before
    public void setUp() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void theTeamsParametersSetTheCardsOneHeight() throws Exception {
        // A value of 1 gives true, and a config without the key gives false, so a missing key
        // resets the flag.
        TeamConfig.applyServerConfig(new JSONObject().put("workbenchContentSameHeight", 1));
        assertTrue(PortalConfigHelper.INSTANCE.isContentSameHeight());
        TeamConfig.applyServerConfig(new JSONObject());
        assertFalse(PortalConfigHelper.INSTANCE.isContentSameHeight());
    }

    @Test
    public void aPortalSchemeOpensTheWorkbenchOnThatPortal() throws Exception {
        AppServer.start();
        // The link's portalId refers to this portal on the server.
        AppServer.get().portals.put("p7", new JSONObject().put("name", "Sales"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A plain https link is not claimed.
        assertFalse(DelegateHelper.INSTANCE.parseNormalScheme(activity, Uri.parse("https://news.example/a")));
        // Returns true at once, but the activity starts later, so the loop below polls for it.
        assertTrue(DelegateHelper.INSTANCE.parseNormalScheme(activity, Uri.parse("cloudhub://portal?portalId=p7")));
        Intent started = null;
        // Polls up to 500 rounds, idling the looper and sleeping 10 ms each time.
        for (int i = 0; i < 500 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Thread.sleep(10);
        }
        assertEquals(HomeMainFragmentActivity.class.getName(), started.getComponent().getClassName());
    }
}
