/*
 * Request body for creating a live session, filled through chained setters that each store one
 * field and return the same instance, so calls can be strung together. No setter checks its input,
 * so null lists or any int for the type code pass through as given.
 */
package com.galvonex.meeting.live.request.bean;

import com.galvonex.request.IProguardKeeper;

import java.util.List;

public class LiveCtoBean implements IProguardKeeper {
    //FROM_TYPE_MULTI 多人拍摄
    private static final int FROM_TYPE_MULTI = 0;
    //FROM_TYPE_SIGLE 单人直播
    private static final int FROM_TYPE_SIGLE = 1;
    //FROM_TYPE_ADD 拍摄中邀请用户
    private static final int FROM_TYPE_ADD = 2;
    //PRIVACY_OPEN 公开直播
    private static final int PRIVACY_OPEN = 0;
    //PRIVACY_SECRET 私密直播
    private static final int PRIVACY_SECRET = 1;

    //来源类型
    private int fromType;

    /**
     * Starts as PRIVACY_OPEN (0), and none of the setters below change it.
     */
    private int privacy = PRIVACY_OPEN;
    private List<String> inviteeIds;
    private boolean muteRing;
    private String shareGroupId;
    private String title;
    private String yzjRoomId;

    /**
     * Stores the code as given; FROM_TYPE_MULTI, FROM_TYPE_SIGLE and FROM_TYPE_ADD (0, 1, 2) are
     * the values declared above, but other ints are kept too.
     */
    public LiveCtoBean setFromType(int fromType) {
        this.fromType = fromType;
        return this;
    }

    public LiveCtoBean setInviteeIds(List<String> inviteeIds) {
        this.inviteeIds = inviteeIds;
        return this;
    }

    public LiveCtoBean setMuteRing(boolean muteRing) {
        this.muteRing = muteRing;
        return this;
    }

    public LiveCtoBean setShareGroupId(String shareGroupId) {
        this.shareGroupId = shareGroupId;
        return this;
    }

    public LiveCtoBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public LiveCtoBean setYzjRoomId(String yzjRoomId) {
        this.yzjRoomId = yzjRoomId;
        return this;
    }

}
