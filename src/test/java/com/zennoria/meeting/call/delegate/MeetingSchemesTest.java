/*
 * Exercises the meeting routes and DelegateHelper's scheme parsers against a fake app server.
 * setUp signs ann in through Pushes, adds bob for invitations and clears the server's rooms before
 * each test. Most tests fire a route or scheme, then openedRoom waits for MeetingActivity and
 * returns the single room the server created, whose type, title and invitees are checked. Other
 * tests check that a missing type opens CallDialogFragment, that unknown schemes return false,
 * that a refused creation reaches its callback, and how disabled features change feature values
 * and profile actions. The looper is paused, so the tests wait through Pushes.runUntil or
 * Pushes.idle.
 */
package com.zennoria.meeting.call.delegate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.delegate.DelegateHelper;
import com.zennoria.meeting.call.CallDialogFragment;
import com.zennoria.meeting.call.request.MeetingCtoModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.meetingroom.MeetingActivity;
import app.push.Pushes;
import appserver.AppServer;
import appserver.MeetingRooms;
import locator.ServiceLocator;
import sk.CallbackNormalSchemeDelegate;
import sk.UserInfoActionDelegate;
import sk.UserInfoActionParams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeetingSchemesTest {

    /**
     * Host activity built fresh in setUp; routes and dialogs attach to it, and tearDown finishes
     * it.
     */
    private FragmentActivity activity;
    private String bob;

    @Before
    public void setUp() throws Exception {
        Pushes.signIn("ann");
        AppServer.get().addUser("bob", "pw");
        // Bob's person id is what the routes take in userIds and what room invitees hold.
        bob = AppServer.get().personId("bob");
        // Clearing the rooms lets openedRoom's count of exactly one refer only to this test's
        // creation.
        AppServer.get().meetingRooms.rooms.clear();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        activity.finish();
    }

    /** Waits for the one room that the app opens on the server, and for the meeting screen. */
    private MeetingRooms.Room openedRoom() throws Exception {
        // peek leaves the intent queued, so the next line can still take it with
        // getNextStartedActivity.
        Pushes.runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent meeting = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals(1, AppServer.get().meetingRooms.rooms.size());
        // With exactly one room on the server, the first value is the one just created.
        return AppServer.get().meetingRooms.rooms.values().iterator().next();
    }

    @Test
    public void theCreateLiveRouteOpensALiveRoomWithItsInvitees() throws Exception {
        // userIds carries bob's id, and the created room must list him as its only invitee.
        ServiceLocator.route(activity, "cloudhub://createLive?title=Launch&userIds=" + bob, new Bundle(), null);
        MeetingRooms.Room room = openedRoom();
        assertEquals(MeetingCtoModel.TYPE_LIVE, room.meetingType);
        assertEquals("Launch", room.title);
        assertEquals(Arrays.asList(bob), new ArrayList<>(room.invitees));
    }

    @Test
    public void aChatLinkStartsTheNamedKindWithTheGroupOrAsksForIt() throws Exception {
        Group group = new Group();
        group.groupId = "g1";
        group.groupName = "Team";
        group.paticipantIds = Arrays.asList(bob);
        // type=3 yields an audio room, and bob, the group's participant, ends up invited.
        assertTrue(DelegateHelper.INSTANCE.parseChatScheme(activity, Uri.parse("cloudhub://callmeetingapp?type=3"), group, null));
        MeetingRooms.Room room = openedRoom();
        assertEquals(MeetingCtoModel.TYPE_AUDIO, room.meetingType);
        assertTrue(room.invitees.contains(bob));

        // An unknown type, 9, makes the parser return false.
        assertFalse(DelegateHelper.INSTANCE.parseChatScheme(activity, Uri.parse("cloudhub://callmeetingapp?type=9"), group, null));
        // Without a type the parser still returns true but asks instead: after idling, a
        // CallDialogFragment is attached under its tag.
        assertTrue(DelegateHelper.INSTANCE.parseChatScheme(activity, Uri.parse("cloudhub://callmeetingapp"), group, null));
        Pushes.idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(CallDialogFragment.TAG) != null);
    }

    @Test
    public void aNormalSchemeCreatesAnAudioMeetingAndRetiredHostsSayNotSupported() throws Exception {
        assertTrue(DelegateHelper.INSTANCE.parseNormalScheme(activity, Uri.parse("cloudhub://createvoicemeeting?userIds=" + bob)));
        assertEquals(MeetingCtoModel.TYPE_AUDIO, openedRoom().meetingType);
        // The voiceMeeting host is still claimed with true but answers with a not-supported toast.
        assertTrue(DelegateHelper.INSTANCE.parseNormalScheme(activity, Uri.parse("cloudhub://voiceMeeting")));
        assertEquals("Audio meeting is no longer supported", ShadowToast.getTextOfLatestToast());
        // An unrelated host makes the parser return false.
        assertFalse(DelegateHelper.INSTANCE.parseNormalScheme(activity, Uri.parse("cloudhub://other")));
    }

    @Test
    public void aCallMeetingLinkOutsideAChatStartsItsTypeOrAsksForIt() throws Exception {
        // The same type values work outside a chat: type=3 yields an audio room with no group
        // given.
        assertTrue(DelegateHelper.INSTANCE.parseNormalScheme(activity, Uri.parse("cloudhub://callmeetingapp?type=3")));
        assertEquals(MeetingCtoModel.TYPE_AUDIO, openedRoom().meetingType);
        assertTrue(DelegateHelper.INSTANCE.parseNormalScheme(activity, Uri.parse("cloudhub://callmeetingapp")));
        Pushes.idle(100);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(CallDialogFragment.TAG) != null);
    }

    @Test
    public void aLocalSchemeCreatesAnAudioMeetingFromJson() throws Exception {
        // Here userIds come as a JSON array rather than a query parameter.
        JSONObject json = new JSONObject().put("title", "Sync").put("userIds", new org.json.JSONArray().put(bob));
        assertTrue(DelegateHelper.INSTANCE.parseLocalScheme(activity, "createvoicemeeting", json));
        assertEquals("Sync", openedRoom().title);
    }

    @Test
    public void aRefusedCreationReachesTheSchemeCallback() throws Exception {
        AppServer.get().meetingRooms.rooms.clear();
        List<CallbackNormalSchemeDelegate.Result> results = new ArrayList<>();
        // The network token and secret are replaced before the call; with them the server creates
        // no room, yet the callback still receives exactly one result.
        com.galvonex.networksdk.network.NetManager.getInstance().setTokenWithSecret("none", "none");
        // The parser returns true at once; the outcome arrives later through the callback, hence
        // the wait below.
        assertTrue(DelegateHelper.INSTANCE.parseCallbackNormalScheme(activity, Uri.parse("cloudhub://createvoicemeeting"), results::add));
        Pushes.runUntil(() -> !results.isEmpty());
        assertEquals(1, results.size());
        assertTrue(AppServer.get().meetingRooms.rooms.isEmpty());
    }

    @Test
    public void featureValuesFollowTheTeamsDisabledFeatures() {
        // live gives 2 by default and 0 once liveMeeting is set to "false", while audio stays 2,
        // so the switch only touches its own feature.
        assertEquals(2, DelegateHelper.INSTANCE.getFeatureValue("live"));
        FeatureConfigsManager.getInstance().put("liveMeeting", "false");
        assertEquals(0, DelegateHelper.INSTANCE.getFeatureValue("live"));
        assertEquals(2, DelegateHelper.INSTANCE.getFeatureValue("audio"));
    }

    @Test
    public void theProfileOffersVoiceThenVideoAndAVoiceCallIsAnAudioMeeting() throws Exception {
        UserInfoActionParams params = new UserInfoActionParams(bob);
        // Actions come in a fixed order, voice first and then video; clicking the first creates an
        // audio room with bob invited.
        List<UserInfoActionDelegate> actions = DelegateHelper.INSTANCE.getSupportUserInfoActionDelegate(params);
        assertEquals("Voice call", actions.get(0).getActionName(params));
        assertEquals("Video call", actions.get(1).getActionName(params));
        actions.get(0).onActionClick(activity, params);
        MeetingRooms.Room room = openedRoom();
        assertEquals(MeetingCtoModel.TYPE_AUDIO, room.meetingType);
        assertTrue(room.invitees.contains(bob));

        // Setting videoMeeting to "0" drops the video action and leaves one; these tests use both
        // "false" and "0" as off values.
        FeatureConfigsManager.getInstance().put("videoMeeting", "0");
        assertEquals(1, DelegateHelper.INSTANCE.getSupportUserInfoActionDelegate(params).size());
    }
}
