/*
 * Handles the server reply to an add-members request that GroupMemberManager.addMembers sends for
 * an existing group. On success it shows a toast, subscribes the outside-contact ids, caches the
 * selected contacts in the background and tells the caller through onMembersAdded. On failure with
 * error code 1302004 it instead creates an ext group from the manager's group and the requested
 * ids. ExtGroupCreateCallback receives that result and reads this object's fields.
 */
package com.galvonex.group.look;

import com.melvenix.android.exception.ExceptionCodeMessage;
import com.ten.cyzj.R;
import com.galvonex.group.request.model.UpdateGroupMemberCtoModel;
import com.galvonex.meeting.common.request.ResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;

import extgroup.ExtGroupApi;

import common.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class AddMembersRequestCallback extends ResponseCallback<UpdateGroupMemberCtoModel> {
    /**
     * Fields are package-visible because ExtGroupCreateCallback reads manager,
     * outermostPersonIdList and callback after the fallback succeeds.
     */
    final ArrayList outermostPersonIdList;
    final List selectedContacts;
    final GroupMemberManager.AddMembersCallback callback;
    final GroupMemberManager manager;
    final Set personIds;

    AddMembersRequestCallback(GroupMemberManager manager, ArrayList outermostPersonIdList, List selectedContacts, GroupMemberManager.AddMembersCallback callback, Set personIds) {
        super();
        this.manager = manager;
        this.outermostPersonIdList = outermostPersonIdList;
        this.selectedContacts = selectedContacts;
        this.callback = callback;
        this.personIds = personIds;
    }

    @Override
    protected void onFail(NetworkException e) {
        super.onFail(e);
        // Only this error code starts the fallback; any other failure ends after super.onFail.
        if (1302004==e.getErrorCode()){
            // Only the newly picked ids go into the array, because extractNewPersonIds already
            // removed existing participants.
            ExtGroupApi.createExtGroup(manager.group, (String[]) personIds.toArray(new String[0]),
                    new ExtGroupCreateCallback(this));
        }
    }

    @Override
    public boolean isExtGroupError(NetworkException e) {
        return ExceptionCodeMessage.isCreateExtGroup(e.getErrorCode());
    }

    @Override
    protected void onSuccess(UpdateGroupMemberCtoModel ctoModel) {
        super.onSuccess(ctoModel);
        ToastUtils.showToast(manager.app, R.string.add_succ);
        // Each of these steps reads the manager's current group, so that group must still be the
        // one the request was sent for.
        manager.subscribeGroupMembers(outermostPersonIdList);
        manager.cacheMembers(selectedContacts);
        if (callback != null) {
            callback.onMembersAdded(selectedContacts);
        }
    }
};
