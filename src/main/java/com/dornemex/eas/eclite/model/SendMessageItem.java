package com.dornemex.eas.eclite.model;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.dornemex.eas.eclite.message.SendResponse;
import com.galvonex.im.MarkBlock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A message on its way out: text, file, image, video or event (type 9), to a group, a person or a
 * public account. Its msgId is the client's id until the server gives the sent message its own.
 */
public class SendMessageItem implements Serializable {

    public String msgId;
    public String groupId;
    public String toUserId;
    public String publicId;
    public String content;
    public int msgType;
    public int msgLen;
    public String param;
    public String ext;
    public String localPath;
    public List<String> filePath;
    public String size;
    public int isGif;
    public boolean isVideo;
    public boolean important;
    public boolean traceless;
    /** How the message is forwarded: 100 one by one. */
    public int forwardType;
    /** The name of whom a forwarded message is from, where the forward shows it. */
    public String forwardPersonName;
    public List<MarkBlock> markBlocks;
    public String sendTime;
    public String replyMsgId;
    public String replyRootMsgId;
    public String replyPersonName;
    public String replyPersonId;
    public String replySummary;
    public String replyTitle;
    public String replyImgUrl;
    public String replyURI;
    public int replyType;

    private transient Bundle bundle;

    /** What the sender keeps beside the message while it is sent (e.g. upload details). */
    public Bundle getBundle() {
        if (bundle == null) {
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * The message as it is queued: a copy that has a client id (a new message gets one; a resend
     * keeps its own) and, when {@code withReply}, the quoted message's details in its param.
     */
    public static SendMessageItem buildSendMessageItemParam(SendMessageItem item, boolean resend, boolean withReply) {
        SendMessageItem copy = new SendMessageItem();
        copy.msgId = item.msgId;
        copy.groupId = item.groupId;
        copy.toUserId = item.toUserId;
        copy.publicId = item.publicId;
        copy.content = item.content;
        copy.msgType = item.msgType;
        copy.msgLen = item.msgLen;
        copy.param = item.param;
        copy.ext = item.ext;
        copy.localPath = item.localPath;
        copy.filePath = item.filePath;
        copy.size = item.size;
        copy.isGif = item.isGif;
        copy.isVideo = item.isVideo;
        copy.important = item.important;
        copy.traceless = item.traceless;
        copy.forwardType = item.forwardType;
        copy.forwardPersonName = item.forwardPersonName;
        copy.markBlocks = item.markBlocks;
        copy.sendTime = item.sendTime;
        copy.replyMsgId = item.replyMsgId;
        copy.replyRootMsgId = item.replyRootMsgId;
        copy.replyPersonName = item.replyPersonName;
        copy.replyPersonId = item.replyPersonId;
        copy.replySummary = item.replySummary;
        copy.replyTitle = item.replyTitle;
        copy.replyImgUrl = item.replyImgUrl;
        copy.replyURI = item.replyURI;
        copy.replyType = item.replyType;
        copy.bundle = item.bundle;
        if (!resend || TextUtils.isEmpty(copy.msgId)) {
            copy.msgId = UUID.randomUUID().toString();
        }
        if (withReply && !TextUtils.isEmpty(copy.replyMsgId)) {
            try {
                JSONObject param = TextUtils.isEmpty(copy.param) ? new JSONObject() : new JSONObject(copy.param);
                param.put("replyMsgId", copy.replyMsgId).put("replyRootMsgId", copy.replyRootMsgId)
                        .put("replyPersonName", copy.replyPersonName).put("replyPersonId", copy.replyPersonId)
                        .put("replySummary", copy.replySummary).put("replyTitle", copy.replyTitle)
                        .put("replyImgUrl", copy.replyImgUrl).put("replyURI", copy.replyURI)
                        .put("replyType", copy.replyType);
                copy.param = param.toString();
            } catch (JSONException e) {
                // a param that is no JSON object is sent as it is
            }
        }
        return copy;
    }

    /**
     * The message as the list shows it: while sending (no reply yet), failed, or sent with the
     * server's id, time and group.
     */
    public RecMessageItem changeToRec(SendResponse response) {
        RecMessageItem rec = new RecMessageItem();
        rec.msgId = msgId;
        rec.groupId = groupId;
        rec.fromUserId = Me.get().id;
        rec.toUserId = toUserId;
        rec.content = content;
        rec.msgType = msgType;
        rec.msgLen = msgLen;
        rec.paramJson = param;
        rec.sendTime = sendTime;
        rec.direction = 1;
        if (response == null) {
            rec.status = RecMessageItem.STATUS_SENDING;
        } else if (!response.isOk()) {
            rec.status = RecMessageItem.STATUS_FAILED;
            rec.sendFailErrorMsg = response.getError();
        } else {
            rec.status = RecMessageItem.STATUS_SENT;
            if (!TextUtils.isEmpty(response.getMsgId())) {
                rec.msgId = response.getMsgId();
            }
            if (!TextUtils.isEmpty(response.getGroupId())) {
                rec.groupId = response.getGroupId();
            }
            if (!TextUtils.isEmpty(response.getSendTime())) {
                rec.sendTime = response.getSendTime();
            }
        }
        return rec;
    }

    /** A message of the list sent again (a resend keeps its id). */
    public static SendMessageItem changeFromRecMessageItem(RecMessageItem rec) {
        SendMessageItem item = new SendMessageItem();
        item.msgId = rec.msgId;
        item.groupId = rec.groupId;
        item.toUserId = rec.toUserId;
        item.content = rec.content;
        item.msgType = rec.msgType;
        item.msgLen = rec.msgLen;
        item.param = rec.paramJson;
        item.sendTime = rec.sendTime;
        return item;
    }

    /**
     * Puts whom the message notifies into its param: the persons its mentions name ("notifyTo"),
     * or all the group's members where one mention is "ALL" ("notifyAll"), then hands it on.
     */
    public static void parseNotifyParamsByMarkBlocks(SendMessageItem item, String groupId, boolean important,
                                                     ValueCallback<SendMessageItem> callback) {
        List<String> ids = new ArrayList<>();
        boolean all = false;
        if (item.markBlocks != null) {
            for (MarkBlock block : item.markBlocks) {
                if (block == null || !MarkBlock.TYPE_AT.equals(block.getType()) || block.getData() == null) {
                    continue;
                }
                if ("ALL".equals(block.getData())) {
                    all = true;
                } else if (!ids.contains(block.getData())) {
                    ids.add(block.getData());
                }
            }
        }
        if (all || !ids.isEmpty()) {
            try {
                JSONObject param = TextUtils.isEmpty(item.param) ? new JSONObject() : new JSONObject(item.param);
                param.put("notifyAll", all).put("notifyTo", new JSONArray(ids));
                item.param = param.toString();
            } catch (JSONException e) {
                // a param that is no JSON object is sent as it is
            }
        }
        callback.onReceiveValue(item);
    }
}
