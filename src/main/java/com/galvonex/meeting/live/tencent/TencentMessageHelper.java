/*
 * Sends room chat as SDK group text messages whose body is the Gson JSON of MsgParamsBean. Each
 * public method fixes the message type, and buildAndSendMsg adds the sender's account from
 * LiveManager and the sender's name from Me before serializing. The room state is not checked
 * before sending, and results go to a new CmdCallBack, so callers get no result back.
 */
package com.galvonex.meeting.live.tencent;

import com.google.gson.annotations.SerializedName;
import com.dornemex.eas.eclite.model.Me;
import picker.GsonHolder;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.data.msg.ILiveTextMessage;
import com.galvonex.request.IProguardKeeper;

/**
 * 腾讯房间消息相关
 */

public class TencentMessageHelper {

    /**
     * All four fields are set before serialization; the type comes from the constructor, and the
     * other three come from the setters.
     */
    private static void buildAndSendMsg(int type, String text) {
        MsgParamsBean bean = new MsgParamsBean(type);
        bean.setSendAccount(LiveManager.getInstance().getAccount());
        bean.setSendName(Me.get().name);
        bean.setMsg(text);
        sendMsgParams(bean);
    }

    private static void sendMsgParams(MsgParamsBean bean) {
        // The whole bean becomes the message text, e.g. sendText("hi") sends JSON with type 0, msg
        // "hi" and the two sender fields.
        ILiveRoomManager.getInstance().sendGroupMessage(
                new ILiveTextMessage(GsonHolder.getGson().toJson(bean)), new CmdCallBack());
    }

    /**
     * 发送文本消息
     */
    public static void sendText(String text) {
        buildAndSendMsg(MsgParamsBean.TEXT_MSG_TYPE, text);
    }

    public static void sendZanTip(String text) {
        buildAndSendMsg(MsgParamsBean.ZAN_TIP_MSG_TYPE, text);
    }

    /**
     * Receivers read type to tell plain text (0) from tips (1, 2) and like tips (3) within the
     * same group message stream.
     */
    public static class MsgParamsBean implements IProguardKeeper {

        /**
         * 普通文本消息
         */
        public static final int TEXT_MSG_TYPE = 0;

        /**
         * 提示类型消息，用户级别
         */
        public static final int USR_TIP_MSG_TYPE = 1;

        /**
         * 提示类型消息，系统级别
         */
        public static final int SYS_TIP_MSG_TYPE = 2;
        /**
         * 点赞提示消息
         */
        public static final int ZAN_TIP_MSG_TYPE = 3;

        /**
         * 发消息的人
         */
        @SerializedName("sendAccount")
        private String sendAccount;
        /**
         * 发消息的人名称
         */
        @SerializedName("sendName")
        private String sendName;
        /**
         * 消息类型
         */
        @SerializedName("type")
        private int type;
        /**
         * 消息内容
         */
        @SerializedName("msg")
        private String msg;

        /**
         * Only the type is set here; the sender and msg fields stay null until their setters run.
         */
        public MsgParamsBean(int type) {
            this.type = type;
        }

        public String getMsg() {
            return msg;
        }

        public String getSendAccount() {
            return sendAccount;
        }

        public String getSendName() {
            return sendName;
        }

        public int getType() {
            return type;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setSendAccount(String sendAccount) {
            this.sendAccount = sendAccount;
        }

        public void setSendName(String sendName) {
            this.sendName = sendName;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
