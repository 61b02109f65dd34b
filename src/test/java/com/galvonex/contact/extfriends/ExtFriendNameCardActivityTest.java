/*
 * Opens the external-friend name card from an intent that carries a PersonInfo under
 * INTENT_PERSON_INFO, checks the rows it fills, waits for the QR bitmap, and drives the save and
 * share actions. Both tests build the activity through Robolectric's setup(), so the card is
 * filled before any assertion runs. TestUsers.await polls until qrBitmap is set, because the image
 * row's visibility and its click both depend on it.
 */
package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonInfo;
import com.galvonex.account.login.LoginContact;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An external friend's card: remarks fill the rows, the QR code shows, the card is saved once. */
@RunWith(RobolectricTestRunner.class)
public class ExtFriendNameCardActivityTest {

    @Test
    public void showsTheCardWithItsCodeAndSavesIt() throws Exception {
        PersonInfo info = new PersonInfo();
        info.id = "p1";
        info.name = "Ann";
        info.defaultPhone = "123";
        LoginContact dept = new LoginContact();
        // With this remark name, the remark's value is what lands on the department row, so that
        // row must read "Sales".
        dept.name = "部门";
        dept.value = "Sales";
        info.customRemarks = Collections.singletonList(dept);
        Intent intent = new Intent().putExtra(ExtFriendNameCardActivity.INTENT_PERSON_INFO, info);
        ExtFriendNameCardActivity activity = Robolectric.buildActivity(ExtFriendNameCardActivity.class, intent).setup().get();

        // The mobile row puts a label and a full-width colon before the phone. No email was set,
        // so the email row is hidden rather than left blank.
        assertEquals("Mobile：123", ((TextView) activity.findViewById(R.id.tv_mymobile)).getText().toString());
        assertEquals("Sales", ((TextView) activity.findViewById(R.id.tv_mydept)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_myemail).getVisibility());
        TestUsers.await(() -> activity.qrBitmap != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_myqrcode).getVisibility());

        // The first save writes the card as a JPEG named by the person id, "p1.jpg", under
        // DCIM/Camera and toasts success. The toast arrives asynchronously, hence the wait before
        // the file is checked.
        activity.findViewById(R.id.tv_save_namecard).performClick();
        String saved = activity.getString(R.string.contact_picture_save_success);
        TestUsers.await(() -> saved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/p1.jpg").isFile());

        // Saving again finds p1.jpg already there, so the latest toast changes to the exists
        // message.
        activity.findViewById(R.id.tv_save_namecard).performClick();
        String exists = activity.getString(R.string.contact_picture_exist);
        TestUsers.await(() -> exists.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(exists, ShadowToast.getTextOfLatestToast());
    }

    /** The job title shows on its row, and the card is shared under the friend's name. */
    @Test
    public void showsTheJobTitleAndSharesUnderTheFriendsName() throws Exception {
        PersonInfo info = new PersonInfo();
        info.id = "p2";
        info.name = "Bob";
        info.jobTitle = "Buyer";
        ExtFriendNameCardActivity activity = Robolectric.buildActivity(ExtFriendNameCardActivity.class,
                new Intent().putExtra(ExtFriendNameCardActivity.INTENT_PERSON_INFO, info)).setup().get();
        assertEquals("Buyer", ((TextView) activity.findViewById(R.id.tv_myjob)).getText().toString());
        TestUsers.await(() -> activity.qrBitmap != null);
        // Tapping the QR image opens a dialog titled with the friend's name. The wait above makes
        // sure the bitmap exists before the click.
        activity.findViewById(R.id.iv_myqrcode).performClick();
        assertEquals("Bob", String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
    }
}
