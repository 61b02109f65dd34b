/*
 * Binds an InteractiveCardMsgHolder to a message row built by hand and hosted in ChatScreen, a
 * test activity that acts as the card action listener and the card cache. The test then fills the
 * card's input and presses its submit button twice. Paused looper mode keeps main-thread tasks
 * queued until Pushes.runUntil runs them, which it does until the screen receives a refreshed
 * card. The server replacement's stored card then shows how many events were posted and with what
 * data.
 */
package calmevex;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.viewholder.InteractiveCardMsgHolder;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.ten.cyzj.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.push.Pushes;
import appserver.AppServer;
import card.CardInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** A card message row renders its card, and a submit posts the inputs once a second and redraws the card the server answers. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class InteractiveCardMsgHolderTest {

    /**
     * The row's views are created with this activity, and nothing else passes the activity to the
     * holder, so that is what ties the holder to this listener and cache.
     */
    public static class ChatScreen extends AppCompatActivity implements CardActionListener, ChatViewCallback {
        /**
         * Card views kept by message id; after binding, the test expects an entry for m1.
         */
        final Map<String, CardViewInfo> cache = new HashMap<>();
        /**
         * Each card passed back through onCardAction, in the order it arrived.
         */
        final List<CardInfo> refreshed = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, as AppCompat needs an AppCompat theme in
            // place before its views inflate.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onCardAction(String action, int result, int flowStatus, Object data, String openUrl) {
            // Only the card is recorded; the action, result, flow status and URL are ignored.
            refreshed.add((CardInfo) data);
        }

        @Override
        public CardViewInfo getCardCache(String msgId) {
            return cache.get(msgId);
        }

        @Override
        public void putCardCache(String msgId, CardViewInfo info) {
            cache.put(msgId, info);
        }
    }

    @Test
    public void aSubmitPostsTheInputsAndShowsTheAnsweredCard() throws Exception {
        Pushes.signIn("ann");
        String cardJson = "{\"type\":\"AdaptiveCard\",\"body\":[{\"type\":\"TextBlock\",\"text\":\"Leave request\"},"
                + "{\"type\":\"Input.Text\",\"id\":\"reason\"}],"
                + "\"actions\":[{\"type\":\"Action.Submit\",\"title\":\"Approve\",\"data\":{\"op\":\"approve\"}}]}";
        // The server holds card1 with the same JSON and the same updateTime, 100, that the message
        // carries.
        AppServer.get().cards.cards.put("card1", new JSONObject().put("cardId", "card1").put("cardJson", cardJson).put("updateTime", 100));
        ChatScreen screen = Robolectric.buildActivity(ChatScreen.class).setup().get();
        FrameLayout row = new FrameLayout(screen);
        FrameLayout container = new FrameLayout(screen);
        // Given the fl_card id so the holder can find it within the row; the rendered card ends up
        // as its first child.
        container.setId(R.id.fl_card);
        row.addView(container);
        RecMessageItem message = new RecMessageItem();
        message.msgId = "m1";
        message.msgType = 25;
        message.paramJson = new JSONObject().put("cardId", "card1").put("cardJson", cardJson).put("updateTime", 100).toString();
        InteractiveCardMsgEntity entity = new InteractiveCardMsgEntity(message);
        // Marks the card as needing no update, so binding renders from the message's own
        // paramJson.
        entity.setNeedUpdate(0);

        new InteractiveCardMsgHolder(row).bindCardMsg(entity, 0, null);
        assertNotNull(screen.cache.get("m1"));
        View card = container.getChildAt(0);
        EditText reason = find(card, EditText.class);
        reason.setText("family");
        Button approve = find(card, Button.class);
        // Two clicks in a row: the single stored event below shows that the second submit, inside
        // the same second, is dropped.
        approve.performClick();
        approve.performClick();
        // Runs queued main-thread work until the answered card reaches onCardAction.
        Pushes.runUntil(() -> !screen.refreshed.isEmpty());

        JSONObject stored = AppServer.get().cards.cards.get("card1");
        assertEquals(1, stored.getJSONArray("events").length());
        JSONObject posted = stored.getJSONArray("events").getJSONObject(0).getJSONObject("eventData");
        assertEquals("approve", posted.getString("op"));
        // The posted event data merges the action's data, op, with the input's value under its id,
        // reason.
        assertEquals("family", posted.getString("reason"));
        // The refreshed card's time equals the time the server stored with the event, so it is the
        // server's answer and not the original card at 100.
        assertEquals(stored.getLong("updateTime"), screen.refreshed.get(0).cardJsonUpdateTime);
    }

    /**
     * Depth-first search that checks the view itself before its children, in child order, and
     * returns the first match or null if none is found.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
