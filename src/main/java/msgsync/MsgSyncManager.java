package msgsync;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.MsgRangeDao;

import java.util.List;

import common.EventBus;
import groupevent.GroupChangeEvent;
import range.MsgRange;
import sender.ChatMsgSender;

/**
 * Brings a group's kept messages up to the server's: fetches what came after the newest kept one
 * (or, with none kept, the newest page), which the fetch keeps. Where messages came, the group's
 * change is posted on the app's bus, so that an open chat of it shows them.
 */
public class MsgSyncManager {
    private static final MsgSyncManager INSTANCE = new MsgSyncManager();

    public static MsgSyncManager getInstance() {
        return INSTANCE;
    }

    /** With {@code fromNewest} false, only a group that has messages kept is synced. */
    public void syncGroup(String groupId, boolean fromNewest) {
        MsgRange range = MsgRangeDao.queryRange(groupId);
        if (range == null && !fromNewest) {
            return;
        }
        new ChatMsgSender(groupId, null, null, new ChatMsgSender.SendCallback() {
            @Override
            public void onError(int errCode, String errMsg, int requestCode) {
            }

            @Override
            public void onMessages(List<RecMessageItem> messages, String requestId, int requestCode, boolean hasMore, int count) {
                if (!messages.isEmpty()) {
                    Group group = XTMessageDataHelper.queryGroup(groupId, null, false);
                    if (group == null) {
                        group = new Group();
                        group.groupId = groupId;
                    }
                    GroupChangeEvent event = new GroupChangeEvent(group);
                    event.ignoreUpdateFlag = true;
                    EventBus.getInstance().post(event);
                }
            }
        }).loadMessages(range == null ? "" : range.endId, ChatMsgSender.createClientId(), 102);
    }
}
