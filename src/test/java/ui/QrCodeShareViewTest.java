/*
 * Drives the QR share screen under Robolectric against the in-process AppServer. Each test signs
 * in its own user and opens the screen with an intent extra that picks the group, company or
 * personal code. It then waits for the code image, clicks controls and polls for the text or toast
 * they leave. The helper open() sets the order: server state, sign-in, device-side group, then the
 * activity.
 */
package ui;

import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.im.forward.activity.ForwardingSelectActivity;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The QR share screen: a kept group's (its header counting its members) and the company's codes from the server, stopped and loaded again, saved, shared. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeShareViewTest {

    /**
     * The person id is "p-" plus the user name and the enterprise id is "e-" plus the name, so
     * each test's server records stay apart from the others'.
     */
    private static QrCodeShareView open(String user, Intent intent) throws Exception {
        AppServer.start();
        // The company entry is keyed by the same enterprise id that the user carries, and its
        // networkName "Acme" is the title the invite code expects.
        AppServer.get().load(new JSONObject().put("users", new JSONArray().put(new JSONObject().put("userName", user)
                        .put("password", "pw").put("id", "p-" + user).put("eid", "e-" + user)))
                .put("companies", new JSONObject().put("e-" + user, new JSONObject().put("networkName", "Acme"))));
        TestUsers.signInApp(user);
        AppServer.get().chat.addGroup("qg-" + user, 2, "p-" + user, "p-bob");
        com.dornemex.eas.eclite.model.PersonDetail bob = new com.dornemex.eas.eclite.model.PersonDetail();
        bob.id = "p-bob";
        com.melvenix.android.dao.PersonDao.getInstance().savePersons(java.util.Collections.singletonList(bob), false);
        com.dornemex.eas.eclite.model.Group kept = new com.dornemex.eas.eclite.model.Group();
        kept.groupId = "qg-" + user;
        kept.groupName = "North";
        kept.paticipantIds = java.util.Collections.singletonList("p-bob");
        // The group is written to the device database with the name North and bob as its one
        // listed participant, and the header is later expected to read "North (2)".
        new com.melvenix.android.dao.XTMessageDataHelper(null).updateGroup(kept);
        com.dornemex.eas.eclite.cache.Cache.removeGroup(kept.groupId); // kept on the device only, as after a new start
        // setup() runs create, start and resume, but the code image arrives later, so open() polls
        // until the ImageView has a drawable before any test reads the screen.
        QrCodeShareView screen = Robolectric.buildActivity(QrCodeShareView.class, intent).setup().get();
        TestUsers.await(() -> ((ImageView) screen.findViewById(R.id.qr_share_code)).getDrawable() != null);
        return screen;
    }

    private static String text(QrCodeShareView screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheGroupsCodeThenStopsItAndLoadsItAgain() throws Exception {
        QrCodeShareView screen = open("qann", new Intent().putExtra("intent_groupId", "qg-qann"));
        // Only the validity line's prefix, up to the bracket after the seven-day period, is
        // compared.
        assertEquals("North (2)", text(screen, R.id.qr_share_title));
        assertTrue(text(screen, R.id.qr_share_validity).startsWith("该二维码7天内("));

        // Refresh is clicked only after the switch label has turned to the enable wording, so the
        // reload sees the code already stopped and the validity line reports it disabled.
        screen.findViewById(R.id.qr_share_switch).performClick();
        TestUsers.await(() -> "启用二维码".equals(text(screen, R.id.qr_share_switch)));
        screen.findViewById(R.id.qr_share_refresh).performClick();
        TestUsers.await(() -> "该二维码已停用".equals(text(screen, R.id.qr_share_validity)));
        assertEquals("该二维码已停用", text(screen, R.id.qr_share_validity));
        assertEquals("启用二维码", text(screen, R.id.qr_share_switch));
    }

    @Test
    public void savesTheCompanysCodeOnceToTheGallery() throws Exception {
        QrCodeShareView screen = open("qbea", new Intent().putExtra("intent_is_from_invite_qrcode", true));
        assertEquals("Acme", text(screen, R.id.qr_share_title));
        assertTrue(text(screen, R.id.qr_share_description).startsWith("该二维码20"));

        // The second click on the same image must produce the already-exists toast instead of a
        // second saved toast, so one image is saved once.
        screen.findViewById(R.id.qr_share_save).performClick();
        TestUsers.await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("图片已保存到相册", ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.qr_share_save).performClick();
        TestUsers.await(() -> "图片已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("图片已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesTheUsersOwnCodeToWeChatAndIntoAChat() throws Exception {
        QrCodeShareView screen = open("qcid", new Intent().putExtra("intent_is_from_person_qrcode", true));
        screen.findViewById(R.id.qr_share_button).performClick();
        TestUsers.await(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        // The test checks that the forwarding intent's EXTRA_STREAM path is an existing file, so
        // the code image must be written before ForwardingSelectActivity is started.
        screen.findViewById(R.id.qr_share_forward).performClick();
        TestUsers.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent forward = shadowOf(screen).getNextStartedActivity();
        assertEquals(ForwardingSelectActivity.class.getName(), forward.getComponent().getClassName());
        assertTrue(new File(((Uri) forward.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).isFile());
    }

    /** An external group that the device does not keep shares its link to WeChat all the same. */
    @Test
    public void sharesAnExternalGroupThatTheDeviceDoesNotKeep() throws Exception {
        // This group is added to the server before open(). open() calls start() again, which
        // reuses the running server, and writes only its own qg- group to the device, so this
        // group exists on the server alone.
        AppServer.start();
        AppServer.get().chat.addGroup("qx-qdan_ext", 2, "p-qdan", "p-bob");
        QrCodeShareView screen = open("qdan", new Intent().putExtra("intent_groupId", "qx-qdan_ext"));
        screen.findViewById(R.id.qr_share_button).performClick();
        TestUsers.await(() -> "未安装微信".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }
}
