/*
 * Robolectric tests of LiveRenderActivity against the local AppServer and its live SDK rooms.
 * openAs sets up the whole scene: it starts the server, grants media permissions, creates four
 * users with display names, builds the room, signs the user in and waits for their person record.
 * It then opens the screen from a Gson-built LiveCtoModel and returns once the SDK room is entered
 * and the first message is shown. Bob acts from outside the app through raw HTTP calls to the
 * server's /live/im endpoints, made with his own token: join, send and poll. settle gives real
 * time to server replies, while idleFor only advances the paused looper's clock, for countdowns. A
 * test sets alsoIn and maxVideoCount before openAs, calls bobEnters before any Bob helper, and
 * tearDown leaves the SDK room and clears the shared singletons.
 */
package com.galvonex.meeting.live.ing.busi.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.meeting.live.ing.busi.allonline.AllOnlineActivity;
import com.galvonex.meeting.live.ing.busi.home.act.LiveRenderActivity;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveViewModelImpl;
import com.galvonex.meeting.live.ing.busi.home.widget.LiveSubVideo;
import com.galvonex.meeting.live.ing.busi.home.widget.MeetingFunction;
import com.galvonex.meeting.live.ing.busi.inviteconnect.InviteConnectActivity;
import com.tencent.ilivesdk.view.ILiveRootView;
import com.galvonex.meeting.live.ing.helper.MessageCache;
import com.galvonex.meeting.live.ing.model.ConnectionHolder;
import com.galvonex.meeting.live.request.model.LiveCtoModel;
import com.galvonex.meeting.live.tencent.LiveManager;
import com.google.gson.Gson;
import com.ten.cyzj.R;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;
import common.ActivityUtils;
import com.melvenix.android.dao.PersonDao;
import appserver.LiveRooms;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The old live room (LiveRenderActivity) over the live SDK stand-in, as a member opens it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LiveRoomTest {

    /** Users of their own, whose people no other test kept on the device. */
    private static final String ANN = "ann.live", BOB = "bob.live", CARL = "carl.live", DAVE = "dave.live";
    /**
     * The server-side room, read after each action to check what the app changed there.
     */
    private LiveRooms.Room room;
    private ActivityController<LiveRenderActivity> controller;
    private LiveRenderActivity activity;
    /** Who else is in the room when it opens. */
    private String[] alsoIn = {};
    /**
     * Written into the model by openAs, so a test must change it before calling openAs.
     */
    private int maxVideoCount = 3;

    /** The user opens the room that the creator made; Bob is in it too. */
    private LiveRenderActivity openAs(String user, String creator) throws Exception {
        // AppServer.start() is also called by asMember, which uses its return value as the base of
        // each request URL.
        AppServer.start();
        // Microphone, camera and phone-state permissions are granted up front on the application's
        // shadow, before the activity starts.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
        for (String name : new String[]{ANN, BOB, CARL, DAVE}) {
            AppServer.get().addUser(name, "pw");
            // The display name is the login's first letter upper-cased followed by the rest up to
            // the dot: "ann.live" becomes "A" + "nn" = "Ann", which is the sendName the text test
            // expects.
            AppServer.get().persons.put(name, new JSONObject().put("name", name.substring(0, 1).toUpperCase() + name.substring(1, name.indexOf('.')))
                    .put("wbUserId", AppServer.get().personId(name)));
        }
        room = new LiveRooms.Room();
        room.title = "Town hall";
        // The given creator is also made live master, so openAs(ANN, ANN) opens as host and
        // openAs(ANN, BOB) opens as a guest.
        room.creatorUid = room.liveMasterUid = AppServer.get().personId(creator);
        // The single share target. The share test expects it as the first row and expects its URL
        // on the clipboard.
        room.shares.add(new JSONObject().put("type", 5).put("iconName", "Copy link").put("webPageUrl", "https://live.example/1"));
        for (String other : alsoIn) {
            room.members.add(AppServer.get().personId(other));
        }
        AppServer.get().liveRooms.rooms.put(room.yzjRoomId, room);
        // The signed-in user's server id becomes providerUsrId in the model below.
        String me = TestUsers.signInApp(user).getString("id");
        // the company's people are on the device, as the address book push leaves them
        ActivityUtils.refreshAddressBook(RuntimeEnvironment.getApplication());
        // Waits until the address-book refresh has stored the user's own person record on the
        // device.
        TestUsers.await(() -> PersonDao.getInstance().queryPerson(me, false) != null);
        // The JSON is parsed by Gson, so the keys must match LiveCtoModel's fields. The int SDK
        // room id is passed as a string.
        LiveCtoModel model = new Gson().fromJson(new JSONObject().put("yzjRoomId", room.yzjRoomId)
                .put("providerRoomId", String.valueOf(room.providerRoomId)).put("creatorUid", room.creatorUid)
                .put("liveMasterUid", room.liveMasterUid).put("liveMasterSrcType", 1).put("providerUsrId", me).put("maxVideoCount", maxVideoCount).toString(), LiveCtoModel.class);
        // The screen reads the model from the "LIVE_CTO_MODEL" extra.
        controller = Robolectric.buildActivity(LiveRenderActivity.class, new Intent().putExtra("LIVE_CTO_MODEL", model)).setup();
        activity = controller.get();
        // Opening counts as done only once the SDK reports the room entered and the message list
        // has at least one entry, the one announcing the entry.
        TestUsers.await(() -> ILiveRoomManager.getInstance().isEnterRoom() && messages().getAdapter().getItemCount() > 0);
        return activity;
    }

    @After
    public void tearDown() throws Exception {
        // The controller is null when a test has already torn its screen down itself.
        if (controller != null) {
            activity.finish();
            controller.pause().stop().destroy();
        }
        LiveManager.getInstance().destroy();
        // Waits for the SDK room to be left, so the next test's openAs does not start inside an
        // entered room.
        TestUsers.await(() -> !ILiveRoomManager.getInstance().isEnterRoom());
        // MessageCache and ConnectionHolder are singletons, so they are cleared to keep messages
        // and members from reaching the next test.
        MessageCache.getInstance().clear();
        ConnectionHolder.destroy();
    }

    private RecyclerView messages() {
        return activity.findViewById(R.id.fra_live_render_rv_msg);
    }

    /**
     * Forces a layout pass at 1000×2000 so the row at the last adapter position has a view to
     * read.
     */
    private String lastMessage() {
        RecyclerView list = messages();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        View row = list.getLayoutManager().findViewByPosition(list.getAdapter().getItemCount() - 1);
        return ((TextView) row.findViewById(R.id.meeting_item_live_msg_text)).getText().toString();
    }

    /** A call to the live SDK's rooms at the server as another member (their session's token). */
    private static JSONObject asMember(String token, String api, JSONObject body) throws Exception {
        // setDoOutput(true) makes HttpURLConnection send a POST. The JSON body goes with a token
        // header, and the whole reply is read and parsed as a JSON object; a non-2xx reply makes
        // getInputStream throw.
        HttpURLConnection c = (HttpURLConnection) new URL(AppServer.start() + api).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("token", token);
        c.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }


    /**
     * Set by bobEnters; bobHears and bobSendsToAnn use it, so bobEnters has to run first.
     */
    private String bobToken;

    /** Bob's own device enters the room's SDK room. */
    private void bobEnters() throws Exception {
        bobToken = TestUsers.signIn(BOB).getString("token");
        asMember(bobToken, "/live/im/join", new JSONObject().put("roomId", room.providerRoomId));
    }

    /** What reached Bob's device of that kind ("text", or "cmd" and the command): n of them, as they come. */
    private List<JSONObject> bobHears(String kind, int n) throws Exception {
        List<JSONObject> heard = new ArrayList<>();
        // Polls at most 100 times, each round sleeping 20 ms and idling the main looper, and stops
        // once n matches are collected. It can return more than n if one poll brings several, or
        // fewer on timeout, so callers assert the size.
        for (int i = 0; i < 100 && heard.size() < n; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            JSONArray got = asMember(bobToken, "/live/im/poll", new JSONObject().put("roomId", room.providerRoomId)).getJSONArray("data");
            for (int j = 0; j < got.length(); j++) {
                JSONObject message = got.getJSONObject(j);
                // A message matches either by kind or by "cmd " plus its number: a message with
                // kind "cmd" and cmd 1791 yields "cmd 1791". optInt gives 0 when cmd is absent, so
                // a text message would compare as "cmd 0".
                if (kind.equals(message.getString("kind")) || kind.equals("cmd " + message.optInt("cmd"))) {
                    heard.add(message);
                }
            }
        }
        return heard;
    }

    /** Bob's device sends the command to Ann. */
    private void bobSendsToAnn(int cmd) throws Exception {
        // A direct command (group false) to Ann's person id, with a param string naming the SDK
        // room by concatenation.
        asMember(bobToken, "/live/im/send", new JSONObject().put("roomId", room.providerRoomId).put("kind", "cmd")
                .put("group", false).put("destId", AppServer.get().personId(ANN)).put("cmd", cmd)
                .put("param", "{\"roomId\":" + room.providerRoomId + "}"));
    }

    /**
     * Each tap is followed by settle, so server replies and their callbacks have arrived before
     * the test asserts.
     */
    private void tap(View view) throws Exception {
        view.performClick();
        settle();
    }

    private void tap(int id) throws Exception {
        tap(activity.findViewById(id));
    }

    /** Lets the server's answers come in. */
    private static void settle() throws Exception {
        // Fifteen rounds of a real 20 ms sleep followed by a looper idle, about 300 ms in all, so
        // replies from the server's threads can arrive and their posted callbacks then run.
        for (int i = 0; i < 15; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void idleFor(long millis) {
        // Advances the paused looper's clock, running delayed tasks that fall due within it, so
        // countdowns can be checked without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private View dialogView(int id) {
        // Looks the view up in the most recently shown dialog.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    /** The app's foreground monitor tells the room when the app goes to the background. */
    @Test
    public void goingToTheBackgroundIsToldInTheRoom() throws Exception {
        openAs(ANN, ANN);

        // Pausing and stopping the activity sends the app to the background; 100 ms of looper time
        // lets the posted notice show as a toast. The activity is resumed afterwards, before
        // tearDown pauses and destroys it.
        controller.pause().stop();
        idleFor(100);
        assertEquals(activity.getString(R.string.meeting_toast_background), ShadowToast.getTextOfLatestToast());
        controller.start().resume();
    }

    @Test
    public void theRoomOpensOverTheSdkAndShowsItsMessages() throws Exception {
        openAs(ANN, ANN);

        // The entry message is the newest one right after opening.
        assertEquals("You entered the live", lastMessage());
        assertTrue(room.members.contains(AppServer.get().personId(ANN)));
        TextView count = activity.findViewById(R.id.fra_live_render_main_num);
        // Ann alone in the room gives an online count of 1.
        TestUsers.await(() -> "1".equals(count.getText().toString()));
        assertEquals("1", count.getText().toString());
        // Bob enters and tells the room
        bobEnters();
        // Bob's group command 2052 with an empty param. The wait that follows is on the invite
        // list reaching two.
        asMember(bobToken, "/live/im/send", new JSONObject().put("roomId", room.providerRoomId).put("kind", "cmd")
                .put("group", true).put("cmd", 2052).put("param", "{}"));
        // the count of ids comes first, then that of the members found
        TestUsers.await(() -> LiveViewModelImpl.of(activity).getInviteList().getCount() == 2);
        assertEquals("2", count.getText().toString());
        // The disconnect view stays hidden while the room works normally.
        assertEquals(View.GONE, activity.findViewById(R.id.act_live_render_disconnect).getVisibility());

        // the host's online list
        tap(R.id.fra_live_render_main_ly_num);
        assertEquals(AllOnlineActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Tapping the count opens the online list screen, with both members handed over through
        // ConnectionHolder.
        assertEquals(2, ConnectionHolder.getInstance().getOnlineMembers().size());
    }

    @Test
    public void aTextAndALikeReachTheOtherMembersAndTheirsComeIn() throws Exception {
        openAs(ANN, ANN);
        bobEnters();

        ((TextView) activity.findViewById(R.id.meeting_fra_main_et_msg)).setText("Hello all");
        tap(R.id.meeting_fra_main_send);
        // Sent messages echo locally with a "Me: " prefix.
        assertEquals("Me: Hello all", lastMessage());
        tap(R.id.fra_live_render_like);
        assertEquals("Me: liked the live", lastMessage());
        // Bob receives both text messages in the order they were sent: first the chat JSON
        // carrying msg and Ann's display name, then the like, which has type 3.
        List<JSONObject> heard = bobHears("text", 2);
        JSONObject text = new JSONObject(heard.get(0).getString("text"));
        assertEquals("Hello all", text.getString("msg"));
        assertEquals("Ann", text.getString("sendName"));
        assertEquals(3, new JSONObject(heard.get(1).getString("text")).getInt("type"));

        // Bob's message carries its own JSON string in "text", with sender account, name, type 0
        // and msg; the app shows it as "Bob: Hi Ann".
        asMember(bobToken, "/live/im/send", new JSONObject().put("roomId", room.providerRoomId).put("kind", "text")
                .put("text", new JSONObject().put("sendAccount", AppServer.get().personId(BOB)).put("sendName", "Bob")
                        .put("type", 0).put("msg", "Hi Ann").toString()));
        TestUsers.await(() -> lastMessage().equals("Bob: Hi Ann"));
        assertEquals("Bob: Hi Ann", lastMessage());
    }

    @Test
    public void theMasterMutesAndSwitchesCamera() throws Exception {
        openAs(ANN, ANN);
        // As creator and master, Ann has the microphone bar and an enabled mic from the start.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fra_live_render_ly_mic).getVisibility());
        assertTrue(LiveManager.getInstance().isMicEnabled());

        tap(R.id.fra_live_render_mute);
        assertFalse(LiveManager.getInstance().isMicEnabled());
        idleFor(1000);
        tap(R.id.fra_live_render_mute);
        assertTrue(LiveManager.getInstance().isMicEnabled());
        tap(R.id.fra_live_render_switch);
        // The switch button moves off the front camera.
        assertFalse(LiveManager.getInstance().isFrontCamera());
    }

    @Test
    public void aGuestAsksForTheMicrophoneFor25sAndTheHostLetsThemOn() throws Exception {
        // Ann opens a room Bob created, so she is a guest and gets the request-microphone control.
        openAs(ANN, BOB);
        bobEnters();
        MeetingFunction request = activity.findViewById(R.id.fra_live_render_request_mic);
        assertEquals(View.VISIBLE, request.getVisibility());

        tap(request);
        tap(dialogView(R.id.meeting_dialog_common_right));
        // Confirming the request sends command 1791 to Bob.
        assertEquals(1, bobHears("cmd 1791", 1).size());
        TextView left = activity.findViewById(R.id.meeting_ly_function_progress_text);
        // The countdown starts at 25 s; after 10 000 ms of looper time it reads 25 − 10 = 15 s.
        assertEquals("25 s", left.getText().toString());
        idleFor(10_000);
        assertEquals("15 s", left.getText().toString());
        tap(request);
        // Tapping again while the countdown runs opens no new dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // When Bob sends 1795, the app brings up the mic bar, hides the request and its progress,
        // and sends 2059 back to Bob.
        bobSendsToAnn(1795);
        TestUsers.await(() -> activity.findViewById(R.id.fra_live_render_ly_mic).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, request.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.meeting_ly_function_progress).getVisibility());
        assertEquals(1, bobHears("cmd 2059", 1).size());
    }

    @Test
    public void theHostSeesARequestFor10sAndHandsTheMainScreenOver() throws Exception {
        openAs(ANN, ANN);
        bobEnters();

        bobSendsToAnn(1791);
        TestUsers.await(() -> activity.findViewById(R.id.act_live_render_ly_request).getVisibility() == View.VISIBLE);
        // The request panel shows the requester's display name, "Bob".
        assertEquals("Bob", ((TextView) activity.findViewById(R.id.act_live_render_request_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.meeting_ly_function_tip).getVisibility());
        // Accepting makes Bob live master on the server and sends him 1790, whose param names him
        // as liveMasterUid.
        tap(R.id.act_live_render_request_access);
        TestUsers.await(() -> AppServer.get().personId(BOB).equals(room.liveMasterUid));
        assertEquals(AppServer.get().personId(BOB), room.liveMasterUid);
        assertEquals(View.GONE, activity.findViewById(R.id.act_live_render_ly_request).getVisibility());
        JSONObject master = new JSONObject(bobHears("cmd 1790", 1).get(0).getString("param"));
        assertEquals(AppServer.get().personId(BOB), master.getString("liveMasterUid"));

        bobSendsToAnn(1791);
        TestUsers.await(() -> activity.findViewById(R.id.act_live_render_ly_request).getVisibility() == View.VISIBLE);
        // The panel is still shown after 8 500 ms and gone after 8 500 + 2 000 = 10 500 ms, so it
        // closes by itself between those times.
        idleFor(8_500);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.act_live_render_ly_request).getVisibility());
        idleFor(2_000);
        assertEquals(View.GONE, activity.findViewById(R.id.act_live_render_ly_request).getVisibility());
    }

    @Test
    public void anInvitedGuestHas15sToAcceptOrRefuse() throws Exception {
        openAs(ANN, BOB);
        bobEnters();

        bobSendsToAnn(1795);
        TestUsers.await(() -> ShadowDialog.getLatestDialog() != null);
        TextView time = (TextView) dialogView(R.id.meeting_dialog_be_invited_time);
        // The invitation dialog counts 15 down to 10 after 5 000 ms.
        assertEquals("15", time.getText().toString());
        idleFor(5_000);
        assertEquals("10", time.getText().toString());
        // Accepting sends 1798 to Bob and shows the mic bar.
        tap(dialogView(R.id.meeting_dialog_be_invited_right));
        assertEquals(1, bobHears("cmd 1798", 1).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fra_live_render_ly_mic).getVisibility());

        tap(R.id.fra_live_render_off);
        // Leaving the mic and confirming brings back the request control and sends 2060 to Bob.
        tap(dialogView(R.id.meeting_dialog_common_right));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fra_live_render_request_mic).getVisibility());
        assertEquals(1, bobHears("cmd 2060", 1).size());

        bobSendsToAnn(1795);
        // The time view has to differ from the first dialog's, so the wait passes only when a new
        // invitation dialog is up.
        TestUsers.await(() -> dialogView(R.id.meeting_dialog_be_invited_time) != null && dialogView(R.id.meeting_dialog_be_invited_time) != time);
        // Refusing sends 1799 and closes the dialog.
        tap(dialogView(R.id.meeting_dialog_be_invited_left));
        assertEquals(1, bobHears("cmd 1799", 1).size());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        bobSendsToAnn(1795);
        TestUsers.await(() -> ShadowDialog.getLatestDialog().isShowing());
        // 15 500 ms with no answer runs past the 15 s countdown, so the dialog closes and the
        // request control stays.
        idleFor(15_500);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fra_live_render_request_mic).getVisibility());
    }

    @Test
    public void leavingAsksFirstAndAFailedStartOffersARetry() throws Exception {
        openAs(ANN, BOB);
        // Back asks first; confirming finishes the screen, and Ann is removed from the room's
        // members on the server.
        activity.onBackPressed();
        settle();
        assertEquals("Leave the live?", ((TextView) dialogView(R.id.meeting_dialog_common_title)).getText().toString());
        tap(dialogView(R.id.meeting_dialog_common_right));
        assertTrue(activity.isFinishing());
        TestUsers.await(() -> !room.members.contains(AppServer.get().personId(ANN)));
        assertFalse(room.members.contains(AppServer.get().personId(ANN)));
        // The test tears the screen down itself and nulls the controller, so tearDown only
        // destroys LiveManager and waits again.
        controller.pause().stop().destroy();
        controller = null;
        LiveManager.getInstance().destroy();
        TestUsers.await(() -> !ILiveRoomManager.getInstance().isEnterRoom());

        // the room's SDK room is gone: the start fails, and a retry tries again
        int sdkRoom = room.providerRoomId;
        // The server room's SDK id is set to -1 while the model keeps the real one, so the start
        // fails. It is restored before the retry, which then enters the room.
        room.providerRoomId = -1;
        LiveCtoModel model = new Gson().fromJson(new JSONObject().put("yzjRoomId", room.yzjRoomId)
                .put("providerRoomId", String.valueOf(sdkRoom)).put("creatorUid", room.creatorUid)
                .put("liveMasterUid", room.liveMasterUid).put("liveMasterSrcType", 1).put("providerUsrId", AppServer.get().personId(ANN)).toString(), LiveCtoModel.class);
        controller = Robolectric.buildActivity(LiveRenderActivity.class, new Intent().putExtra("LIVE_CTO_MODEL", model)).setup();
        activity = controller.get();
        TestUsers.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("The live could not start", ((TextView) dialogView(R.id.meeting_dialog_common_title)).getText().toString());
        room.providerRoomId = sdkRoom;
        tap(dialogView(R.id.meeting_dialog_common_right));
        TestUsers.await(() -> ILiveRoomManager.getInstance().isEnterRoom());
        assertTrue(ILiveRoomManager.getInstance().isEnterRoom());
        assertEquals("You entered the live", lastMessage());
    }

    @Test
    public void theShareSheetListsTheRoomsTargetsAndCopiesItsLink() throws Exception {
        openAs(ANN, ANN);

        tap(R.id.fra_live_render_share);
        TestUsers.await(() -> ShadowDialog.getLatestDialog() != null && dialogView(R.id.meeting_dialog_share_rv) != null);
        RecyclerView targets = (RecyclerView) dialogView(R.id.meeting_dialog_share_rv);
        targets.measure(0, 0);
        // The share list is laid out at 1000×200 so its first row gets a view.
        targets.layout(0, 0, 1000, 200);
        View copy = targets.getLayoutManager().findViewByPosition(0);
        assertEquals("Copy link", ((TextView) copy.findViewById(R.id.meeting_item_share_target_name)).getText().toString());
        tap(copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://live.example/1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Copying puts the room's web page URL on the clipboard and closes the sheet.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Forces a layout pass at 1000×2000 so the view at the given position exists.
     */
    private View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private String name(View row) {
        return ((TextView) row.findViewById(R.id.meeting_item_live_member_name)).getText().toString();
    }

    @Test
    public void theHostTapsAVideoToPutItOnTheMainScreenOrTakeItOff() throws Exception {
        openAs(ANN, ANN);
        bobEnters();

        // After Bob sends 2059, his video appears in the first sub tile, identified by his person
        // id.
        bobSendsToAnn(2059);
        LiveSubVideo tile = activity.findViewById(R.id.fra_live_render_sub_1);
        TestUsers.await(() -> tile.getVisibility() == View.VISIBLE);
        ILiveRootView video = tile.findViewById(R.id.layout_live_video_sub_root);
        assertEquals(AppServer.get().personId(BOB), video.getIdentifier());

        tap(video);
        // Choosing disconnect on Bob's tile sends him 1797.
        tap(dialogView(R.id.meeting_dialog_mic_disconnect));
        assertEquals(1, bobHears("cmd 1797", 1).size());
        idleFor(1000);
        tap(video);
        // The switch option makes Bob live master on the server.
        tap(dialogView(R.id.meeting_dialog_mic_switch));
        TestUsers.await(() -> AppServer.get().personId(BOB).equals(room.liveMasterUid));
        assertEquals(AppServer.get().personId(BOB), room.liveMasterUid);
        // Ann's own video goes to the tile that Bob's left
        assertEquals(AppServer.get().personId(ANN), video.getIdentifier());
    }

    @Test
    public void theHostAcceptsARequestAndInvitesUpToTheRoomsMaximum() throws Exception {
        // Three other members and at most two on video, so the limit is reached before every
        // candidate can be chosen.
        alsoIn = new String[]{BOB, CARL, DAVE};
        maxVideoCount = 2;
        openAs(ANN, ANN);
        bobEnters();
        bobSendsToAnn(1791);
        TestUsers.await(() -> activity.findViewById(R.id.act_live_render_ly_request).getVisibility() == View.VISIBLE);

        tap(R.id.fra_live_render_link_mic);
        RecyclerView list = (RecyclerView) dialogView(R.id.meeting_dialog_mic_manager_rv);
        View bob = row(list, 0);
        assertEquals("Bob", name(bob));
        // The mic manager lists the requester Bob first; his action sends him 1795.
        tap(bob.findViewById(R.id.meeting_item_live_member_action));
        assertEquals(1, bobHears("cmd 1795", 1).size());
        tap(dialogView(R.id.meeting_dialog_mic_manager_invite));

        // The invite button starts InviteConnectActivity for a result, and the picker is built
        // from that intent.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        InviteConnectActivity invite = Robolectric.buildActivity(InviteConnectActivity.class, pick).setup().get();
        RecyclerView candidates = invite.findViewById(R.id.meeting_act_invite_connect_rv_normal);
        // the header, Bob (connected, fixed), then Carl and Dave; Ann does not invite herself
        assertEquals(4, candidates.getAdapter().getItemCount());
        assertEquals("Bob", name(row(candidates, 1)));
        // Bob's check box is disabled because he is already connected.
        assertFalse(row(candidates, 1).findViewById(R.id.meeting_item_live_member_check).isEnabled());
        tap(row(candidates, 2));
        // Carl is accepted and Dave is refused, which the submit label and the toast below show.
        tap(row(candidates, 3));
        TextView submit = invite.findViewById(R.id.meeting_act_invite_connect_rv_submit);
        // two on video at most: Bob and Carl; Dave is refused
        assertEquals("Invite (2/2)", submit.getText().toString());
        assertEquals("At most 2 members can be on video", ShadowToast.getTextOfLatestToast());
        tap(submit);
        assertTrue(invite.isFinishing());
        // ConnectionHolder holds only one selected member after submitting.
        assertEquals(1, ConnectionHolder.getInstance().getSelectedMembers().size());

        // The result carries no data intent; the picker's selection is still held in
        // ConnectionHolder.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        settle();
        idleFor(1000);
        tap(R.id.fra_live_render_link_mic);
        list = (RecyclerView) dialogView(R.id.meeting_dialog_mic_manager_rv);
        // The mic manager now has two rows, and the second one, Carl's, offers to cancel his
        // invitation.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Carl", name(row(list, 1)));
        assertEquals("Cancel invitation", ((TextView) row(list, 1).findViewById(R.id.meeting_item_live_member_action)).getText().toString());
    }
}
