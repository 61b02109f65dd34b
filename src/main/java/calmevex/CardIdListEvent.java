/*
 * Carries the list of changed card IDs, each paired with its update time, that CardMsgHelper posts
 * on the EventBus after a sync page.
 */
package calmevex;

import androidx.core.util.Pair;

import java.util.List;

/**
 * 卡片消息ID列表变动刷新事件
 */
public class CardIdListEvent {
    private final List<Pair<String, Long>> cardIds;

    public CardIdListEvent(List<Pair<String, Long>> cardIds) {
        this.cardIds = cardIds;
    }

    public List<Pair<String, Long>> getCardIds() {
        return cardIds;
    }
}
