/*
 * Calls DelegateHelper.INSTANCE for a feature value, media use, account unregistering and
 * extension commands. Each effect is checked through state the test can read: MeetingManager's
 * room and current meeting, and CloudWorkUpdateEvent posts collected from the EventBus. The
 * meeting singleton is cleared before each test and in finally blocks after it is set, so a failed
 * assertion cannot leave a room or a meeting for the next test.
 */
package com.galvonex.delegate;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.squareup.otto.Subscribe;

import androidx.fragment.app.FragmentActivity;

import app.meeting.MeetingManager;
import app.meetingroom.ActiveMeeting;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.prefs.StoreProvider;
import common.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The delegates reach the @Service implementations in the app's proxy table. */
@RunWith(RobolectricTestRunner.class)
public class DelegateHelperTest {

    /**
     * Filled by onCloudWork only while this test object is registered on the EventBus, which
     * happens in cloudWorkCommandReachesPortalOnce.
     */
    private final List<JSONObject> cloudWork = new ArrayList<>();

    @Subscribe
    public void onCloudWork(CloudWorkUpdateEvent event) {
        cloudWork.add(event.jsonObject);
    }

    /** Other test classes may leave a meeting or room in the process-wide MeetingManager. */
    @Before
    public void noMeetingFromEarlierTests() {
        MeetingManager.getInstance().clearRoomId();
        MeetingManager.getInstance().clearCurrentMeeting();
    }

    @Test
    public void featureValuesFromTheFeatureProvider() {
        // "thirdPortal" yields 1 and an unknown key yields null. With no room id set, media does
        // not count as in use.
        assertEquals(1, DelegateHelper.INSTANCE.getFeatureValue("thirdPortal"));
        assertNull(DelegateHelper.INSTANCE.getFeatureValue("other"));
        assertFalse(DelegateHelper.INSTANCE.isUsingMedia());
    }

    /** The media and account delegates reach the meeting: a room in use is media in use, unregistering quits it. */
    @Test
    public void mediaAndAccountDelegatesReachTheMeeting() {
        MeetingManager meetings = MeetingManager.getInstance();
        // Setting a room id is what makes isUsingMedia report true.
        meetings.setRoomId("r1");
        try {
            assertTrue(DelegateHelper.INSTANCE.isUsingMedia());
        } finally {
            meetings.clearRoomId();
        }
        boolean[] quit = {false};
        // The anonymous meeting only records in quit[0] that quit ran. The callback is never
        // invoked, so the assertion covers the call alone.
        meetings.setCurrentMeeting(new ActiveMeeting() {
            @Override
            public String getMeetingId() {
                return "m1";
            }

            @Override
            public void returnToMeeting(FragmentActivity activity) {
            }

            @Override
            public void quit(FinishCallback callback) {
                quit[0] = true;
            }
        });
        try {
            // Unregistering the account must quit the current meeting, which flips quit[0].
            DelegateHelper.INSTANCE.parseAccountUnRegister(RuntimeEnvironment.getApplication());
            assertTrue(quit[0]);
        } finally {
            meetings.clearCurrentMeeting();
        }
    }

    /** A cloud-work command goes to the portal once; a repeat of it is dropped. */
    @Test
    public void cloudWorkCommandReachesPortalOnce() throws Exception {
        // The stored last update time of 100 is older than the commands' time of 200, so the first
        // cloudwork command counts as newer and is posted.
        StoreProvider.personStore().putLong("portalCloudWorkCmdUpdateTime", 100);
        EventBus.getInstance().register(this);
        try {
            // A command type other than cloudwork is not handled and returns false.
            assertFalse(DelegateHelper.INSTANCE.parseExtCmd("other", 200, new JSONObject()));
            assertTrue(DelegateHelper.INSTANCE.parseExtCmd("cloudwork", 200, new JSONObject("{\"cardName\":\"A\",\"cardid\":7}")));
            // The same command at the same time of 200 still returns true but posts nothing new.
            // Exactly one event is collected, with cardName and cardid carried as name and id.
            assertTrue(DelegateHelper.INSTANCE.parseExtCmd("cloudwork", 200, new JSONObject("{\"cardName\":\"A\",\"cardid\":7}")));
            assertEquals(1, cloudWork.size());
            assertEquals("A", cloudWork.get(0).getString("name"));
            assertEquals(7, cloudWork.get(0).getInt("id"));
        } finally {
            EventBus.getInstance().unregister(this);
        }
    }
}
