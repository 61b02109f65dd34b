/*
 * Receives the result of the ext-group creation that AddMembersRequestCallback.onFail starts. On
 * success it subscribes the outside-contact ids and passes the new group and its result intent to
 * the caller's onResult. On error it only shows the message as a toast.
 */
package com.galvonex.group.look;

import com.dornemex.eas.eclite.model.Group;

import extgroup.ExtGroupApi;

import common.ToastUtils;

class ExtGroupCreateCallback implements ExtGroupApi.ExtGroupCallback {
    final AddMembersRequestCallback parent;

    ExtGroupCreateCallback(AddMembersRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onGroupCreated(Group rst) {
        parent.manager.subscribeGroupMembers(parent.outermostPersonIdList);
        if (parent.callback != null) {
            // Reports through onResult rather than onMembersAdded, because the members went into a
            // newly created group.
            parent.callback.onResult(rst, parent.manager.buildResultIntent(rst));
        }
    }

    @Override
    public void onCreateError(String msg) {
        ToastUtils.showToast(parent.manager.app, msg);
    }
}
