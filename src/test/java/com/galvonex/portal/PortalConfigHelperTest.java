/*
 * Exercises the common app list and remembered portal stored by PortalConfigHelper, and
 * PortalLinkHelper's fetch of a portal's details from the local app server. Each test first sets
 * the application context. The last test idles the main looper until the Kotlin callback has
 * delivered the bean.
 */
package com.galvonex.portal;

import com.galvonex.domain.CommonAppBean;
import com.galvonex.portal.js.PortalBean;

import org.junit.Before;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import appserver.AppServer;
import kotlin.Unit;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PortalConfigHelperTest {

    @Before
    public void setUp() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void commonAppsFallBackToTheBuiltInOnes() {
        // Saving an empty list makes the getter return three built-in apps, the first of them with
        // the id checked below.
        PortalConfigHelper.INSTANCE.saveCommonAppList(Collections.emptyList());
        List<CommonAppBean> apps = PortalConfigHelper.INSTANCE.getCommonAppList();
        assertEquals(3, apps.size());
        assertEquals("101091433", apps.get(0).appId);
        CommonAppBean mine = new CommonAppBean();
        mine.appId = "42";
        // A saved non-empty list is returned in place of the built-in ones.
        PortalConfigHelper.INSTANCE.saveCommonAppList(Collections.singletonList(mine));
        assertEquals("42", PortalConfigHelper.INSTANCE.getCommonAppList().get(0).appId);
    }

    @Test
    public void theLastPortalIsRememberedUnlessADefaultIsSet() {
        // With no default portal set, the getter returns the remembered portal.
        PortalConfigHelper.INSTANCE.setDefaultPortalId(null);
        PortalConfigHelper.INSTANCE.rememberLastPortal(PortalBean.createNormalBean("p1"));
        assertEquals("p1", PortalConfigHelper.INSTANCE.getLastPortal().getId());
        PortalBean ignored = PortalBean.createNormalBean("p2");
        ignored.ignoreRememberPortal = true;
        // A portal flagged ignoreRememberPortal leaves the remembered one unchanged.
        PortalConfigHelper.INSTANCE.rememberLastPortal(ignored);
        assertEquals("p1", PortalConfigHelper.INSTANCE.getLastPortal().getId());
        // A default id takes precedence over the remembered portal.
        PortalConfigHelper.INSTANCE.setDefaultPortalId("p3");
        assertEquals("p3", PortalConfigHelper.INSTANCE.getLastPortal().getId());
        // The default id "history" makes the getter return the remembered portal, p1, again.
        PortalConfigHelper.INSTANCE.setDefaultPortalId("history");
        assertEquals("p1", PortalConfigHelper.INSTANCE.getLastPortal().getId());
    }

    @Test
    public void portalInfoComesFromTheServer() throws Exception {
        AppServer.start();
        AppServer.get().portals.put("p9", new JSONObject().put("name", "Sales").put("buName", "East"));
        AtomicReference<PortalBean> got = new AtomicReference<>();
        PortalLinkHelper.INSTANCE.requestPortalInfo("p9", bean -> {
            got.set(bean);
            // The Kotlin function type expects Unit to be returned.
            return Unit.INSTANCE;
        });
        // Up to 500 rounds of 10 ms, about five seconds.
        for (int i = 0; i < 500 && got.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("p9", got.get().getId());
        // The server's "name" becomes the bean's title, and "buName" its buName.
        assertEquals("Sales", got.get().title);
        assertEquals("East", got.get().buName);
    }
}
