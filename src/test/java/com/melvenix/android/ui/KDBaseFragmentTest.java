/*
 * Checks two behaviours of KDBaseFragment inside a bare FragmentActivity under Robolectric. Hiding
 * the fragment through a transaction passes the new hidden flag to each added listener. A local
 * time-zone broadcast reaches onTimezoneChange only after registerTimezoneReceiver has been
 * called. ZoneFragment counts those callbacks so the test can read them.
 */
package com.melvenix.android.ui;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The base fragment: hidden-state listeners and the time-zone broadcast. */
@RunWith(RobolectricTestRunner.class)
public class KDBaseFragmentTest {

    /**
     * Subclass that only counts time-zone callbacks; it is public static so the fragment manager
     * can instantiate it without an outer instance.
     */
    public static class ZoneFragment extends KDBaseFragment {
        int zoneChanges;

        @Override
        public void onTimezoneChange() {
            zoneChanges++;
        }
    }

    @Test
    public void hidingTellsTheListenersAndAZoneChangeReachesARegisteredFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZoneFragment fragment = new ZoneFragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        List<Boolean> hidden = new ArrayList<>();
        // The listener appends each hidden flag it receives, so one hide must leave exactly one
        // true in the list.
        fragment.addHiddenChangedListener(hidden::add);

        activity.getSupportFragmentManager().beginTransaction().hide(fragment).commitNow();
        assertEquals(List.of(true), hidden);

        Intent zone = new Intent("com.galvonex.actions.TIMEZONE_CHANGE");
        LocalBroadcastManager.getInstance(activity).sendBroadcast(zone);
        // LocalBroadcastManager delivers on the main looper, so the looper is idled before
        // counting; this first broadcast is sent before registration and must leave the count at
        // 0.
        ShadowLooper.idleMainLooper();
        assertEquals(0, fragment.zoneChanges);
        fragment.registerTimezoneReceiver();
        LocalBroadcastManager.getInstance(activity).sendBroadcast(zone);
        ShadowLooper.idleMainLooper();
        assertEquals(1, fragment.zoneChanges);
    }
}
