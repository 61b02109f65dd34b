/*
 * Calls UserSettingAppsRequest.parse directly on JSON strings, with no listener and no network. It
 * checks that a top-level array becomes one entry per category with its apps in body order, and
 * that an object body instead of an array raises ParseException.
 */
package com.galvonex.newappcenter.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.newappcenter.data.AppSortedEntity;
import com.galvonex.room.appcenter.AppEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The app centre's settings list is read category by category, with each category's apps in order. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingAppsRequestTest {

    @Test
    public void readsCategoriesWithTheirApps() throws Exception {
        List<AppSortedEntity> list = new UserSettingAppsRequest(null).parse(
                "[{\"categoryName\":\"Office\",\"apps\":[{\"appId\":\"a1\",\"appName\":\"Mail\"},"
                        + "{\"appId\":\"a2\",\"appName\":\"Drive\",\"hidden\":true}]},"
                        + "{\"categoryName\":\"HR\",\"apps\":[]}]");

        assertEquals(2, list.size());
        assertEquals("Office", list.get(0).getCategoryName());
        List<AppEntity> apps = list.get(0).getApps();
        assertEquals("a1", apps.get(0).getAppId());
        // The first app has no "hidden" field and reads as not hidden.
        assertFalse(apps.get(0).getHidden());
        assertEquals("Drive", apps.get(1).getAppName());
        assertTrue(apps.get(1).getHidden());
        // A category whose apps array is empty is kept, with an empty list rather than being
        // dropped.
        assertTrue(list.get(1).getApps().isEmpty());
    }

    /**
     * The whole parse fails with ParseException rather than returning a partial or empty list.
     */
    @Test(expected = ParseException.class)
    public void aBodyThatIsNoListFailsWhole() throws Exception {
        new UserSettingAppsRequest(null).parse("{\"categoryName\":\"Office\"}");
    }
}
