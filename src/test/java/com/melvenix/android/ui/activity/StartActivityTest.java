/*
 * Runs StartActivity in three states. Without stored consent it first starts StartPrivacyActivity.
 * An OK result from that screen leads to LoginActivity showing PhoneLoginFragment, while a cancel
 * ends the app and starts nothing more. With consent and a token already stored, setup goes
 * straight to HomeMainFragmentActivity. The launcher finishes itself in every one of these cases.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.privacy.StartPrivacyActivity;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import privacy.PrivacyHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher: consent first, then sign-in or, when signed in, home. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * Returns the class name of the next started activity; if none was started,
     * getNextStartedActivity returns null and this throws.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void consentAgreedLeadsToPhoneSignIn() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent consent = shadowOf(start).getNextStartedActivity();
        assertEquals(StartPrivacyActivity.class.getName(), consent.getComponent().getClassName());

        // The consent answer is delivered by hand with no data intent, so only the result code
        // decides the next step.
        shadowOf(start).receiveResult(consent, Activity.RESULT_OK, null);
        Intent login = shadowOf(start).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("PhoneLoginFragment", login.getStringExtra(LoginActivity.EXTRA_SHOW_FRAGMENT));
        assertTrue(start.isFinishing());
    }

    @Test
    public void consentRefusedEndsTheApp() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent consent = shadowOf(start).getNextStartedActivity();
        shadowOf(start).receiveResult(consent, Activity.RESULT_CANCELED, null);
        assertTrue(start.isFinishing());
        // The consent intent was already taken off the queue, so null here shows that a refusal
        // starts nothing else.
        assertNull(shadowOf(start).getNextStartedActivity());
    }

    @Test
    public void restartWhenSignedInGoesHome() {
        // Consent and a token must both be stored before the launcher is built, because it picks
        // its next screen during setup.
        PrivacyHelper.agree();
        UserPrefs.setToken("t", "s");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(HomeMainFragmentActivity.class.getName(), started(start));
        assertTrue(start.isFinishing());
    }
}
