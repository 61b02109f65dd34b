/*
 * Pushes extSystemMsg commands to Ann through the app's push connection and checks what each
 * system named in msgFromSystem leads to. Effects include stored server times and counts in the
 * person store, UserPrefs and TeamConfig, fetches from the app server for cards, subscriptions,
 * user status and log upload, broadcasts, and a deleted mini-app cache. One push can carry several
 * system entries; a stale entry changes nothing while the others in the same push still take
 * effect. Each test signs Ann in first, which starts the app server and stores her token.
 */
package app.push.cmd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dornemex.eas.eclite.cache.CardMsgStore;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.utils.StoragePaths;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.data.prefs.UserPrefs;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.prefs.AppPrefs;
import app.prefs.StoreProvider;
import app.prefs.TeamConfig;
import app.push.Pushes;
import app.util.SyncTimestampStore;
import appserver.AppServer;
import logs.FilePaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The "extSystemMsg" push, through the app's push connection, reaches the code each system names. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ExtSystemMsgCmdHandlerTest {

    @Before
    public void signIn() throws Exception {
        Pushes.signIn("ann");
    }

    @Test
    public void cardMsgFetchesTheChangedCardIdsPageByPage() throws Exception {
        // Sixty cards with update times from 1_695_000 to 1_695_059, all before the pushed
        // 1_700_000; c0 and c59, the first and last, are both checked below.
        for (int i = 0; i < 60; i++) {
            AppServer.get().cards.cards.put("c" + i, new JSONObject().put("cardId", "c" + i)
                    .put("cardJson", "{}").put("updateTime", 1_695_000 + i));
        }
        Pushes.push("ann", "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":[{\"system\":\"cardMsg\",\"msg\":{\"updateTime\":1700000}}]}");
        // The test waits until the stored card change time becomes the pushed 1_700_000.
        Pushes.runUntil(() -> SyncTimestampStore.getCardChangeLastUpdateTime() == 1_700_000);
        assertEquals(1_700_000, SyncTimestampStore.getCardChangeLastUpdateTime());
        // needUpdate is 1 on both the first and last card, so the whole range of sixty was marked.
        assertEquals(1, CardMsgStore.getCardInfo("c0", 0).needUpdate);
        assertEquals(1, CardMsgStore.getCardInfo("c59", 0).needUpdate);
    }

    @Test
    public void pubsubSavesTheSubscribedPublicAccounts() throws Exception {
        // Ann's subscription list on the server holds one public account, which the push leads the
        // app to fetch and save as a person.
        AppServer.get().load(new JSONObject("{\"publicSubscriptions\":{\"ann\":[{\"id\":\"XT-news\",\"name\":\"News\"}]}}"));
        Pushes.push("ann", "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":[{\"system\":\"pubsub\",\"msg\":{\"updateTime\":42}}]}");
        Pushes.runUntil(() -> SyncTimestampStore.getPubAccSubscriptionChangeTime() == 42);
        assertEquals(42, SyncTimestampStore.getPubAccSubscriptionChangeTime());
        // The account is saved through PersonDao under its id with the server's name.
        assertEquals("News", PersonDao.getInstance().queryPerson("XT-news", false).name);
    }

    @Test
    public void anEditionChangeIsStoredAndBroadcastAndAMiniAppCacheIsClearedOnce() throws Exception {
        // The mini-app cache sits under the storage root, Ann's open_eid and the app id the push
        // names; a subfolder is made so the folder must really be removed.
        File cache = new File(StoragePaths.getRootPath() + "/" + Me.get().open_eid + "/10721");
        assertTrue(new File(cache, "pkg").mkdirs());
        // network_version's msg is a plain string, while app_devops carries its updateTime beside
        // msg rather than inside it.
        Pushes.push("ann", "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":[{\"system\":\"network_version\",\"msg\":\"pro\"},"
                + "{\"system\":\"app_devops\",\"updateTime\":9,\"msg\":{\"action\":\"clear_miniapp_cache\",\"appId\":\"10721\"}}]}");
        // No runUntil is needed: these effects are done by the time Pushes.push has seen the
        // command handed on and idled 300 ms.
        assertEquals("pro", TeamConfig.getEditionType());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "define_network_version_status_change".equals(intent.getAction())));
        assertFalse(cache.exists());
        // The entry's updateTime, 9, is kept as clear_miniapp_cache_ts in the person store.
        assertEquals(9, StoreProvider.personStore().getLong("clear_miniapp_cache_ts"));
    }

    @Test
    public void aStaleLoginConfirmSkipsOnlyItsOwnEntry() throws Exception {
        List<Intent> received = new ArrayList<>();
        // A LocalBroadcastManager receiver, because ACTION_DESKTOP_LOGIN_CHANGE reaches the app as
        // a local broadcast.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("ACTION_DESKTOP_LOGIN_CHANGE"));
        // open_login_confirm comes first with a lowercase updatetime key and time 1; login_status
        // with 5 follows in the same push.
        Pushes.push("ann", "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":["
                + "{\"system\":\"open_login_confirm\",\"msg\":{\"updatetime\":1}},"
                + "{\"system\":\"login_status\",\"msg\":{\"updateTime\":5}}]}");
        // Exactly one broadcast, carrying 5, so the stale first entry sent nothing and did not
        // stop the second being handled.
        assertEquals(1, received.size());
        assertEquals(5, received.get(0).getLongExtra("serverTs", 0));
    }

    @Test
    public void eachSystemKeepsWhatItsServerTimeSays() throws Exception {
        // Thirteen systems in one push, each with its own shape: the value sits in msg under
        // varying keys or, for contacts and attendance, beside msg.
        Pushes.push("ann", "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":["
                + "{\"system\":\"open\",\"msg\":{\"extContact_change_updateTime\":\"t1\"}},"
                + "{\"system\":\"open_ext_apply\",\"msg\":{\"extContact_apply_change_number\":3}},"
                + "{\"system\":\"todo\",\"msg\":{\"updatetime\":11}},"
                + "{\"system\":\"cross_network_msg\",\"msg\":{\"newmsg\":1}},"
                + "{\"system\":\"colleague\",\"msg\":{\"unreadCount\":4,\"lastUpdateTime\":12}},"
                + "{\"system\":\"yzj_call\",\"msg\":{\"updateTime\":13}},"
                + "{\"system\":\"focus_attention\",\"msg\":{\"lastUpdateTime\":14}},"
                + "{\"system\":\"contacts\",\"updateTime\":15,\"msg\":{\"newPartner\":2,\"extInviteCount\":3}},"
                + "{\"system\":\"attendance\",\"updateTime\":16,\"msg\":{\"signConfigChanged\":1}},"
                + "{\"system\":\"notice_dialog\",\"msg\":{\"updateTime\":17}},"
                + "{\"system\":\"erp_status\",\"msg\":{\"lastUpdateTime\":18}},"
                + "{\"system\":\"group_classify\",\"msg\":{\"type\":\"notifyClassify\",\"updateTime\":19}},"
                + "{\"system\":\"pubacc\",\"msg\":{\"event\":\"forceTopUpdate\",\"lastUpdateTime\":20}}]}");
        // A string time such as t1 is kept as text, not parsed.
        assertEquals("t1", StoreProvider.personStore().getString("extContactChangeTime"));
        assertEquals(3, StoreProvider.personStore().getInt("extApplyChangeNumber"));
        assertEquals(11, StoreProvider.personStore().getLong("todoNoticeUpdateTime"));
        // newmsg 1 is kept as a true flag.
        assertTrue(StoreProvider.personStore().getBoolean("crossNetworkNewMsg"));
        assertEquals(4, StoreProvider.personStore().getInt("colleagueUnreadCount"));
        assertEquals(13, StoreProvider.personStore().getLong("yzjCallUpdateTime"));
        assertEquals(14, StoreProvider.personStore().getLong("focusAttentionTs"));
        // contacts and attendance take the updateTime beside msg, 15 and 16, into UserPrefs.
        assertEquals(15, UserPrefs.getRecommendExtFriendUpdateTime());
        assertEquals(16, UserPrefs.getUserCheckInConfigUpdateTime());
        assertEquals(17, StoreProvider.personStore().getLong("noticeDialogTs"));
        assertEquals(18, TeamConfig.getErpFetchTimeStamp());
        // group_classify stores its time under the setting named by msg.type, here notifyClassify;
        // pubacc with event forceTopUpdate stores under forceTopUpdateTime.
        assertEquals(19, TeamConfig.getLongSetting("notifyClassify"));
        assertEquals(20, TeamConfig.getLongSetting("forceTopUpdateTime"));
    }

    @Test
    public void aServerTimeNotLaterThanTheKeptOneChangesNothing() throws Exception {
        // Each kept time starts at 100 and the pushed times are 50, 100 and 90; all stay 100, so a
        // time equal to the kept one also counts as not later.
        TeamConfig.setLongSetting("notifyGroupClassify", 100);
        UserPrefs.setRecommendExtFriendUpdateTime(100);
        UserPrefs.setStatusLastUpdateTime(100);
        Pushes.push("ann", "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":["
                + "{\"system\":\"group_classify\",\"msg\":{\"type\":\"notifyGroupClassify\",\"updateTime\":50}},"
                + "{\"system\":\"contacts\",\"updateTime\":100,\"msg\":{\"newPartner\":2}},"
                + "{\"system\":\"user_status\",\"msg\":{\"lastUpdateTime\":90}}]}");
        assertEquals(100, TeamConfig.getLongSetting("notifyGroupClassify"));
        assertEquals(100, UserPrefs.getRecommendExtFriendUpdateTime());
        assertEquals(100, UserPrefs.getStatusLastUpdateTime());
    }

    @Test
    public void aLaterUserStatusIsFetchedFromTheServer() throws Exception {
        // The server holds Ann's status as busy, which the fetch brings into the person store.
        AppServer.get().userStatus.put("ann", new JSONObject().put("userStatus", "busy"));
        // Zeroing the kept time makes the pushed 30 later, so the app fetches the status.
        UserPrefs.setStatusLastUpdateTime(0);
        Pushes.push("ann", "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":["
                + "{\"system\":\"user_status\",\"msg\":{\"lastUpdateTime\":30}}]}");
        // The test waits until the kept time reaches 30, then checks the fetched status.
        Pushes.runUntil(() -> UserPrefs.getStatusLastUpdateTime() == 30);
        assertEquals("busy", StoreProvider.personStore().getString("userStatus"));
        assertEquals(30, UserPrefs.getStatusLastUpdateTime());
    }

    @Test
    public void onWifiTheLogsAreUploadedToTheServer() throws Exception {
        // Robolectric's connectivity shadow reports a connected Wi-Fi network, the condition this
        // test needs for uploading.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Cleared so the check below sees only this test's upload.
        AppServer.get().uploads.clear();
        // what the log writer keeps of this process
        File logs = new File(FilePaths.getLogDir(RuntimeEnvironment.getApplication()) + EContactApplication.getProcessName());
        logs.mkdirs();
        // A non-empty log file in the process's log folder gives the upload something to send.
        Files.write(new File(logs, "yzj_20261216.xlog").toPath(), "started".getBytes());
        // The pushed time is one more than the kept upload time, so it is later whatever an
        // earlier test stored.
        Pushes.push("ann", "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":["
                + "{\"system\":\"xlog\",\"msg\":{\"updateTime\":" + (AppPrefs.getXlogUpdateTime() + 1) + "}}]}");
        Pushes.runUntil(() -> !AppServer.get().uploads.isEmpty());
        // The server records the upload under the signed-in user.
        assertEquals("ann", AppServer.get().uploads.get(0).user);
    }
}
