/*
 * Holds a voice message with its recognized speech text and a flag saying whether that text has
 * already been corrected. The copy constructor takes the base fields from another message item,
 * then calls parseParam to read both extras from the copied paramJson. isCanFix combines the local
 * audio file, the message side, the withdraw window, the team setting and the text state to decide
 * whether the text may still be edited.
 */
package com.galvonex.im.chat.entity.voice;

import android.text.TextUtils;

import com.dornemex.eas.eclite.message.MsgFileHelper;
import com.dornemex.eas.eclite.model.RecMessageItem;

import settings.AvatarUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.TeamConfig;
import message.MessageChecker;

public class VoiceMsgEntity extends RecMessageItem {
    /**
     * Set only by parseParam, from the "recognizedText" and "recognizedTextIsFixed" keys of
     * paramJson.
     */
    public String recognizedText;
    public boolean recognizedTextIsFixed;

    public VoiceMsgEntity() {}

    public boolean isCanFix() {
        // The audio must exist at the local path MsgFileHelper derives from msgId; otherwise
        // editing is refused before any other check runs.
        if (!new File(MsgFileHelper.getLocalFilePath(msgId)).exists()) {
            return false;
        }
        // Every condition must hold: the message is not left-shown, it is still withdrawable at
        // the current server time, voice transfer is enabled, there is recognized text, and that
        // text is not yet fixed.
        return !isLeftShow()
                && MessageChecker.ifMsgCanWithdraw(this, AvatarUtils.getServerTime())
                && TeamConfig.isVoiceTransfer()
                && !TextUtils.isEmpty(recognizedText)
                && !recognizedTextIsFixed;
    }

    @Override
    public void parseParam() {
        // The literal "null" counts as no JSON. A missing key gives "" or false, and a parse
        // failure leaves both fields as they were.
        if (!TextUtils.isEmpty(paramJson) && !TextUtils.equals("null", paramJson)) {
            try {
                JSONObject jsonObject = new JSONObject(paramJson);
                recognizedText = jsonObject.optString("recognizedText");
                recognizedTextIsFixed = jsonObject.optBoolean("recognizedTextIsFixed");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public VoiceMsgEntity(RecMessageItem item) {
        super(item);
        content = item.content;
        direction = item.direction;
        fromClientId = item.fromClientId;
        fromUserId = item.fromUserId;
        msgId = item.msgId;
        msgLen = item.msgLen;
        msgType = item.msgType;
        nickname = item.nickname;
        sendTime = item.sendTime;
        sourceMsgId = item.sourceMsgId;
        status = item.status;
        paramJson = item.paramJson;
        ftype = item.ftype;
        notifyDesc = item.notifyDesc;
        notifyType = item.notifyType;
        notifyStatus = item.notifyStatus;
        important = item.important;
        unReadUserCount = item.unReadUserCount;
        clientMsgId = item.clientMsgId;
        groupId = item.groupId;
        isImg = item.isImg;
        isGif = item.isGif;
        syncFlag = item.syncFlag;
        isMiddle = item.isMiddle;
        localPath = item.localPath;

        // With a null paramJson the fields keep their defaults, null and false.
        if (paramJson != null) {
            parseParam();
        }
    }
}
