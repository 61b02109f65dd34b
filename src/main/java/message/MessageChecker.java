package message;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.AppShareMsgEntity;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.galvonex.im.chat.entity.VideoMsgEntity;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.im.chat.entity.TextMsgEntity;
import com.galvonex.im.chat.entity.voice.VoiceMsgEntity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import settings.AvatarUtils;
import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * What may be done with a message of the chat.
 */
public final class MessageChecker {
    private MessageChecker() {
    }

    /**
     * Whether the message can still be withdrawn at {@code serverTime}: one the signed-in person
     * sent, that reached the server and is no notice, within the withdraw minutes of its send time.
     */
    public static boolean ifMsgCanWithdraw(RecMessageItem message, long serverTime) {
        if (message == null || message.status != RecMessageItem.STATUS_SENT || message.msgType == 0
                || !(message.direction == 1 || TextUtils.equals(message.fromUserId, Me.get().id))) {
            return false;
        }
        long sent = sendTime(message.sendTime);
        return sent > 0 && serverTime - sent <= AvatarUtils.getWithdrawMinutes() * 60_000L;
    }

    /** A send time in milliseconds, -1 where it can't be read. */
    private static long sendTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return -1;
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss"}) {
            try {
                return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
            } catch (ParseException e) {
                // the next pattern
            }
        }
        return -1;
    }

    /** Whether the message can go to another chat: it reached the server and is no notice or traceless one. */
    public static boolean ifCanRelay(RecMessageItem message) {
        return message != null && message.status == RecMessageItem.STATUS_SENT && message.msgType != 0
                && message.msgType != 9 && message.msgType != 14 && message.msgType != 15;
    }

    /** Whether the message can leave the chat: a public account in safe mode keeps its messages. */
    public static boolean ifCanRelayOrShare(PersonDetail account, RecMessageItem message) {
        return (account == null || !account.isPubSafeMode()) && ifCanRelay(message);
    }

    /** Whether a page that the chat opens can be shared: not a safe-mode public account's. */
    public static boolean ifCanRelayOrShare(PersonDetail account, String url) {
        return account == null || !account.isPubSafeMode();
    }

    /** Whether the message can be collected: as for going to another chat. */
    public static boolean isCanCollection(RecMessageItem message) {
        return ifCanRelay(message);
    }

    /**
     * The message as the entity of its type, its params read: text, voice, picture, shared page,
     * file or video, merged record, mini program or interactive card; other types stay as they are.
     */
    public static RecMessageItem transMsg(RecMessageItem message) {
        switch (message.msgType) {
            case 2:
            case 23:
                return new TextMsgEntity(message);
            case 3:
                return new VoiceMsgEntity(message);
            case 4:
                return new ImageMsgEntity(message);
            case 7:
                return new AppShareMsgEntity(message);
            case 8:
            case 10:
            case 15:
                if (message.ftype == 1 || message.ftype == 2) {
                    return new ImageMsgEntity(message);
                }
                return message.paramJson != null && message.paramJson.matches("(?s).*\"isVideo\"\\s*:\\s*true.*")
                        ? new VideoMsgEntity(message) : new FileMsgEntity(message);
            case 16:
                return new MergeMsgEntitiy(message);
            case 22:
                return new MiniProgramMsgEntity(message);
            case 25:
                return new InteractiveCardMsgEntity(message);
            default:
                return message;
        }
    }
}
