package msgbuilder;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.melvenix.android.dao.XTMessageDataHelper;

import java.util.Map;

import sender.ChatMsgSender;

/**
 * The messages that the chat builds besides typed text: voice, a message sent again with new
 * text, a quote of a message; and the new one-to-one chat that a first message makes.
 */
public class MessageBuilder {

    /** A voice message (type 3) of the recording, its length in seconds and its recognized text. */
    public static SendMessageItem buildVoiceMessage(String path, String text, int msgLen, String msgId) {
        SendMessageItem item = new SendMessageItem();
        item.msgId = msgId;
        item.msgType = 3;
        item.localPath = path;
        item.content = text;
        item.msgLen = msgLen;
        return item;
    }

    /** The message again, as a new one, with the given text. */
    public static SendMessageItem build(RecMessageItem message, String content) {
        SendMessageItem item = SendMessageItem.changeFromRecMessageItem(message);
        item.msgId = ChatMsgSender.createClientId();
        item.sendTime = null;
        item.content = content;
        return item;
    }

    /** A reply to the message: its id, sender (named as the chat knows them) and text. */
    public static SendMessageItem createQuote(RecMessageItem message, Map<String, PersonDetail> persons) {
        SendMessageItem item = new SendMessageItem();
        item.msgType = 2;
        item.replyMsgId = message.msgId;
        // a reply to a reply joins the first message's replies
        String subjectId = SubjectRepliesActivity.subjectOf(message);
        item.replyRootMsgId = subjectId == null ? message.msgId : subjectId;
        item.replyPersonId = message.fromUserId;
        PersonDetail sender = persons == null ? null : persons.get(message.fromUserId);
        item.replyPersonName = sender == null ? message.nickname : sender.name;
        item.replySummary = message.content;
        item.replyType = message.msgType;
        return item;
    }

    public static void saveGroup(Group group) {
        new XTMessageDataHelper(null).updateGroup(group);
    }
}
