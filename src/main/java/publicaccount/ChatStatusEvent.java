package publicaccount;

/**
 * Posted on greenrobot's bus when a public account's chat learned whether it has unread items.
 */
public class ChatStatusEvent {
    public final boolean hasUnread;

    public ChatStatusEvent(boolean hasUnread) {
        this.hasUnread = hasUnread;
    }
}
