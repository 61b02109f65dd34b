/*
 * Each test signs a user in and seeds the server replacement with that user's name card. It also
 * stores an external profile whose canAdd flag decides the shares. The open helper then shows
 * QrCardActivity and waits until the card's office phone from the server appears. Tests read the
 * card views, decode the QR bitmap with ZXing, or drive the menu dialog, whose first item saves
 * the card image and whose second starts the card editor for a result. The editor test runs
 * EditMyNameCardActivity itself and hands its result back to the card screen by hand.
 */
package app.share;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.contact.EditMyNameCardActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melvenix.android.data.prefs.UserPrefs;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.push.Pushes;
import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The business card: the server's card and its QR code; the shares follow the external-friend setting; the menu saves the card and edits it. */
@RunWith(RobolectricTestRunner.class)
public class QrCardActivityTest {

    private static QrCardActivity open(String user, boolean canAdd) throws Exception {
        TestUsers.signInApp(user);
        // The card has a name, a company and one custom remark of type P, whose value 010-123 is
        // what the screen shows as the office phone.
        AppServer.get().load(new JSONObject().put("nameCards", new JSONObject().put(user, new JSONObject()
                .put("name", "Carl Berg").put("company_name", "Acme").put("customRemarks",
                        new org.json.JSONArray().put(new JSONObject().put("type", "P").put("name", "办公电话").put("value", "010-123"))))));
        // canAdd is the external-friend setting that the shares follow.
        AppServer.get().contacts.extProfiles.put(user, new JSONObject().put("canAdd", canAdd));
        QrCardActivity screen = Robolectric.buildActivity(QrCardActivity.class).setup().visible().get();
        TextView phone = screen.findViewById(R.id.qr_card_official_phone);
        // Waits on the phone field because it is filled from the server's card; the extra idle
        // afterwards lets later work from that reply run too.
        Pushes.runUntil(() -> "010-123".equals(phone.getText().toString()));
        Pushes.idle(500);
        return screen;
    }

    @Test
    public void showsTheServersCardWithItsCodeAndNoSharesWhenNoOneMayAdd() throws Exception {
        QrCardActivity screen = open("carl", false);
        assertEquals("Carl Berg", ((TextView) screen.findViewById(R.id.qr_card_name)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qr_card_code)).getDrawable()).getBitmap());
        // With canAdd false the share view is disabled, and the external-profile flag kept in
        // UserPrefs is false.
        assertFalse(screen.findViewById(R.id.qr_card_wechat).isEnabled());
        assertFalse(UserPrefs.getUserExtProfile());
    }

    @Test
    public void theCodeLinksToTheUsersExternalId() throws Exception {
        AppServer.start();
        // Gives the person cyd the external id x-cyd before the screen asks the server for it.
        AppServer.get().persons.put("cyd", new JSONObject().put("extId", "x-cyd"));
        QrCardActivity screen = open("cyd", true);
        Bitmap code = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.qr_card_code)).getDrawable()).getBitmap();
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // The bitmap's pixels go through ZXing's QRCodeReader, so the test checks the encoded text
        // and not just that a bitmap exists.
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // The link ends with the person's extId, x-cyd, not the user name; the link is also the
        // failure message, so a mismatch shows it.
        assertTrue(link, link.endsWith("?yzjfuntion=profile&id=x-cyd"));
    }

    @Test
    public void theMenuSavesTheCardToTheCameraFolder() throws Exception {
        QrCardActivity screen = open("cleo", true);
        screen.findViewById(R.id.qr_card_more).performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        // The dialog's content view has the button column as its first child, and that column
        // holds the menu items in order.
        ViewGroup items = (ViewGroup) menu.findViewById(android.R.id.content);
        ViewGroup buttons = (ViewGroup) items.getChildAt(0);
        assertEquals("保存图片", ((TextView) buttons.getChildAt(0)).getText().toString());
        buttons.getChildAt(0).performClick();
        // The save finishes asynchronously, so the test waits for the toast before counting files.
        Pushes.runUntil(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        // The saved image must be the only file in DCIM/Camera on external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertTrue(saved != null && saved.length == 1);
    }

    @Test
    public void theEditedCardIsSavedAndShown() throws Exception {
        QrCardActivity screen = open("cora", true);
        screen.findViewById(R.id.qr_card_more).performClick();
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        // Item 1 of the same menu starts the editor.
        buttons.getChildAt(1).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The editor is built from the intent the card screen started for a result, so it gets the
        // same extras.
        EditMyNameCardActivity editor = Robolectric.buildActivity(EditMyNameCardActivity.class, request).setup().get();
        TextView job = editor.findViewById(R.id.edit_namecard_job);
        TextView office = editor.findViewById(R.id.edit_namecard_office_phone);
        // The editor is filled from the server's card, so the test waits for 010-123 before typing
        // over it.
        Pushes.runUntil(() -> "010-123".equals(office.getText().toString()));
        job.setText("Director");
        office.setText("010-456");
        editor.findViewById(R.id.edit_namecard_save).performClick();
        Pushes.runUntil(editor::isFinishing);
        // Robolectric does not link the two activities, so the editor's result code and intent are
        // handed to the card screen by hand.
        shadowOf(screen).receiveResult(request, shadowOf(editor).getResultCode(),
                shadowOf(editor).getResultIntent());
        TextView phone = screen.findViewById(R.id.qr_card_official_phone);
        Pushes.runUntil(() -> "010-456".equals(phone.getText().toString()));

        assertEquals("Director", ((TextView) screen.findViewById(R.id.qr_card_job)).getText().toString());
        // The server's stored card for cora still has the seeded name after the save.
        assertEquals("Carl Berg", AppServer.get().share.nameCards.get("cora").getString("name"));
    }
}
