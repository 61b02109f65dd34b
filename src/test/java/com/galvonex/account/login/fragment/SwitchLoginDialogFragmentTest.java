/*
 * Drives the sign-in screen under Robolectric and checks two rows of the other-ways sheet. Tapping
 * the other-ways entry opens a dialog whose rows sit in its action_items container. The third row
 * switches the account field to the email form, and the first row shows a toast saying WeChat is
 * missing. openSheet is called before each row tap, so every tap reads rows from a freshly opened
 * sheet.
 */
package com.galvonex.account.login.fragment;

import android.view.ViewGroup;
import android.widget.EditText;

import com.galvonex.account.login.activity.LoginActivity;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Other sign-in ways from the sign-in screen: a form is switched; WeChat is not installed here. */
@RunWith(RobolectricTestRunner.class)
public class SwitchLoginDialogFragmentTest {

    @Test
    public void switchesFormOrSaysTheAppIsMissing() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ViewGroup rows = openSheet(activity);
        assertEquals(5, rows.getChildCount());
        rows.getChildAt(2).performClick();
        // The click is handled through the main looper, so it is idled before the hint is read.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.login_account_email), ((EditText) activity.findViewById(R.id.login_account)).getHint().toString());

        openSheet(activity).getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.login_app_not_installed, activity.getString(R.string.login_type_we_chat)), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the sheet and returns the row container of the most recently shown dialog, which is
     * the sheet just opened.
     */
    private static ViewGroup openSheet(LoginActivity activity) {
        activity.findViewById(R.id.login_other).performClick();
        // Without idling, the sheet may not be shown yet, and getLatestDialog could return an
        // older dialog or null.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog().findViewById(R.id.action_items);
    }
}
