/*
 * Fills the app-centre cache with one category of three apps that differ only in support type. It
 * then checks AppNavigator.isAppHidden: the apps of types -1 and 5 are shown, the app of type 2 is
 * hidden, and an unknown empty id is not hidden.
 */
package bridge;

import com.galvonex.newappcenter.data.AppSortedEntity;
import com.galvonex.room.appcenter.AppEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.appcenter.AppCenterCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppNavigatorTest {

    @Before
    public void setUp() {
        // Gives the shared context holder the test application before the cache and navigator use
        // it.
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
    }

    private static AppEntity app(String id, int supportType) {
        AppEntity app = new AppEntity();
        app.setAppId(id);
        app.setSupportType(supportType);
        return app;
    }

    @Test
    public void onlyMobileAppsOfTheAppCentreCountAsShown() throws InterruptedException {
        AppSortedEntity category = new AppSortedEntity();
        category.getApps().add(app("any", -1));
        category.getApps().add(app("mobile", 5));
        category.getApps().add(app("desktop", 2));
        AppCenterCache.INSTANCE.cacheCategories(Collections.singletonList(category));
        // Polls for up to about two seconds, since the count may reach 2 only after
        // cacheCategories has returned.
        for (int i = 0; i < 100 && AppCenterCache.INSTANCE.getAppCount() < 2; i++) {
            Thread.sleep(20);
        }
        // Two of the three apps count; the one with support type 2 is left out.
        assertEquals(2, AppCenterCache.INSTANCE.getAppCount());
        assertFalse(AppNavigator.isAppHidden("any"));
        assertFalse(AppNavigator.isAppHidden("mobile"));
        assertTrue(AppNavigator.isAppHidden("desktop"));
        // An empty id, which no cached app has, is not reported as hidden.
        assertFalse(AppNavigator.isAppHidden(""));
    }
}
