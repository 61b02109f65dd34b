/*
 * Live session state read from a response, with Gson mapping each field from its SerializedName
 * key. requestTime is stamped when the object is built, and getDuration adds the time elapsed
 * since then to the server duration, so the value keeps growing while the object is held.
 * getMaxVideoCount clamps the server value into 1..3 and stores the clamped value back. Only the
 * live master fields can be changed after parsing.
 */
package com.galvonex.meeting.live.request.model;

import com.google.gson.annotations.SerializedName;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * 直播相关实体类
 */
public class LiveCtoModel implements IProguardKeeper, Serializable {
    /**
     * Values of status; isEnd tests for STATUS_END, and a response without a status key also reads
     * as 0, which is STATUS_END.
     */
    public static final int STATUS_END = 0;
    public static final int STATUS_LIVING = 1;
    public static final int STATUS_PAUSE = 2;
    /**
     * Initial maxVideoCount when the key is absent; getMaxVideoCount clamps with its own literal
     * 3, so changing this constant alone leaves that upper bound at 3.
     */
    public static final int DEFAULT_CONNECT_COUNT = 3;
    /**
     * Added to a millisecond difference in getDuration, so it must be in milliseconds for the sum
     * to be correct.
     */
    @SerializedName("duration")
    private long duration;
    /**
     * 创建者uid
     */
    @SerializedName("creatorUid")
    private String creatorUid;
    /**
     * 邀请id
     */
    @SerializedName("invitationId")
    private String invitationId;

    /**
     * 主持人id的来源类型
     */
    @SerializedName("liveMasterSrcType")
    private int liveMasterSrcType;
    /**
     * 会议主持人id
     */
    @SerializedName("liveMasterUid")
    private String liveMasterUid;
    /**
     * 最大视频连接数
     */
    @SerializedName("maxVideoCount")
    private int maxVideoCount = DEFAULT_CONNECT_COUNT;
    /**
     * 腾讯房间ID
     */
    @SerializedName("providerRoomId")
    private String providerRoomId;
    /**
     * 服务商属性，包括appid和账户类型
     */
    @SerializedName("providerSDKAttrs")
    private ProviderSDKAttrsBean providerSDKAttrs;
    /**
     * 服务商用户id
     */
    @SerializedName("providerUsrId")
    private String providerUsrId;
    /**
     * 服务商用户签名
     */
    @SerializedName("providerUsrToken")
    private String providerUsrToken;
    /**
     * 会议状态
     */
    @SerializedName("status")
    private int status;
    /**
     * 会议标题
     */
    @SerializedName("title")
    private String title;
    /**
     * 用户数量
     */
    @SerializedName("userCnt")
    private int userCnt;
    @SerializedName("yzjRoomId")
    private String yzjRoomId;
    @SerializedName("upgradeRemind")
    private boolean upgradeRemind;
    /**
     * 请求时间
     */
    private long requestTime = System.currentTimeMillis();

    public String getCreatorUid() {
        return creatorUid;
    }

    /**
     * 获取同步到现在的时间
     */
    public long getDuration() {
        // Server duration plus local elapsed time, e.g. duration 60000, requestTime 1000 and
        // current time 6000 give 60000 + 5000 = 65000.
        return duration + (System.currentTimeMillis() - requestTime);
    }

    public String getInvitationId() {
        return invitationId;
    }

    public int getLiveMasterSrcType() {
        return liveMasterSrcType;
    }

    public String getLiveMasterUid() {
        return liveMasterUid;
    }

    public int getMaxVideoCount() {
        // Out-of-range values become 3, e.g. 0, -1 or 5 all give 3, while 2 stays 2; the
        // write-back means toString shows the clamped value only after this getter has run.
        if(maxVideoCount<=0||maxVideoCount>3){
            maxVideoCount = 3;
        }
        return maxVideoCount;
    }

    public String getProviderRoomId() {
        return providerRoomId;
    }

    public ProviderSDKAttrsBean getProviderSDKAttrs() {
        return providerSDKAttrs;
    }

    public String getProviderUsrId() {
        return providerUsrId;
    }

    public String getProviderUsrToken() {
        return providerUsrToken;
    }

    /**
     * 获取直播状态
     */
    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public int getUserCnt() {
        return userCnt;
    }

    public String getYzjRoomId() {
        return yzjRoomId;
    }

    /**
     * 直播是否结束
     */
    public boolean isEnd() {
        // True only for status 0, which includes a status missing from the response.
        return status == STATUS_END;
    }

    public boolean isUpgradeRemind() {
        return upgradeRemind;
    }

    public void setLiveMasterSrcType(int liveMasterSrcType) {
        this.liveMasterSrcType = liveMasterSrcType;
    }

    public void setLiveMasterUid(String liveMasterUid) {
        this.liveMasterUid = liveMasterUid;
    }

    @Override
    public String toString() {
        // maxVideoCount appears as stored, which is raw until getMaxVideoCount has clamped it, and
        // requestTime is the local stamp, not a server value.
        return "LiveCtoModel{" +
                "yzjRoomId='" + yzjRoomId + '\'' +
                ", providerRoomId='" + providerRoomId + '\'' +
                ", duration=" + duration +
                ", creatorUid='" + creatorUid + '\'' +
                ", userCnt=" + userCnt +
                ", status=" + status +
                ", title='" + title + '\'' +
                ", liveMasterUid='" + liveMasterUid + '\'' +
                ", liveMasterSrcType=" + liveMasterSrcType +
                ", providerUsrId='" + providerUsrId + '\'' +
                ", providerUsrToken='" + providerUsrToken + '\'' +
                ", invitationId='" + invitationId + '\'' +
                ", upgradeRemind=" + upgradeRemind +
                ", maxVideoCount=" + maxVideoCount +
                ", providerSDKAttrs=" + providerSDKAttrs +
                ", requestTime=" + requestTime +
                '}';
    }

    /**
     * Provider SDK settings nested in the response, read-only after parsing; both ints read 0 when
     * their keys are absent.
     */
    public static class ProviderSDKAttrsBean implements IProguardKeeper, Serializable {
        /**
         * 服务商账户类型
         */
        @SerializedName("accountType")
        private int accountType;
        /**
         * 服务商腾讯SDK应用ID
         */
        @SerializedName("sdkAppId")
        private int sdkAppId;

        public int getAccountType() {
            return accountType;
        }

        public int getSdkAppId() {
            return sdkAppId;
        }

    }

}
