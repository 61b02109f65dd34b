/*
 * Opens the external-friend privacy screen as the signed-in user "ext" and checks the in-process
 * server's records after each step. Both checks wait on asynchronous requests with
 * TestUsers.await. switchOf finds the Switch inside a settings row.
 */
package com.galvonex.contact.extfriends;

import android.view.ViewGroup;
import android.widget.Switch;

import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import app.prefs.AppPrefs;
import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Privacy of external friends: adding is turned off on open; the group-agree switch reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class AddExtFriendPermissonActivityTest {

    @Test
    public void opensWithAddingOffAndSendsTheAgreeSwitch() throws Exception {
        TestUsers.signInApp("ext");
        AddExtFriendPermissonActivity activity = Robolectric.buildActivity(AddExtFriendPermissonActivity.class).setup().get();
        // The profile is written by a request the screen sends on opening, so the test waits for
        // it rather than checking at once.
        TestUsers.await(() -> AppServer.get().contacts.extProfiles.containsKey("ext"));
        assertEquals("{\"canAdd\":false,\"needVerify\":true}", AppServer.get().contacts.extProfiles.get("ext").toString());
        Switch permission = switchOf(activity, R.id.layout_add_extfriend_permission);
        assertFalse(permission.isEnabled() || permission.isChecked());

        Switch agree = switchOf(activity, R.id.act_privacy_setting_group_agree);
        agree.performClick();
        // Waits for both the server status and the local pref, since they change asynchronously
        // after the click.
        TestUsers.await(() -> AppServer.get().userStatus.containsKey("ext") && !AppPrefs.getInstance().getBoolean("extGroupNeedAgree", true));
        assertFalse(AppServer.get().userStatus.get("ext").getBoolean("extGroupNeedAgree"));
        assertFalse(AppPrefs.getInstance().getBoolean("extGroupNeedAgree", true));
    }

    private static Switch switchOf(AddExtFriendPermissonActivity activity, int id) {
        ViewGroup row = activity.findViewById(id);
        // Returns the first direct child that is a Switch; throwing when there is none fails the
        // test at this point with a clear message.
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof Switch) {
                return (Switch) row.getChildAt(i);
            }
        }
        throw new AssertionError("no switch");
    }
}
