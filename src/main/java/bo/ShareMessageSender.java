package bo;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.galvonex.im.forward.ForwardDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import sender.ChatMsgQueue;

/**
 * Sends shared messages to each target (a group, or a person's one-to-one chat) through the chat's
 * send queue, followed by the sender's leave message as a text with the dialog's mentions.
 */
public class ShareMessageSender {

    private boolean toChat;
    private Activity activity;
    private List<SendMessageItem> messages = new ArrayList<>();
    private List<ForwardTarget> targets = new ArrayList<>();
    private String leaveMessage;
    private WeakReference<ForwardDialog> dialogRef;

    public void setToChat(boolean toChat) {
        this.toChat = toChat;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /** The messages to send; {@code fromGroupId} names the chat they come from ("" from outside). */
    public void setMessages(List<SendMessageItem> messages, String fromGroupId) {
        this.messages = messages;
    }

    public void setTargets(List<ForwardTarget> targets) {
        this.targets = targets;
    }

    public void setLeaveMessage(String leaveMessage, WeakReference<ForwardDialog> dialogRef) {
        this.leaveMessage = leaveMessage;
        this.dialogRef = dialogRef;
    }

    /** Queues every message, then the leave message, for every target. */
    public void send() {
        for (ForwardTarget target : targets) {
            for (SendMessageItem message : messages) {
                if (message != null) {
                    ChatMsgQueue.getInstance().add(to(target, message));
                }
            }
            if (!TextUtils.isEmpty(leaveMessage)) {
                SendMessageItem text = new SendMessageItem();
                text.msgType = 2;
                text.content = leaveMessage;
                ForwardDialog dialog = dialogRef == null ? null : dialogRef.get();
                text.markBlocks = dialog == null ? null : dialog.getMarkBlocks();
                ChatMsgQueue.getInstance().add(to(target, text));
            }
        }
    }

    private static SendMessageItem to(ForwardTarget target, SendMessageItem message) {
        SendMessageItem copy = SendMessageItem.buildSendMessageItemParam(message, false, false);
        if (target instanceof Group) {
            copy.groupId = ((Group) target).groupId;
            copy.toUserId = null;
        } else {
            copy.groupId = null;
            copy.toUserId = ((PersonDetail) target).id;
        }
        return copy;
    }
}
