/*
 * Builds HomeMainFragmentActivity and checks that its current fragment is a WorkBenchFragment
 * added under the workbench menu type's static key. It also checks that getHomeActivity returns
 * this live instance, and that the static reset finishes it and clears that reference.
 */
package com.melvenix.android.ui.fragment;

import com.galvonex.ui.fragment.app.WorkBenchFragment;
import com.melvenix.android.ui.homemain.menu.MenuType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The home screen hosts the workbench, and its static members reach the live home screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeMainFragmentActivityTest {
    @Test
    public void hostsTheWorkbenchAndResets() {
        HomeMainFragmentActivity home = Robolectric.buildActivity(HomeMainFragmentActivity.class).setup().get();
        assertTrue(home.getCurrentFragment() instanceof WorkBenchFragment);
        // assertSame proves the fragment found by tag is the very object the activity reports as
        // current.
        assertSame(home.getCurrentFragment(), home.getSupportFragmentManager().findFragmentByTag(MenuType.WORKBENCH.getStaticKey()));
        assertSame(home, HomeMainFragmentActivity.getHomeActivity());

        HomeMainFragmentActivity.reset();
        assertTrue(home.isFinishing());
        // After reset the static getter returns null, so callers of getHomeActivity must allow for
        // null.
        assertNull(HomeMainFragmentActivity.getHomeActivity());
    }
}
