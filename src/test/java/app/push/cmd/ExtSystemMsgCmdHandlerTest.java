package app.push.cmd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dornemex.eas.eclite.cache.CardMsgStore;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.utils.StoragePaths;
import com.melvenix.android.dao.PersonDao;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.prefs.StoreProvider;
import app.prefs.TeamConfig;
import app.push.Pushes;
import app.util.SyncTimestampStore;
import appserver.AppServer;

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
        for (int i = 0; i < 60; i++) {
            AppServer.get().cards.cards.put("c" + i, new JSONObject().put("cardId", "c" + i)
                    .put("cardJson", "{}").put("updateTime", 1_695_000 + i));
        }
        Pushes.push("ann", "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":[{\"system\":\"cardMsg\",\"msg\":{\"updateTime\":1700000}}]}");
        Pushes.runUntil(() -> SyncTimestampStore.getCardChangeLastUpdateTime() == 1_700_000);
        assertEquals(1_700_000, SyncTimestampStore.getCardChangeLastUpdateTime());
        assertEquals(1, CardMsgStore.getCardInfo("c0", 0).needUpdate);
        assertEquals(1, CardMsgStore.getCardInfo("c59", 0).needUpdate);
    }

    @Test
    public void pubsubSavesTheSubscribedPublicAccounts() throws Exception {
        AppServer.get().load(new JSONObject("{\"publicSubscriptions\":{\"ann\":[{\"id\":\"XT-news\",\"name\":\"News\"}]}}"));
        Pushes.push("ann", "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":[{\"system\":\"pubsub\",\"msg\":{\"updateTime\":42}}]}");
        Pushes.runUntil(() -> SyncTimestampStore.getPubAccSubscriptionChangeTime() == 42);
        assertEquals(42, SyncTimestampStore.getPubAccSubscriptionChangeTime());
        assertEquals("News", PersonDao.getInstance().queryPerson("XT-news", false).name);
    }

    @Test
    public void anEditionChangeIsStoredAndBroadcastAndAMiniAppCacheIsClearedOnce() throws Exception {
        File cache = new File(StoragePaths.getRootPath() + "/" + Me.get().open_eid + "/10721");
        assertTrue(new File(cache, "pkg").mkdirs());
        Pushes.push("ann", "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":[{\"system\":\"network_version\",\"msg\":\"pro\"},"
                + "{\"system\":\"app_devops\",\"updateTime\":9,\"msg\":{\"action\":\"clear_miniapp_cache\",\"appId\":\"10721\"}}]}");
        assertEquals("pro", TeamConfig.getEditionType());
        assertEquals("define_network_version_status_change",
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
        assertFalse(cache.exists());
        assertEquals(9, StoreProvider.personStore().getLong("clear_miniapp_cache_ts"));
    }

    @Test
    public void aStaleLoginConfirmSkipsOnlyItsOwnEntry() throws Exception {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("ACTION_DESKTOP_LOGIN_CHANGE"));
        Pushes.push("ann", "{\"cmd\":\"extSystemMsg\",\"msgFromSystem\":["
                + "{\"system\":\"open_login_confirm\",\"msg\":{\"updatetime\":1}},"
                + "{\"system\":\"login_status\",\"msg\":{\"updateTime\":5}}]}");
        assertEquals(1, received.size());
        assertEquals(5, received.get(0).getLongExtra("serverTs", 0));
    }
}
