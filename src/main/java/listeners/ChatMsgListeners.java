package listeners;

import com.galvonex.im.chat.entity.MergeMsgEntitiy;

/** Listeners of taps on the chat's message rows. */
public class ChatMsgListeners {

    /** Hears a tap on a merged-forward message. */
    public interface OnMergeMsgClickListener {
        void onMergeMsgClick(MergeMsgEntitiy entity);
    }
}
