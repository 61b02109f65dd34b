/*
 * Runs the live room's command and message helpers against a local app server while a listener on
 * the LiveManager's registry records each callback it hears as one string, in arrival order. Setup
 * creates a room whose creator and host is the signed-in "ann", then enters it as bob and after
 * that as ann, so the helpers send as ann. Each test then re-enters as bob, so bob's side of the
 * app receives what ann sent. tearDown unregisters the listener and waits until the SDK room has
 * been quit.
 */
package com.galvonex.meeting.live.tencent;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import appserver.AppServer;
import appserver.LiveRooms;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;

/** Commands and messages between the members of a live room, each side as the app sends and hears them. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LiveRoomMessagingTest {

    /**
     * Filled by the listener's callbacks in arrival order. The tests compare the whole list, so
     * any extra callback fails them.
     */
    private final List<String> heard = new ArrayList<>();
    /**
     * Kept in a field so tearDown removes the same instance that setUp added.
     */
    private final Object listener = new Listener();
    private LiveRooms.Room room;

    /**
     * The adapter supplies the remaining callbacks. Only these three are recorded, each as one
     * string.
     */
    private class Listener extends TencentLiveAdapter implements TencentMessageListener {
        @Override
        public void onHostAskedExit() {
            heard.add("askedExit");
        }

        @Override
        public void onMemberLeft(String uid) {
            heard.add("left " + uid);
        }

        @Override
        public void onMessage(TencentMessageHelper.MsgParamsBean model) {
            // Format is "type account name: text", for example "0 <creator uid> Ann Lee: hello"
            // for a text message from ann.
            heard.add(model.getType() + " " + model.getSendAccount() + " " + model.getSendName() + ": " + model.getMsg());
        }
    }

    @Before
    public void setUp() throws Exception {
        AppServer.start();
        // The name stored here is what a message's sender name reads back as in the text test.
        AppServer.get().persons.put("ann", new org.json.JSONObject().put("name", "Ann Lee"));
        room = new LiveRooms.Room();
        // Creator and host share one uid, and enterAs checks it against the value the join
        // callback returns.
        room.creatorUid = room.liveMasterUid = TestUsers.signIn("ann").getString("id");
        // Stored under yzjRoomId, while enterAs joins the SDK room by providerRoomId.
        AppServer.get().liveRooms.rooms.put(room.yzjRoomId, room);
        // Registered before the enterAs calls, so callbacks raised while entering are recorded
        // too.
        LiveManager.getInstance().getListenerRegistry().addListener(listener);
        // Bob enters first and ann last, which leaves the app signed in as ann, the sender in
        // every test.
        enterAs("bob");
        enterAs("ann");
    }

    @After
    public void tearDown() throws Exception {
        LiveManager.getInstance().getListenerRegistry().removeListener(listener);
        // One-element array so the anonymous callback can set it.
        boolean[] left = {false};
        ILiveRoomManager.getInstance().quitRoom(new CmdCallBack<Object>() {
            @Override
            public void onSuccess(Object data) {
                left[0] = true;
            }
        });
        // Waits for the quit to succeed, so the next test does not start inside the room.
        TestUsers.await(() -> left[0]);
    }

    /** The app signs in as the user and enters the room's SDK room. */
    private void enterAs(String user) throws Exception {
        TestUsers.signInApp(user);
        // null means no reply yet. Success and error both set it, so the wait ends either way, and
        // an error message then fails the equality check below.
        String[] host = {null};
        ILiveRoomManager.getInstance().joinRoom(room.providerRoomId, new ILiveCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                host[0] = data;
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                host[0] = errMsg;
            }
        });
        TestUsers.await(() -> host[0] != null);
        assertEquals(room.creatorUid, host[0]);
    }

    @Test
    public void aCommandToOneMemberAndOneToTheRoomReachTheOthersHandlers() throws Exception {
        String bob = AppServer.get().personId("bob");
        // Sent as ann: one command addressed to bob's uid, and one room-status command to the
        // whole room.
        TencentCmdHelper.sendCmd2049ToUser(bob);
        TencentCmdHelper.sendRoomStatusCmd(new CmdCallBack());

        // Re-entering as bob makes the app receive as bob.
        enterAs("bob");
        TestUsers.await(() -> heard.size() == 2);
        // The per-user command is heard as askedExit, and the room status as the creator leaving,
        // in that order.
        assertEquals(Arrays.asList("askedExit", "left " + room.creatorUid), heard);
    }

    @Test
    public void aTextMessageReachesTheRoom() throws Exception {
        TencentMessageHelper.sendText("hello");

        enterAs("bob");
        TestUsers.await(() -> heard.size() == 1);
        // A text message arrives with type 0, ann's uid and the name stored for her.
        assertEquals(Arrays.asList("0 " + room.creatorUid + " Ann Lee: hello"), heard);
    }
}
