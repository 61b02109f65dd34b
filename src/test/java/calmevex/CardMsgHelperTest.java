package calmevex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.CardMsgStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.SyncTimestampStore;
import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The sync of changed card ids, in pages of 50. */
@RunWith(RobolectricTestRunner.class)
public class CardMsgHelperTest {

    @After
    public void tearDown() {
        AppServer.get().cards.cards.clear();
        SyncTimestampStore.setCardChangeLastUpdateTime(0);
    }

    /** All pages are fetched and kept; only after the last one is the sync's time kept. */
    @Test
    public void fetchesChangedCardIdsPageByPage() throws Exception {
        TestUsers.signInApp("ann");
        for (int i = 1; i <= 60; i++) {
            AppServer.get().cards.cards.put("c" + i, new JSONObject().put("cardId", "c" + i).put("groupId", "g1")
                    .put("cardJson", "{}").put("updateTime", 1000 + i));
        }
        CardMsgHelper.fetchCardIdList(null, 1000, 7777, 1);
        TestUsers.await(() -> SyncTimestampStore.getCardChangeLastUpdateTime() == 7777);
        assertEquals(1, CardMsgStore.getCardInfo("c1", 0).needUpdate);
        assertEquals(1, CardMsgStore.getCardInfo("c60", 0).needUpdate);
    }

    /** A card that does not parse shows the error card with its fault in the card's place. */
    @Test
    public void aCardThatDoesNotParseShowsTheErrorCard() {
        InteractiveCardMsgHolderTest.ChatScreen screen = Robolectric.buildActivity(InteractiveCardMsgHolderTest.ChatScreen.class).setup().get();
        View card = CardMsgHelper.renderCard(screen, "m1", "c1", "{\"type\":\"AdaptiveCard\",\"body\":[", null, null);
        assertTrue(((TextView) ((ViewGroup) card).getChildAt(0)).getText().toString().startsWith("卡片JSON代码存在异常：\n"));
    }
}
