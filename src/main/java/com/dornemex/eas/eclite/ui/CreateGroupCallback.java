/*
 * Holds the settings returned by the create-group screen and runs after the share message has been
 * rebuilt. It sends a group-creation request whose response drives the rest of the share. Four
 * objects form a chain: this callback, CreateGroupResponseCallback, ParseGroupResponseTask on the
 * database executor, and ApplyGroupTask on the UI thread. Each holds the one before it, so the
 * last step can reach the activity and the leave-message content.
 */
package com.dornemex.eas.eclite.ui;

import com.galvonex.networksdk.network.NetManager;
import com.galvonex.request.CreateGroupRequestV3;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;


class CreateGroupCallback implements Consumer<Object> {

    final boolean allowNewMemberViewHistory;

    final boolean onlyManagerAtAll;

    final String customHeaderId;

    final String groupClassifyId;

    final ArrayList personIds;

    final String groupName;

    /**
     * Leave-message text typed in the forward dialog before the group existed; ApplyGroupTask
     * passes it to sendShareMessage.
     */
    final String content;

    final DialogShareChoiceActivity activity;

    /**
     * True only when the activity found a "sale" group class and the current user's "_ext" id in
     * the configured list; only then is the group class sent.
     */
    final boolean useGroupClass;

    CreateGroupCallback(DialogShareChoiceActivity activity,
                        String content,
                        String groupName,
                        ArrayList personIds,
                        String classifyId,
                        String headerId,
                        boolean onlyManagerAtAll,
                        boolean allowNewMemberViewHistory,
                        boolean useGroupClass) {

        this.activity = activity;
        this.content = content;
        this.groupName = groupName;
        this.personIds = personIds;
        this.groupClassifyId = classifyId;
        this.customHeaderId = headerId;
        this.onlyManagerAtAll = onlyManagerAtAll;
        this.allowNewMemberViewHistory = allowNewMemberViewHistory;
        this.useGroupClass = useGroupClass;
    }

    @Override
    public void accept(Object o) throws Exception {
        // Stops when the message could not be built or the light-app callback request failed;
        // checkSendable has already finished the activity and shown a toast.
        if (!activity.checkSendable()) {
            return;
        }
        final CreateGroupResponseCallback callback = new CreateGroupResponseCallback(this);
        NetManager manager = NetManager.getInstance();
        // The activity's groupClass is included only when useGroupClass is set; otherwise null is
        // passed in its place.
        CreateGroupRequestV3 request = new CreateGroupRequestV3(groupName, personIds, groupClassifyId, customHeaderId, onlyManagerAtAll, allowNewMemberViewHistory, this.useGroupClass ? activity.groupClass : null, callback);
        manager.sendRequest(request);
    }
}
