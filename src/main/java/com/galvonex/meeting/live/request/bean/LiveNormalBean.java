/*
 * Request body whose fields Gson writes under the names in SerializedName. Each combined setter
 * stores the room id together with one payload and returns this for chaining. A setter only
 * overwrites its own fields, so calling two on one instance keeps both payloads, with the room id
 * from the later call.
 */
package com.galvonex.meeting.live.request.bean;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

public class LiveNormalBean implements IProguardKeeper, Serializable {
    @SerializedName("invitationId")
    private String invitationId;
    @SerializedName("inviteeIds")
    private List<String> inviteeIds;
    @SerializedName("liveMasterSrcType")
    private Integer liveMasterSrcType;
    @SerializedName("liveMasterUid")
    private String liveMasterUid;
    @SerializedName("userIds")
    private List<String> userIds;
    @SerializedName("yzjRoomId")
    private String yzjRoomId;

    public LiveNormalBean setInvitationId(String invitationId) {
        this.invitationId = invitationId;
        return this;
    }

    /**
     * Writes liveId into yzjRoomId, which replaces any id set earlier by setYzjRoomId or another
     * combined setter.
     */
    public LiveNormalBean setUpdateInvitedIds(String liveId, List<String> inviteIds) {
        this.yzjRoomId = liveId;
        this.inviteeIds = inviteIds;
        return this;
    }

    public LiveNormalBean setUpdateMasterData(String liveId, String masterUid, int srcType) {
        this.yzjRoomId = liveId;
        this.liveMasterUid = masterUid;
        this.liveMasterSrcType = srcType;
        return this;
    }

    public LiveNormalBean setUserIds(String liveId, List<String> ids) {
        this.yzjRoomId = liveId;
        this.userIds = ids;
        return this;
    }

    public LiveNormalBean setYzjRoomId(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
        return this;
    }

}
