/*
 * Fetches the messages of one merged record by POSTing mergeId as a JSON parameter to the
 * merge/get endpoint. The response is parsed into a ChatRecord list through the TypeToken. handle
 * then post-processes each record so that it carries a converted bizOriginalMsgInfo that item
 * delegates can use. Records with a server message are converted directly. Records with only media
 * get their descriptor serialised, and image media are rebuilt as a synthetic message first.
 */
package com.galvonex.im.merge

import com.google.gson.reflect.TypeToken
import com.melvenix.android.domain.ChatRecord
import com.dornemex.eas.eclite.model.RecMessageItem
import com.galvonex.meeting.common.request.ObjectJsonListRequest
import com.galvonex.networksdk.network.Response
import hj.TimeUtils
import picker.GsonHolder
import app.util.ext.toDefaultUrl
import org.json.JSONObject
import message.MessageChecker
import logging.Logger

class ChatRecordListRequest(listener: Response.Listener<List<ChatRecord>>, mergeId: String)
    : ObjectJsonListRequest<ChatRecord>(
    "openapi/client/v1/msgassist/message/merge/get.json".toDefaultUrl(),
    listener,
    null,
    object : TypeToken<List<ChatRecord>>() {}) {

    init {
        addPostJsonParam("mergeId", mergeId)
    }

    // The elvis operator only triggers when serverOriginalMsgInfo is null. The first let ends in
    // an assignment, so it yields Unit and never null. A record with neither a message nor media
    // is returned untouched.
    override fun handle(response: MutableList<ChatRecord>, originalResult: String?): MutableList<ChatRecord> {
        Logger.e("handle","ChatRecordListRequest handle : ${Thread.currentThread().name}")
        response.forEach { record ->
            record.serverOriginalMsgInfo?.let { msgInfo ->
                msgInfo.serverParamObject?.let {
                    // The parameter object is serialised into paramJson before conversion, so that
                    // transMsg reads the parameters from paramJson.
                    msgInfo.paramJson = GsonHolder.getNoNullInstance().toJson(it)
                }
                record.bizOriginalMsgInfo = MessageChecker.transMsg(msgInfo)
            } ?: record.media?.let { media ->
                media.serverDescObject?.let {
                    record.media.msgMarkBlockDescriptor = GsonHolder.getNoNullInstance().toJson(it)
                }
                // image media are turned into an image message
                if (media.type == 2) {
                    val msgInfo = RecMessageItem().apply {
                        paramJson = JSONObject().run {
                            putOpt("size", media.size)
                            // Only the last path segment of the image URL is used: "a/b/c.png"
                            // gives "c.png". JSONObject.putOpt skips null values, so a missing URL
                            // or size simply leaves that key out.
                            putOpt("file_id", media.imgUrl?.split("/")?.last())
                            putOpt("ftype", 1)
                        }.toString()
                        msgType = 8
                        ftype = 1
                        msgId = record.sourceId
                        // The media's own send time is preferred. Otherwise the record's
                        // updateTime is formatted.
                        sendTime = media.sendTime ?: TimeUtils.formatTime(record.updateTime)
                        content = media.text
                    }
                    record.bizOriginalMsgInfo = MessageChecker.transMsg(msgInfo)
                }
            }
        }
        return response
    }
}
