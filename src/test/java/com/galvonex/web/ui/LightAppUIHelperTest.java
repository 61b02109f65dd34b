/*
 * Checks how light apps open in the web container. Helper and navigator calls must start
 * WebActivity carrying a serialized "WebParams" extra, and WebActivity must load the URL from
 * those params under their title. Portal links are tested separately: a portal link is handled
 * without starting any screen. The last test covers the values WebParams derives for forceX5 and
 * the menu. Before each test, setUp stores the Robolectric application in AppContextHolder.
 */
package com.galvonex.web.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.portal.PortalLinkHelper;
import com.ten.cyzj.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import bridge.AppNavigator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LightAppUIHelperTest {

    @Before
    public void setUp() {
        // Code under test that reads the global context finds the test application.
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    /**
     * Takes the next started intent from the activity's shadow, asserts it targets WebActivity,
     * and returns its "WebParams" extra. If nothing was started, the intent is null and the call
     * fails.
     */
    private static WebParams startedParams(Activity activity) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        return (WebParams) started.getSerializableExtra("WebParams");
    }

    @Test
    public void goToAppOpensTheWebContainerWithTheAppAndUrl() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The app id " 10801 " carries spaces that must be trimmed to "10801". Request code 7
        // makes this a start for result.
        LightAppUIHelper.goToApp(activity, " 10801 ", "Apps", "https://apps.example/home", 7);
        // The for-result queue is read because only it carries the request code.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        assertEquals(WebActivity.class.getName(), started.intent.getComponent().getClassName());
        WebParams params = (WebParams) started.intent.getSerializableExtra("WebParams");
        assertEquals("10801", params.getAppId());
        assertEquals("https://apps.example/home", params.getUrlParams());
        assertEquals("Apps", params.getTitle());
    }

    @Test
    public void theWebContainerLoadsTheUrlUnderItsTitle() {
        // The intent is built by hand, not through the helper, so the activity is tested on its
        // own params.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a").setTitle("A").build());
        WebActivity activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        android.webkit.WebView webView = activity.findViewById(R.id.web_merge_wv);
        assertEquals("https://apps.example/a", shadowOf(webView).getLastLoadedUrl());
        // The params title becomes the activity title.
        assertEquals("A", activity.getTitle().toString());
    }

    @Test
    public void attendancePageOpensThroughTheAppNavigator() {
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The attendance pages pass (appId, title, path) into (appId, accessToken, from).
        new AppNavigator().openPage(activity, "101091013", "Rules", "https://attend.example/rule");
        WebParams params = startedParams(activity);
        assertEquals("101091013", params.getAppId());
        assertEquals("Rules", params.getTitle());
        assertEquals("https://attend.example/rule", params.getUrlParams());
    }

    @Test
    public void portalLinksAreKeptFromTheWebContainer() {
        // A null URL, a mailto URI and the portal scheme without a portalId are all unhandled. The
        // activities are not set up because no screen should start.
        assertFalse(PortalLinkHelper.INSTANCE.handleUrl(Robolectric.buildActivity(FragmentActivity.class).get(), null));
        assertFalse(PortalLinkHelper.INSTANCE.handlePortalUri(Robolectric.buildActivity(FragmentActivity.class).get(), Uri.parse("mailto:a@b.example")));
        assertFalse(PortalLinkHelper.INSTANCE.handlePortalUri(Robolectric.buildActivity(FragmentActivity.class).get(), Uri.parse("cloudhub://portal")));
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With a portalId, the link is handled (true), yet no activity is started.
        assertTrue(PortalLinkHelper.INSTANCE.handleUrl(activity, "cloudhub://portal?portalId=p1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forcedCoreAndMenuFollowTheAppAndUrl() {
        // The debug URL alone turns forceX5 to TRUE.
        WebParams debug = new WebParams.WebParamsBuilder().setUrlParams("http://debugtbs.qq.com").build();
        assertEquals(Boolean.TRUE, debug.getForceX5());
        // For app id 10137, forceX5 comes out FALSE even though the builder set true, so the app
        // id overrides the setter.
        WebParams app10137 = new WebParams.WebParamsBuilder().setAppId("10137").setForceX5(true).build();
        assertEquals(Boolean.FALSE, app10137.getForceX5());
        // With nothing set, forceX5 stays null rather than false.
        assertNull(new WebParams.WebParamsBuilder().build().getForceX5());
        // The menu shows by default but is hidden once an app id, here "1", is set.
        assertTrue(new WebParams.WebParamsBuilder().build().isShowMenu());
        assertFalse(new WebParams.WebParamsBuilder().setAppId("1").build().isShowMenu());
    }
}
