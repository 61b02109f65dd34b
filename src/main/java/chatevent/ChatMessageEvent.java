package chatevent;

import com.galvonex.im.chat.entity.SystemMsgEntity;

/**
 * Posted on the app's bus when a chat turned a message into a notice (a withdrawal).
 */
public class ChatMessageEvent {
    public final SystemMsgEntity entity;

    public ChatMessageEvent(SystemMsgEntity entity) {
        this.entity = entity;
    }
}
