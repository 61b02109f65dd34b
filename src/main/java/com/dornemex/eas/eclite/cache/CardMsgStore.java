package com.dornemex.eas.eclite.cache;

import androidx.core.util.Pair;

import app.prefs.StoreProvider;
import app.prefs.ScopedStore;
import card.CardInfo;

import java.util.List;

/**
 * The signed-in user's card store: the newest JSON of each card with the time it took effect, and
 * the time each card last changed on the server (from the card-id sync). A card whose change is
 * newer than what the message shows is to be fetched again.
 */
public class CardMsgStore {
    private static final String JSON = "card_json_";
    private static final String TIME = "card_time_";
    private static final String CHANGED = "card_changed_";

    private static ScopedStore store() {
        return StoreProvider.personStore();
    }

    /** Keeps the newest change time of each card id. */
    public static synchronized void updateChangedCardIds(List<Pair<String, Long>> cardIds) {
        for (Pair<String, Long> pair : cardIds) {
            if (pair.second > store().getLong(CHANGED + pair.first)) {
                store().putLong(CHANGED + pair.first, pair.second);
            }
        }
    }

    /**
     * Stores a card's JSON; a fetched card replaces the stored one, the card an interaction
     * answers with only replaces an older one.
     */
    public static synchronized void updateCardJson(String cardId, String cardJson, long updateTime, boolean fetched) {
        if (fetched || updateTime > store().getLong(TIME + cardId)) {
            store().putString(JSON + cardId, cardJson);
            store().putLong(TIME + cardId, updateTime);
        }
    }

    /**
     * The stored card of a message created at msgCreateTime: to be fetched (1) when the card
     * changed after what is stored (or, with nothing stored, after the message was made), else
     * the stored JSON ("" when none, the message's own stays) as final (0).
     */
    public static synchronized CardInfo getCardInfo(String cardId, long msgCreateTime) {
        String json = store().getString(JSON + cardId);
        long time = store().getLong(TIME + cardId);
        boolean stored = json != null && !json.isEmpty();
        if (store().getLong(CHANGED + cardId) > (stored ? time : msgCreateTime)) {
            return new CardInfo("", 0, 1);
        }
        return stored ? new CardInfo(json, time, 0) : new CardInfo("", 0, 0);
    }
}
