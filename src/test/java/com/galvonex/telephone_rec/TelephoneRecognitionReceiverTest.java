/*
 * Checks that a ringing call reported through ShadowTelephonyManager brings up an overlay window
 * with the matching person from PersonDao, and that going idle removes it. setUp stores one
 * colleague and two external contacts. Bob and Cid share a number, so ringing from that number
 * showing Bob proves the colleague wins. The looper is paused and windows appear asynchronously,
 * so the test polls with Pushes.runUntil and reads the card from the first view held by the window
 * manager shadow.
 */
package com.galvonex.telephone_rec;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;
import com.ten.cyzj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.push.Pushes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A ringing call that the device reports shows the caller's card from the people on the device: colleagues first, then external contacts. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TelephoneRecognitionReceiverTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        com.melvenix.android.data.prefs.UserPrefs.setToken("t", "s");
        // Grants the draw-over-other-apps permission, which the overlay card needs before it can
        // be added.
        ShadowSettings.setCanDrawOverlays(true);
        PersonDetail bob = person("p-bob", "Bob", "555");
        bob.department = "Sales";
        bob.status = 1;
        bob.sychFlag = 1;
        PersonDetail cid = person("p-cid_ext", "Cid", "555");
        cid.company_name = "Acme";
        PersonDetail dee = person("p-dee_ext", "Dee", "777");
        dee.company_name = "Beta";
        // Both lists go through the same DAO call; only its boolean argument differs between the
        // colleague and the external contacts.
        PersonDao.getInstance().savePersons(Collections.singletonList(bob), false);
        PersonDao.getInstance().savePersons(Arrays.asList(cid, dee), true);
    }

    private static PersonDetail person(String id, String name, String phone) {
        PersonDetail person = new PersonDetail();
        person.id = id;
        person.name = name;
        person.defaultPhone = phone;
        return person;
    }

    private List<View> windows() {
        // Overlay cards are added straight to the window manager, so its shadow's view list is
        // where they appear.
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private String card(int id) {
        // Reads from the first window, which assumes at most one card is shown at a time.
        return ((TextView) windows().get(0).findViewById(id)).getText().toString();
    }

    @Test
    public void ringingShowsTheColleagueBeforeTheExternalContactAndIdleCloses() throws Exception {
        ShadowTelephonyManager phone = Shadow.extract(context.getSystemService(Context.TELEPHONY_SERVICE));
        // The number 555 belongs to both Bob and Cid, so getting Bob and his department proves
        // colleagues are searched before external contacts.
        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
        Pushes.runUntil(() -> !windows().isEmpty());
        assertEquals("Bob", card(R.id.window_phone_recognition_name));
        assertEquals("Sales", card(R.id.window_phone_recognition_department));

        phone.setCallState(TelephonyManager.CALL_STATE_RINGING, "777");
        // The wait includes the name, because the previous card may still be showing when the
        // second call rings.
        Pushes.runUntil(() -> !windows().isEmpty() && "Dee".equals(card(R.id.window_phone_recognition_name)));
        // For an external contact, the department row shows the company name instead.
        assertEquals("Beta", card(R.id.window_phone_recognition_department));

        phone.setCallState(TelephonyManager.CALL_STATE_IDLE, "777");
        Pushes.idle(50);
        // After the idle state, no overlay window may remain.
        assertTrue(windows().isEmpty());
    }
}
