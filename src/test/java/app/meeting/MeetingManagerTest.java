/*
 * Covers two parts of the meeting flow. MeetingManager accepts or rejects room signals by their
 * time and persists the last accepted key in the user store. MeetingRefreshManager fetches the
 * user's open rooms from the in-process AppServer and posts a MeetingState on the EventBus: a
 * single RoomTipItem for one room and a ListState for several. The test class itself subscribes to
 * collect posts. The looper is paused, so awaitPost advances it until something arrives.
 */
package app.meeting;

import android.content.Context;
import android.os.Looper;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.android.service.base.IYzjProvider;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.service.IPersonService;
import com.squareup.otto.Subscribe;
import com.zennoria.meeting.call.unify.RoomTipItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.meetingstate.ListState;
import app.meetingstate.MeetingState;
import app.prefs.StoreProvider;
import appserver.AppServer;
import appserver.MeetingRooms;
import common.EventBus;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import locator.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeetingManagerTest {

    @Test
    public void aSignalIsTakenOnceByItsTime() {
        // The kept key is the room id followed by the time, so "r110" stands for room r1 at time
        // 10.
        StoreProvider.userStore().putString("meeting_event_time", "r110");
        MeetingManager manager = new MeetingManager();
        // The first signal of a process is compared with the key the last process kept.
        assertFalse(manager.addMeeting("r1", 10));
        assertTrue(manager.addMeeting("r1", 11));
        assertFalse(manager.addMeeting("r1", 11));
        assertFalse(manager.addMeeting("r1", 5));
        assertTrue(manager.addMeeting("r2", 1));
        assertTrue(manager.addMeeting("r1", 0));
        // The stored key ends as r2 with time 1.
        assertEquals("r21", StoreProvider.userStore().getString("meeting_event_time"));
    }

    /**
     * Filled by onState as the bus delivers posts, and cleared between refreshes in the banner
     * test.
     */
    private final List<MeetingState> posted = new ArrayList<>();

    @Subscribe
    public void onState(MeetingState state) {
        posted.add(state);
    }

    @Test
    public void theBannerShowsTheUsersOpenRooms() throws Exception {
        AppServer.start();
        AppServer.get().addUser("ann", "pw");
        JSONObject user = NetManager.getInstance().performRequest(new LoginRequest("ann", "pw", null)).getResult();
        NetManager.getInstance().setTokenWithSecret(user.getString("token"), user.getString("tokenSecret"));
        // Person lookups for the room creator are served by People, which turns "bob" into "Bob".
        ServiceLocator.getInstance().register(new People());
        MeetingRooms.Room room = new MeetingRooms.Room();
        room.creatorUserId = "bob";
        // The signed-in user is invited to bob's room, so it counts as one of that user's open
        // rooms.
        room.invitees.add(user.getString("id"));
        AppServer.get().meetingRooms.rooms.put(room.roomId, room);
        // Registering this test on the bus routes the posted states into onState. The finally
        // block unregisters it and empties the rooms, so other tests start clean.
        EventBus.getInstance().register(this);
        try {
            MeetingRefreshManager.getInstance().refresh();
            awaitPost();
            assertEquals(room.roomId, ((RoomTipItem) posted.get(0)).getMeetingId());
            assertEquals("Bob", ((RoomTipItem) posted.get(0)).getRoom().getPersonDetail().name);
            // A second room turns the banner into a list.
            MeetingRooms.Room other = new MeetingRooms.Room();
            // A room the user created counts as open too, which gives two rooms in total.
            other.creatorUserId = user.getString("id");
            AppServer.get().meetingRooms.rooms.put(other.roomId, other);
            posted.clear();
            MeetingRefreshManager.getInstance().refresh();
            awaitPost();
            assertEquals(2, ((ListState) posted.get(0)).getItems().size());
        } finally {
            EventBus.getInstance().unregister(this);
            AppServer.get().meetingRooms.rooms.clear();
        }
    }

    /**
     * Up to 300 rounds: each sleeps 10 ms for network threads, then advances the paused main
     * looper by 200 ms so posted and delayed tasks run.
     */
    private void awaitPost() throws InterruptedException {
        for (int i = 0; i < 300 && posted.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        }
    }

    /** The "person" service, as the contacts area serves it: a name for each id. */
    private static class People implements IYzjProvider<IPersonService>, IPersonService {
        @Override
        public String getServiceName() {
            return "person";
        }

        @Override
        public void applyOptions(Context context) {
        }

        @Override
        public IPersonService newService(Context context) {
            return this;
        }

        /**
         * The name is the id with its first letter upper-cased, so "bob" becomes "Bob". An empty
         * id would throw from substring.
         */
        @Override
        public PersonDetail executeDetail(String userId, boolean onlyFromCache) {
            PersonDetail person = new PersonDetail();
            person.id = userId;
            person.name = userId.substring(0, 1).toUpperCase() + userId.substring(1);
            return person;
        }

        @Override
        public List<PersonDetail> executeDetails(List<String> userIds, boolean onlyFromCache) {
            return Collections.emptyList();
        }

        @Override
        public void enqueueDetail(String userId, Function1<? super PersonDetail, Unit> callback) {
        }

        @Override
        public void enqueueDetails(List<String> userIds, boolean onlyFromCache, Function1<? super List<? extends PersonDetail>, Unit> callback) {
        }

        @Override
        public void enqueueUserIds(String userId, Function1<? super List<String>, Unit> callback) {
        }
    }
}
