/*
 * Sends Tencent live SDK custom commands, either as group messages to the current room or as C2C
 * messages to one user. Each public method only picks a numeric command code and a target, so
 * sender and receivers must agree on what each code means. The params string is Gson JSON of
 * CmdParamsBean, with the room id always taken from LiveManager and an optional video user list or
 * live master fields. Group sends depend on LiveManager reporting that the room has been entered;
 * C2C sends do not check this.
 */
package com.galvonex.meeting.live.tencent;

import com.google.gson.annotations.SerializedName;
import picker.GsonHolder;
import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.livesdk.ILVCustomCmd;
import com.tencent.livesdk.ILVLiveManager;
import com.tencent.livesdk.ILVText;
import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;
import java.util.List;

/**
 * 腾讯RoomChat数据发送封装
 */

public class TencentCmdHelper {

    /**
     * 通知全体观众
     */
    private static void sendGroupCmd(int type, String params) {
        // Uses a fresh CmdCallBack, so callers of the group helpers get no result back.
        sendGroupCmdWithCallback(type, params, new CmdCallBack());
    }

    /**
     * 已进入房间时发送带参数并回调的群聊命令
     */
    private static void sendGroupCmdWithCallback(int type, String params, ILiveCallBack callBack) {
        // When the room has not been entered, nothing is sent and callBack is never invoked, so a
        // caller waiting on it gets no signal.
        if (LiveManager.getInstance().isEnterRoom()) {
            ILVCustomCmd cmd = new ILVCustomCmd();
            // The group target is the LiveManager room id turned into a string.
            cmd.setDestId(String.valueOf(LiveManager.getInstance().getRoomId()));
            cmd.setCmd(type);
            cmd.setParam(params);
            cmd.setType(ILVText.ILVTextType.eGroupMsg);
            ILVLiveManager.getInstance().sendCustomCmd(cmd, callBack);
        }
    }


    /**
     * 通知房间内某用户
     */
    private static void sendC2CCmd(int type, String params, String id) {
        // No room check here; the id is used as the destination exactly as passed.
        ILVCustomCmd cmd = new ILVCustomCmd();
        cmd.setDestId(id);
        cmd.setCmd(type);
        cmd.setParam(params);
        cmd.setType(ILVText.ILVTextType.eC2CMsg);
        ILVLiveManager.getInstance().sendCustomCmd(cmd, new CmdCallBack<>());
    }

    //------------通知全体观众------------begin

    /**
     * 发送只带房间号的群聊命令
     */
    private static void sendRoomCmdToGroup(int type) {
        sendGroupCmd(type, buildRoomParamsJson());
    }

    public static void sendRoomStatusCmd(ILiveCallBack callBack) {
        String params = buildRoomParamsJson();
        // Same room-only params as the other group commands, but the result goes to the caller's
        // callback.
        sendGroupCmdWithCallback(2053, params, callBack);
    }

    public static void sendCallbackCmd2050(ILiveCallBack callBack) {
        sendRoomCmdWithCallback(2050, callBack);
    }

    private static void sendRoomCmdWithCallback(int type, ILiveCallBack callBack) {
        sendGroupCmdWithCallback(type, buildRoomParamsJson(), callBack);
    }

    public static void enter() {
        sendRoomCmdToGroup(2052);
    }

    //------------通知全体观众------------end

    //------------通知操作者--------------begin
    public static void sendCmd1798ToHost() {
        sendCmdToHost(1798);
    }

    public static void sendCmd1799ToHost() {
        sendCmdToHost(1799);
    }

    public static void sendCmd1791ToHost() {
        sendCmdToHost(1791);
    }

    public static void sendCmd2059ToHost() {
        sendCmdToHost(2059);
    }

    public static void sendCmd2060ToHost() {
        sendCmdToHost(2060);
    }

    public static void sendCmd2055ToHost() {
        sendCmdToHost(2055);
    }

    private static void sendCmdToHost(int cmd) {
        // The host id comes from ILiveRoomManager, while the room id in the params comes from
        // LiveManager.
        sendRoomCmdToUser(cmd, ILiveRoomManager.getInstance().getHostId());
    }

    //------------通知操作者--------------end

    //------------通知单个操作者-----------begin
    public static void sendCmd2054ToUser(String id) {
        sendRoomCmdToUser(2054, id);
    }

    public static void sendCmd2049ToUser(String id) {
        sendRoomCmdToUser(2049, id);
    }

    public static void sendCmd1795ToUser(String id) {
        sendRoomCmdToUser(1795, id);
    }

    public static void sendCmd1797ToUser(String id) {
        sendRoomCmdToUser(1797, id);
    }

    //------------通知单个操作者-----------end

    private static void sendRoomCmdToUser(int cmd, String id) {
        sendC2CCmd(cmd, buildRoomParamsJson(), id);
    }

    private static String buildRoomParamsJson() {
        // Only roomId is set; the video user and live master fields stay null.
        return GsonHolder.getGson().toJson(new CmdParamsBean(LiveManager.getInstance().getRoomId()));
    }

    /**
     * Command params with public fields; each constructor fills roomId plus at most one of the
     * other groups, either the live master pair or the video user list.
     */
    public static class CmdParamsBean implements IProguardKeeper {
        @SerializedName("roomId")
        public Integer roomId;
        @SerializedName("videoUsers")
        public List<VideoUser> videoUsers;

        //----------观众列表-----------begin
        public static class VideoUser implements IProguardKeeper, Serializable {
            @SerializedName("liveMaster")
            private boolean liveMaster;
            @SerializedName("type")
            private int type;
            @SerializedName("userId")
            private String userId;

            /**
             * yzjUid is stored as userId, which is the key receivers see in the JSON.
             */
            public VideoUser(String yzjUid, int type, boolean liveMaster) {
                this.userId = yzjUid;
                this.type = type;
                this.liveMaster = liveMaster;
            }
        }
        //----------观众列表-----------end

        //---------------------会议主持人---------------begin
        @SerializedName("liveMasterSrcType")
        public Integer liveMasterSrcType;
        @SerializedName("liveMasterUid")
        public String liveMasterUid;

        public CmdParamsBean(Integer roomId) {
            this.roomId = roomId;
        }

        public CmdParamsBean(Integer roomId, String liveMasterUid, Integer liveMasterSrcType) {
            this.roomId = roomId;
            this.liveMasterUid = liveMasterUid;
            this.liveMasterSrcType = liveMasterSrcType;
        }

        public CmdParamsBean(Integer roomId, List<VideoUser> participants) {
            this.roomId = roomId;
            this.videoUsers = participants;
        }

        public Integer getLiveMasterSrcType() {
            return liveMasterSrcType;
        }

        public String getLiveMasterUid() {
            return liveMasterUid;
        }
        //--------------会议主持人---------------end
    }

    public static void sendVideoUsersCmd(List<CmdParamsBean.VideoUser> participants) {
        // 2061 goes to the whole room and 2062 to one user, with the same params JSON built from
        // the list.
        sendGroupCmd(2061, buildVideoUsersParamsJson(participants));
    }

    public static void sendVideoUsersToUser(List<CmdParamsBean.VideoUser> participants, String id) {
        sendC2CCmd(2062, buildVideoUsersParamsJson(participants), id);
    }

    private static String buildVideoUsersParamsJson(List<CmdParamsBean.VideoUser> participants) {
        return GsonHolder.getGson().toJson(new CmdParamsBean(LiveManager.getInstance().getRoomId(), participants));
    }

    /**
     * accountType is written into liveMasterSrcType, e.g. sendLiveMasterChange("u1", 2) sends code
     * 1790 with liveMasterUid "u1" and liveMasterSrcType 2.
     */
    public static void sendLiveMasterChange(String yzjUid, int accountType) {
        sendGroupCmdWithCallback(1790,
                buildLiveMasterParamsJson(yzjUid, accountType), new CmdCallBack());
    }

    private static String buildLiveMasterParamsJson(String yzjUid, int accountType) {
        return GsonHolder.getGson().toJson(new CmdParamsBean(LiveManager.getInstance().getRoomId(), yzjUid, accountType));
    }
}
