/*
 * Robolectric test of the meeting banner widget on a real FragmentActivity, with rooms seeded
 * straight into AppServer's shared meeting-room map. BannerPage builds the banner through
 * ProxyTable.ROUTES, keyed by the MeetingBannerView class, and places it in a FrameLayout. The
 * test waits for the banner to name the single open room, clicks it to start MeetingActivity, adds
 * a second room so the next refresh turns the text into a count, and then opens RoomListActivity
 * from the banner's recorded intent to join the other room. resetSingletons runs both before and
 * after each test and nulls two static instance fields, so neither singleton outlives the test.
 * tearDown destroys the home activity only if the test has not already done so, then empties the
 * room map.
 */
package com.galvonex.meeting.common.widget;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galvonex.meeting.common.ui.RoomListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;

import app.meetingroom.MeetingActivity;
import app.push.Pushes;
import app.router.ProxyTable;
import appserver.AppServer;
import appserver.MeetingRooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * In PAUSED looper mode, main-thread work runs only when the test drives the looper, so each
 * change the banner makes is waited for with Pushes.runUntil rather than read straight after the
 * action.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MeetingBannerViewTest {

    /** A page that shows the meeting banner, as the router's proxy makes it. */
    public static class BannerPage extends Fragment {
        /**
         * Filled in onCreateView, so it is read only after the fragment transaction commits.
         */
        TextView banner;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            FrameLayout root = new FrameLayout(requireContext());
            // The route table maps the widget class to a factory that is given the host activity;
            // the cast means the test relies on that factory producing a TextView.
            banner = (TextView) ProxyTable.ROUTES.get(MeetingBannerView.class).newInstance(requireActivity());
            root.addView(banner);
            return root;
        }
    }

    /**
     * tearDown calls home.get() without a null check, so a test has to build this controller.
     */
    private ActivityController<FragmentActivity> home;

    /** The banner's refresh and the screen tracker are made anew for this test's application. */
    @Before
    @After
    public void resetSingletons() throws Exception {
        // Nulling each class's static instance field by reflection makes the next call that needs
        // it build a fresh object; setAccessible lets the write go through whatever access
        // modifier the field has.
        for (Class<?> type : new Class<?>[]{com.galvonex.utils.ActivityTracker.class, app.meeting.MeetingRefreshManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // The test destroys home itself before opening the room list, so this check avoids a
        // second destroy.
        if (!home.get().isDestroyed()) {
            home.pause().stop().destroy();
        }
        // The room map belongs to the shared AppServer.get() object, so it is emptied here to keep
        // rooms from reaching the next test.
        AppServer.get().meetingRooms.rooms.clear();
    }

    private MeetingRooms.Room room(String title) {
        MeetingRooms.Room room = new MeetingRooms.Room();
        room.title = title;
        // The chained assignment makes Bob both creator and host, while Ann, the signed-in user,
        // is only an invitee.
        room.creatorUserId = room.hostUserId = AppServer.get().personId("bob");
        room.invitees.add(AppServer.get().personId("ann"));
        // Keyed by the room's own roomId and returned, so the test can later check that room's
        // online set.
        AppServer.get().meetingRooms.rooms.put(room.roomId, room);
        return room;
    }

    @Test
    public void theBannerNamesTheOpenMeetingToJoinOrListsSeveral() throws Exception {
        Pushes.signIn("ann");
        AppServer.get().addUser("bob", "pw");
        // Cleared before seeding, so exactly one room exists and the banner shows that room's
        // title rather than a count.
        AppServer.get().meetingRooms.rooms.clear();
        MeetingRooms.Room weekly = room("Weekly");
        home = Robolectric.buildActivity(FragmentActivity.class).setup();
        BannerPage page = new BannerPage();
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        TextView banner = page.banner;
        // The banner turning visible is the signal that its first refresh has finished.
        Pushes.runUntil(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("In a meeting: Weekly", banner.getText().toString());
        banner.performClick();
        // peekNextStartedActivity leaves the intent in place for the getNextStartedActivity call
        // on the next line, which consumes it so the later list intent is read next.
        Pushes.runUntil(() -> shadowOf(home.get()).peekNextStartedActivity() != null);
        assertEquals(MeetingActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
        // With one room, clicking the banner both opens the meeting screen and puts Ann in that
        // room's online set.
        assertTrue(weekly.online.contains(AppServer.get().personId("ann")));

        // Another screen coming up refreshes the banner: a second room makes it a list.
        MeetingRooms.Room review = room("Review");
        ActivityController<FragmentActivity> other = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The wait keys on the leading "2" because the two-room text starts with the room count.
        Pushes.runUntil(() -> banner.getText().toString().startsWith("2"));
        assertEquals("2 meetings are going on", banner.getText().toString());
        other.pause().stop().destroy();
        banner.performClick();
        // The intent is kept, so the room list can be built from exactly what the banner sent.
        Intent list = shadowOf(home.get()).getNextStartedActivity();
        assertEquals(RoomListActivity.class.getName(), list.getComponent().getClassName());
        // The home page goes, and with it the banner; a refresh still under way ends first.
        home.pause().stop().destroy();
        Pushes.idle(1500);

        ActivityController<RoomListActivity> rooms = Robolectric.buildActivity(RoomListActivity.class, list).setup();
        ListView listView = rooms.get().findViewById(com.ten.cyzj.R.id.xt_av_room_list);
        assertEquals(2, listView.getAdapter().getCount());
        // The test does not fix the adapter's order, so the Review row's position is picked at
        // runtime: with items [Weekly, Review], item 0 is not "Review" and position becomes 1.
        int position = "Review".equals(listView.getAdapter().getItem(0)) ? 0 : 1;
        listView.performItemClick(listView, position, position);
        // Clicking the Review row is what adds Ann to that room's online set.
        Pushes.runUntil(() -> review.online.contains(AppServer.get().personId("ann")));
        assertTrue(review.online.contains(AppServer.get().personId("ann")));
        rooms.pause().stop().destroy();
    }
}
