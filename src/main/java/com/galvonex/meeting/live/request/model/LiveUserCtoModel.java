/*
 * Read-only holder for two id lists parsed by their SerializedName keys; a getter returns null
 * when its key is absent from the response.
 */
package com.galvonex.meeting.live.request.model;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.util.List;

/**
 * 邀请人model，用于拍摄时邀请人
 */

public class LiveUserCtoModel implements IProguardKeeper {
    @SerializedName("inviteeIds")
    private List<String> inviteeIds;
    @SerializedName("userIds")
    private List<String> userIds;

    public List<String> getInviteeIds() {
        return inviteeIds;
    }

    public List<String> getUserIds() {
        return userIds;
    }
}
