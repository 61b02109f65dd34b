package yn;

import com.galvonex.imsdk.entity.MsgChangeInfo;

/**
 * Posted on greenrobot's bus when the IM connection pushed a change to a sent message.
 */
public class MsgChangeEvent {
    public final MsgChangeInfo info;

    public MsgChangeEvent(MsgChangeInfo info) {
        this.info = info;
    }
}
