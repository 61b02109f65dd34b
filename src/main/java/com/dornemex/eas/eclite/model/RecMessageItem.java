package com.dornemex.eas.eclite.model;

import java.io.Serializable;
import java.util.List;

/**
 * A message of a chat as the list shows it, received or sent. Typed messages (voice, file, card,
 * ...) extend it and read their details from {@link #paramJson} in {@link #parseParam}.
 */
public class RecMessageItem implements Serializable {

    /** Send states: sent, on its way, failed. */
    public static final int STATUS_SENT = 1;
    public static final int STATUS_SENDING = 3;
    public static final int STATUS_FAILED = 5;

    public String msgId;
    public String clientMsgId;
    public String groupId;
    public String fromUserId;
    public String fromClientId;
    public String toUserId;
    public String nickname;
    public String content;
    public int msgType;
    /** A voice message's length in seconds. */
    public int msgLen;
    public int ftype;
    /** The JSON text of the message's parameters (files, mentions, quote), or null. */
    public String paramJson;
    public String sendTime;
    public String sourceMsgId;
    public int status = STATUS_SENT;
    /** 1 for a message the signed-in person sent, 0 for one received. */
    public int direction;
    /** 1 once the message came from the server, 0 while it is only local. */
    public int syncFlag = 1;
    public String sendFailErrorMsg;
    public String localPath;
    public boolean important;
    public boolean isImg;
    public int isGif;
    public boolean isMiddle;
    public String notifyDesc;
    public int notifyType;
    public int notifyStatus;
    public int unReadUserCount;
    public List<MsgQuickExpr> quickExprs;
    public int replyCount;
    public String solitaireJSON;

    public RecMessageItem() {
    }

    /** A copy of the message's fields, for a typed message made from it. */
    public RecMessageItem(RecMessageItem item) {
        msgId = item.msgId;
        clientMsgId = item.clientMsgId;
        groupId = item.groupId;
        fromUserId = item.fromUserId;
        fromClientId = item.fromClientId;
        toUserId = item.toUserId;
        nickname = item.nickname;
        content = item.content;
        msgType = item.msgType;
        msgLen = item.msgLen;
        ftype = item.ftype;
        paramJson = item.paramJson;
        sendTime = item.sendTime;
        sourceMsgId = item.sourceMsgId;
        status = item.status;
        direction = item.direction;
        syncFlag = item.syncFlag;
        sendFailErrorMsg = item.sendFailErrorMsg;
        localPath = item.localPath;
        important = item.important;
        isImg = item.isImg;
        isGif = item.isGif;
        isMiddle = item.isMiddle;
        notifyDesc = item.notifyDesc;
        notifyType = item.notifyType;
        notifyStatus = item.notifyStatus;
        unReadUserCount = item.unReadUserCount;
        quickExprs = item.quickExprs;
        replyCount = item.replyCount;
        solitaireJSON = item.solitaireJSON;
    }

    /** Reads a typed message's details from its params; a plain message has none. */
    public void parseParam() {
    }

    /** Whether the message is a sticker sent as its original picture. */
    public boolean isOriginalEmoji() {
        return false;
    }

    /** Whether the message stands on the left, as one received. */
    public boolean isLeftShow() {
        return direction == 0;
    }
}
