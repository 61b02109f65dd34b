/*
 * Runs the device list screen against the in-process AppServer with two sessions for one user. The
 * test logs the other session out through the row's logout button and the action sheet, then
 * deletes its row through the title bar's delete mode. Each server round trip is waited for with
 * TestUsers.await rather than a single idle. The two helpers scan only the rows the RecyclerView
 * has laid out, and both return null when no row matches.
 */
package com.galvonex.account.safe;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ten.cyzj.R;

import com.melvenix.android.data.prefs.UserPrefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The account's devices: each sign-in is listed; another device is logged out, then deleted. */
@RunWith(RobolectricTestRunner.class)
public class ManageDevicesActivityTest {

    @Test
    public void logsOutAndDeletesAnotherDevice() throws Exception {
        // The app session and a second session for the same user give the list exactly two rows,
        // so the wait can test for a count of 2.
        TestUsers.signInApp("dev");
        String other = TestUsers.signIn("dev").getString("token");
        ManageDevicesActivity activity = Robolectric.buildActivity(ManageDevicesActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_devices);
        TestUsers.await(() -> list.getChildCount() == 2);
        // The test expects only the other device's row to show a logout button, so the first
        // visible one is that device.
        View otherRow = rowWithLogout(list);

        otherRow.findViewById(R.id.tv_device_logout).performClick();
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((ViewGroup) sheet.findViewById(R.id.action_items)).getChildAt(0).performClick();
        // Both conditions are awaited, because the server change and the list refresh land
        // separately. A null from rowWithLogout means no row offers logout any more.
        TestUsers.await(() -> !AppServer.get().isSignedIn(other) && rowWithLogout(list) == null);
        assertFalse(AppServer.get().isSignedIn(other));
        assertEquals(activity.getString(R.string.device_logout_success), ShadowToast.getTextOfLatestToast());

        assertEquals(View.VISIBLE, activity.getTitleBar().getTopRightBtn().getVisibility());
        // The top-right button switches the rows into delete mode, which shows their delete icons
        // once the list rebinds.
        activity.getTitleBar().getTopRightBtn().performClick();
        TestUsers.await(() -> deleteShown(list) != null);
        deleteShown(list).performClick();
        TestUsers.await(() -> activity.getString(R.string.device_delete_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppServer.get().contacts.devices.containsKey(other));
        assertEquals(activity.getString(R.string.device_delete_success), ShadowToast.getTextOfLatestToast());
        // Deleting the other device must leave the app's own session signed in.
        assertTrue(AppServer.get().isSignedIn(UserPrefs.getToken()));
    }

    /**
     * Returns the first laid-out row whose logout label is visible, or null if there is none.
     */
    private static View rowWithLogout(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_device_logout).getVisibility() == View.VISIBLE) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the first visible delete icon, not its row, so the caller can click it directly, or
     * null while delete mode is off.
     */
    private static View deleteShown(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View delete = list.getChildAt(i).findViewById(R.id.iv_delete);
            if (delete.getVisibility() == View.VISIBLE) {
                return delete;
            }
        }
        return null;
    }
}
