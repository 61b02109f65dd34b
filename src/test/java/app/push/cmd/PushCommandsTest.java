/*
 * Pushes single commands to Ann through the app's push connection and checks each handler's
 * effect. Effects include fetched address-book, app-centre and sync data, stored update times,
 * sign-out on a rejected session, events on the app's EventBus, and reopening the connection after
 * errors. Most handlers compare the pushed lastUpdateTime with the time they keep and fetch only
 * when it is later; serverSync places the data such a fetch returns in the server's imSyncs under
 * Ann.
 */
package app.push.cmd;

import android.app.Application;
import android.content.Intent;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.imsdk.entity.ImMessageEntity;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.data.prefs.UserPrefs;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.appcenter.AppCenterCache;
import app.prefs.TeamConfig;
import app.push.Pushes;
import appserver.AppServer;
import common.EventBus;
import config.CloudConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Each push command, pushed through the app's push connection, does its handler's work. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushCommandsTest {

    /**
     * Filled by onDirectPush while this test object is registered on EventBus.
     */
    private final List<ImMessageEntity> directPushes = new ArrayList<>();

    /**
     * Otto calls this for each ImMessageEntity posted while the object is registered.
     */
    @Subscribe
    public void onDirectPush(ImMessageEntity message) {
        directPushes.add(message);
    }

    @Before
    public void signIn() throws Exception {
        Pushes.signIn("ann");
    }

    private static void serverSync(String name, String json) throws Exception {
        // computeIfAbsent keeps one JSONObject per user, so several calls add named entries side
        // by side and reusing a name replaces its entry.
        JSONObject syncs = AppServer.get().imSyncs.computeIfAbsent("ann", u -> new JSONObject());
        syncs.put(name, new JSONObject(json));
    }

    @Test
    public void addressBookIsFetchedOnlyWhenTheServersIsLater() throws Exception {
        // Loading Bob gives the server an address-book entry with the person id p-bob.
        AppServer.get().load(new JSONObject("{\"users\":[{\"userName\":\"bob\",\"password\":\"pw\",\"id\":\"p-bob\",\"name\":\"Bob\"}]}"));
        // An empty lastUpdateTime fetches nothing, so Bob is not cached; the non-empty time that
        // follows does fetch him.
        Pushes.push("ann", "{\"cmd\":\"addressbook\",\"lastUpdateTime\":\"\"}");
        assertNull(Cache.getPersonDetail("p-bob"));
        Pushes.push("ann", "{\"cmd\":\"addressbook\",\"lastUpdateTime\":\"1700000000\"}");
        Pushes.runUntil(() -> Cache.getPersonDetail("p-bob") != null);
        assertEquals("Bob", Cache.getPersonDetail("p-bob").name);
        // The pushed time is kept exactly as given, as text.
        assertEquals("1700000000", UserPrefs.getAddressBookUpdateTime());
    }

    @Test
    public void appSubscriptionsComeIntoTheAppCentreCache() throws Exception {
        // The server's app-centre data for Ann lists one app, a1, under a Work category.
        AppServer.get().appCenters.put("ann", new JSONObject(
                "{\"categories\":[{\"categoryName\":\"Work\",\"apps\":[{\"appId\":\"a1\",\"supportType\":-1}]}]}"));
        Pushes.push("ann", "{\"cmd\":\"appSub\",\"lastUpdateTime\":\"1700000000\"}");
        Pushes.runUntil(() -> AppCenterCache.queryApp("a1") != null);
        assertNotNull(AppCenterCache.queryApp("a1"));
        // CloudConfig keeps the push's time as the app subscription time.
        assertEquals("1700000000", CloudConfig.getInstance().getAppSubTime());
    }

    @Test
    public void aRejectedSessionSignsOutToSignIn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Error code 1 does not sign out: no activity is started.
        Pushes.push("ann", "{\"cmd\":\"auth\",\"success\":false,\"errorCode\":1}");
        assertNull(shadowOf(app).getNextStartedActivity());
        // Code 2 does: the login screen starts, the token is emptied and the server's error text
        // is shown as a toast.
        Pushes.push("ann", "{\"cmd\":\"auth\",\"success\":false,\"errorCode\":2,\"error\":\"Signed in on another phone\"}");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", UserPrefs.getToken());
        assertEquals("Signed in on another phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void directPushOfAMessageChangeReachesTheConversations() throws Exception {
        // Registered only for this test and unregistered in finally, so a failing assertion does
        // not leave the test object on the shared bus.
        EventBus.getInstance().register(this);
        try {
            // A change with dataKey other posts nothing, while replyCount posts, so only m2
            // arrives.
            Pushes.push("ann", "{\"cmd\":\"directPush\",\"type\":\"msgChg\",\"msg\":{\"msgId\":\"m1\",\"dataKey\":\"other\"}}");
            Pushes.push("ann", "{\"cmd\":\"directPush\",\"type\":\"msgChg\",\"msg\":{\"msgId\":\"m2\",\"dataKey\":\"replyCount\"}}");
            assertEquals(1, directPushes.size());
            assertEquals("m2", directPushes.get(0).msgId);
        } finally {
            EventBus.getInstance().unregister(this);
        }
    }

    @Test
    public void groupsLeftAreSyncedWhenTheServersTimeIsLater() throws Exception {
        // Each sync's server data carries the same time as the push that triggers it.
        serverSync("exitGroups", "{\"lastUpdateTime\":\"20\"}");
        serverSync("exitExtGroups", "{\"lastUpdateTime\":\"21\"}");
        Pushes.push("ann", "{\"cmd\":\"exitGroup\",\"lastUpdateTime\":\"20\"}");
        Pushes.push("ann", "{\"cmd\":\"exitExtGroup\",\"lastUpdateTime\":\"21\"}");
        // The test waits for the external-groups time, then checks both.
        Pushes.runUntil(() -> "21".equals(UserPrefs.getExitExtGroupsLastUpdateTime()));
        assertEquals("20", UserPrefs.getExitGroupsLastUpdateTime());
        assertEquals("21", UserPrefs.getExitExtGroupsLastUpdateTime());
        // times compare as text of one width: "19" is not later than "20"
        serverSync("exitGroups", "{\"lastUpdateTime\":\"30\"}");
        // Though the server now holds 30, the push's own 19 is what gets compared, so the kept 20
        // stands.
        Pushes.push("ann", "{\"cmd\":\"exitGroup\",\"lastUpdateTime\":\"19\"}");
        // A fixed wait replaces runUntil because no change is expected.
        Pushes.idle(500);
        assertEquals("20", UserPrefs.getExitGroupsLastUpdateTime());
    }

    @Test
    public void readMarksAreSyncedButAnEmptyTimeIsIgnored() throws Exception {
        serverSync("messageRead", "{\"lastUpdateTime\":\"40\"}");
        // The server's extMessageRead data carries no time.
        serverSync("extMessageRead", "{}");
        // A messageRead push without lastUpdateTime is ignored, leaving the kept time empty.
        Pushes.push("ann", "{\"cmd\":\"messageRead\"}");
        Pushes.idle(500);
        assertEquals("", CloudConfig.getInstance().getMessageReadUpdateTime());
        Pushes.push("ann", "{\"cmd\":\"messageRead\",\"lastUpdateTime\":\"40\"}");
        Pushes.push("ann", "{\"cmd\":\"extMessageRead\",\"lastUpdateTime\":\"41\"}");
        // The test waits for the external read time, then checks both.
        Pushes.runUntil(() -> "41".equals(UserPrefs.getExtMsgLastReadUpdateTime()));
        assertEquals("40", CloudConfig.getInstance().getMessageReadUpdateTime());
        assertEquals("41", UserPrefs.getExtMsgLastReadUpdateTime());
    }

    /** A burst of connection errors reopens the connection once, and not again within 10 s. */
    @Test
    public void connectionErrorsReopenTheConnectionOnceIn10Seconds() throws Exception {
        // Three code-1 errors are queued without waiting; Pushes.push then adds a code-2 error and
        // waits until all four are handed on.
        for (int i = 0; i < 3; i++) {
            AppServer.get().push("ann", new JSONObject("{\"cmd\":\"merc_error\",\"code\":1}"));
        }
        Pushes.push("ann", "{\"cmd\":\"merc_error\",\"code\":2}");
        Pushes.idle(1000);
        // The whole burst produced exactly one reopen.
        assertEquals(1, reopens());
        // A further error about a second later falls inside the window and reopens nothing.
        Pushes.push("ann", "{\"cmd\":\"merc_error\",\"code\":1}");
        Pushes.idle(1000);
        assertEquals(1, reopens());
    }

    private static long reopens() {
        // Reopens are counted from the "reopened" messages under the PushConnection tag that
        // ShadowLog captured.
        return ShadowLog.getLogsForTag("PushConnection").stream().filter(l -> l.msg.equals("reopened")).count();
    }

    @Test
    public void theTeamsMobileParametersComeIntoTheTeamConfig() throws Exception {
        // The server's mCloudParam data sets prePullMsg to 1, which the handler carries into
        // TeamConfig.
        serverSync("mCloudParam", "{\"lastUpdateTime\":\"50\",\"params\":{\"prePullMsg\":1}}");
        Pushes.push("ann", "{\"cmd\":\"mCloudParam\",\"lastUpdateTime\":\"50\"}");
        Pushes.runUntil(() -> "50".equals(UserPrefs.getMCloudParamLastUpdateTime()));
        assertEquals("50", UserPrefs.getMCloudParamLastUpdateTime());
        assertEquals(true, TeamConfig.isPrePullMsg());
    }

    @Test
    public void onlyALaterExtMessagePushFetchesTheKeptChatsNewMessages() throws Exception {
        String ann = AppServer.get().personId("ann");
        // The server gets a chat group ext, created with type 2, Ann's id and p-ext.
        AppServer.get().chat.addGroup("ext", 2, ann, "p-ext");
        Group group = new Group();
        group.groupId = "ext";
        // The group is also stored locally so the app has it among its chats.
        new XTMessageDataHelper(RuntimeEnvironment.getApplication()).updateGroup(group);
        RecMessageItem kept = new RecMessageItem();
        kept.msgId = "k1";
        kept.groupId = "ext";
        // k1 is already in the local cache, so only k2 is new.
        MsgCacheItem.save(kept);
        // The server holds k1 and k2 for the group, k2 sent a minute after k1.
        AppServer.get().load(new JSONObject().put("chatMessages", new JSONObject().put("ext", new JSONArray()
                .put(new JSONObject().put("msgId", "k1").put("groupId", "ext").put("fromUserId", "p-ext").put("msgType", 2)
                        .put("content", "hi").put("sendTime", "2026-12-16 09:00:00.000"))
                .put(new JSONObject().put("msgId", "k2").put("groupId", "ext").put("fromUserId", "p-ext").put("msgType", 2)
                        .put("content", "news").put("sendTime", "2026-12-16 09:01:00.000")))));
        // An empty time fetches nothing, so the cache keeps only k1.
        Pushes.push("ann", "{\"cmd\":\"extMessage\",\"lastUpdateTime\":\"\"}");
        Pushes.idle(300);
        assertEquals(1, MsgCacheItem.loadGroup("ext").size());
        Pushes.push("ann", "{\"cmd\":\"extMessage\",\"lastUpdateTime\":\"1700000000\"}");
        Pushes.runUntil(() -> MsgCacheItem.loadGroup("ext").size() == 2);
        // k2 is appended after the kept k1.
        assertEquals("k2", MsgCacheItem.loadGroup("ext").get(1).msgId);
    }
}
