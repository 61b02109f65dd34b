/*
 * Robolectric tests for the screens ChatActivity starts for a result, namely the mention picker,
 * the location picker and the check-in remark, and for what the chat sends once each result comes
 * back. setUp creates the three-member group "picks", clears its server messages, saves Bob and Cy
 * as persons locally and holds the server's list for the group in kept, which tests poll to see
 * what was sent. A test opens the chat, takes the intent it started for a result, builds the
 * screen from that intent and drives it; answer then passes the screen's result code and intent
 * back to the chat through the shadow. The @After reuses ChatActivityTest's finishLoads.
 */
package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.checkin.activity.ChatSelectLocationActivity;
import com.galvonex.checkin.mobilesign.MobileSignAddRemarkActivity;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.location.data.YZJLocation;
import com.melvenix.android.dao.PersonDao;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screens the chat opens for a pick or an entry, each handing its result back to the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatPickScreensTest {
    private List<JSONObject> kept;

    @After
    public void finishLoads() throws Exception {
        new ChatActivityTest().finishLoads();
    }

    @Before
    public void setUp() throws Exception {
        String ann = TestUsers.signInApp("ann").getString("id");
        String bob = TestUsers.signIn("bob").getString("id");
        AppServer.get().chat.addGroup("picks", 2, ann, bob, "p-cy");
        AppServer.get().chat.messages.remove("picks");
        // The persons are saved locally with names so the picker and the mention can show Bob Ng
        // and Cy Ho.
        PersonDetail bobPerson = new PersonDetail();
        bobPerson.id = bob;
        bobPerson.wbUserId = bob;
        bobPerson.name = "Bob Ng";
        PersonDetail cy = new PersonDetail();
        cy.id = "p-cy";
        cy.wbUserId = "p-cy";
        cy.name = "Cy Ho";
        PersonDao.getInstance().savePersons(Arrays.asList(bobPerson, cy), false);
        // computeIfAbsent stores an empty list when none exists, so kept is the very list held
        // under picks and size checks see messages that land there later.
        kept = AppServer.get().chat.messages.computeIfAbsent("picks", g -> new java.util.ArrayList<>());
    }

    /**
     * Waits for the group itself to load with more than one participant id, not just for the
     * message wrapper, before any member pick.
     */
    private static ChatActivity open() throws InterruptedException {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("groupId", "picks")).setup().get();
        TestUsers.await(() -> chat.chatWrapper != null && chat.group != null && chat.group.paticipantIds != null
                && chat.group.paticipantIds.size() > 1);
        return chat;
    }

    /** Hands the screen's result to the chat that started it for one. */
    private static void answer(ChatActivity chat, Intent request, Activity screen) {
        // Asserting that the screen is finishing first makes sure it ended through its own confirm
        // before its result is delivered.
        assertTrue(screen.isFinishing());
        shadowOf(chat).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** "@" lists the other members; with none picked it asks for one; the picked one is mentioned in the sent text. */
    @Test
    public void mentionsThePickedMember() throws Exception {
        ChatActivity chat = open();
        EditText input = chat.findViewById(R.id.chat_bottom_edit_input);
        input.setText("Hi ");
        // The cursor sits after "Hi " at index 3, where the mention is expected to be inserted.
        input.setSelection(3);
        chat.findViewById(R.id.chat_bottom_btn_aite).performClick();
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        AtMemberActivity at = Robolectric.buildActivity(AtMemberActivity.class, request).setup().get();
        ListView list = at.findViewById(R.id.group_member_picker_list);
        // Two rows for a three-member group: the picker lists the other members only.
        assertEquals(2, list.getCount());
        at.findViewById(R.id.group_member_picker_confirm).performClick();
        assertEquals(at.getString(R.string.at_member_none_picked), ShadowToast.getTextOfLatestToast());
        assertFalse(at.isFinishing());
        // The test does not fix the picker's order, so it clicks whichever of the two positions
        // shows Bob Ng.
        shadowOf(list).performItemClick(list.getItemAtPosition(0).equals("Bob Ng") ? 0 : 1);
        at.findViewById(R.id.group_member_picker_confirm).performClick();
        answer(chat, request, at);
        // The mention goes in as @ plus the name and a trailing space.
        assertEquals("Hi @Bob Ng ", input.getText().toString());
        chat.findViewById(R.id.chat_bottom_btn_send).performClick();
        TestUsers.await(() -> kept.size() == 1);
        assertEquals("Hi @Bob Ng ", kept.get(0).getString("content"));
        // notifyTo in the sent param must list only Bob's server id, as a JSON array.
        assertEquals("[\"" + AppServer.get().personId("bob") + "\"]",
                new JSONObject(kept.get(0).getString("param")).getJSONArray("notifyTo").toString());
    }

    /** The location screen finds where the device is, and its Send goes as a location message. */
    @Test
    public void sendsTheDevicesLocation() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Permissions, location services and the GPS provider are enabled, and the fix carries
        // current wall and elapsed timestamps; it reaches the screen only later through
        // simulateLocation.
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLocationEnabled(true);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        ChatActivity chat = open();
        // The chat starts the location screen directly with request code 19, and the test then
        // takes that intent back off the shadow.
        chat.startActivityForResult(new Intent(chat, ChatSelectLocationActivity.class), 19);
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        ChatSelectLocationActivity pick = Robolectric.buildActivity(ChatSelectLocationActivity.class, request).setup().get();
        shadowOf(manager).simulateLocation(fix);
        // select_location_pick stays disabled until the simulated fix reaches the screen, so the
        // test polls for it before clicking.
        TestUsers.await(() -> pick.findViewById(R.id.select_location_pick).isEnabled());
        pick.findViewById(R.id.select_location_pick).performClick();
        answer(chat, request, pick);
        TestUsers.await(() -> kept.size() == 1);
        assertEquals(7, kept.get(0).getInt("msgType"));
        // The param's url is expected to begin with a geo: scheme followed by the latitude 31.25.
        assertTrue(new JSONObject(kept.get(0).getString("param")).getString("url").startsWith("geo:31.25"));
    }

    /** The check-in's place goes to the remark screen, which refuses an empty remark; the place and remark are sent. */
    @Test
    public void sendsTheCheckInRemark() throws Exception {
        ChatActivity chat = open();
        // onLocationSelected(null) starts a screen for a result; the test answers it directly with
        // a YZJLocation under location instead of building that screen.
        chat.onLocationSelected(null);
        YZJLocation place = new YZJLocation(31.25, 121.5);
        place.setFeatureName("Riverside Office");
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("location", place));
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        MobileSignAddRemarkActivity remark = Robolectric.buildActivity(MobileSignAddRemarkActivity.class, request).setup().get();
        // Submitting with the remark still empty shows a toast and keeps the screen open.
        remark.findViewById(R.id.mobile_sign_submit).performClick();
        assertEquals(remark.getString(R.string.mobile_sign_remark_empty), ShadowToast.getTextOfLatestToast());
        assertFalse(remark.isFinishing());
        ((EditText) remark.findViewById(R.id.mobile_sign_remark)).setText("Visiting a client");
        remark.findViewById(R.id.mobile_sign_submit).performClick();
        answer(chat, request, remark);
        // Two messages are expected: first the place's feature name, then the remark text.
        TestUsers.await(() -> kept.size() == 2);
        assertEquals("Riverside Office", kept.get(0).getString("content"));
        assertEquals("Visiting a client", kept.get(1).getString("content"));
    }
}
