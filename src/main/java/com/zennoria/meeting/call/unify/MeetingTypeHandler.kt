package com.zennoria.meeting.call.unify

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.meetingroom.MeetingActivity
import com.dornemex.eas.eclite.model.Group
import com.zennoria.meeting.call.request.EstablishCtoInfo
import com.zennoria.meeting.call.request.MeetingCallbackBase
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.RoomRepository
import org.json.JSONObject

/**
 * Starts a meeting of one type: opens the room on the meeting server with its invitees, who are
 * called at once, and opens the meeting screen as its creator. A creation that the server refuses
 * is told in a toast and reported to the cancel callback.
 */
open class MeetingTypeHandler(private val meetingType: Int) {

    private var cancelCallback: (() -> Unit)? = null

    fun setCancelCallback(callback: () -> Unit) {
        cancelCallback = callback
    }

    /**
     * From a chat: the group's members are invited, or the other person of a one-to-one chat.
     */
    fun startMeeting(activity: FragmentActivity, group: Group?, userId: String?) {
        create(activity, group?.groupName, group?.paticipantIds ?: listOfNotNull(userId), group?.groupId)
    }

    fun startCall(activity: FragmentActivity, group: Group?, userId: String?) {
        startMeeting(activity, group, userId)
    }

    /**
     * A scheme's query gives the title and the persons to invite ("userIds", joined by commas).
     */
    fun createFromUri(activity: FragmentActivity, uri: Uri) {
        create(activity, uri.getQueryParameter("title"),
            uri.getQueryParameter("userIds")?.split(",")?.filter { it.isNotEmpty() } ?: emptyList(),
            uri.getQueryParameter("groupId"))
    }

    fun createByRouter(activity: FragmentActivity, uri: String) {
        createFromUri(activity, Uri.parse(uri))
    }

    /**
     * The same as createFromUri, with "userIds" as an array.
     */
    fun createFromJson(activity: FragmentActivity, json: JSONObject) {
        val ids = json.optJSONArray("userIds")
        create(activity, json.optString("title", null),
            (0 until (ids?.length() ?: 0)).map { ids!!.getString(it) }, json.optString("groupId", null))
    }

    private fun create(activity: FragmentActivity, title: String?, userIds: List<String>, groupId: String?) {
        val info = EstablishCtoInfo(meetingType, true, userIds, groupId, null, null)
        info.title = title
        RoomRepository.createMeeting(info, object : MeetingCallbackBase(true, activity) {
            override fun onInterrupt(): Boolean {
                cancelCallback?.invoke()
                return false
            }

            override fun onCreated(meetingCtoModel: MeetingCtoModel) {
                MeetingActivity.start(activity, true, meetingCtoModel)
            }
        })
    }
}
