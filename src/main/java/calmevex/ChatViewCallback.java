package calmevex;

/**
 * The chat screen's cache of rendered card views by message id, which card rows reuse while the
 * card is unchanged.
 */
public interface ChatViewCallback {
    CardViewInfo getCardCache(String msgId);

    void putCardCache(String msgId, CardViewInfo info);
}
