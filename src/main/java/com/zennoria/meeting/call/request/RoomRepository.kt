package com.zennoria.meeting.call.request

import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvenix.android.util.UrlUtils
import java.lang.reflect.Type

/**
 * The meeting server's room APIs (/meeting/room/...): each call posts its form and reads the
 * reply's data by Gson into the listener's type.
 */
class RoomRepository {

    companion object {

        /**
         * The rooms the signed-in user belongs to that are still open; waits for the reply.
         */
        @JvmStatic
        fun queryRooms(): Response<List<MeetingCtoModel>> =
            NetManager.getInstance().performRequest(
                RoomRequest("list", emptyMap(), object : TypeToken<List<MeetingCtoModel>>() {}.type, null)
            )

        /**
         * Opens a room with the signed-in user as its creator and host.
         */
        @JvmStatic
        fun createMeeting(info: EstablishCtoInfo, callback: MeetingCallbackBase) =
            send("create", mapOf("title" to info.title, "meetingType" to info.meetingType.toString(),
                "autoInvite" to info.autoInvite.toString(), "inviteeUserIds" to info.userIds?.joinToString(","),
                "relateGroupId" to info.relateGroupId, "bizId" to info.bizId, "bizType" to info.bizType),
                MeetingCtoModel::class.java, callback)

        @JvmStatic
        fun joinRoom(roomId: String?, callback: Response.Listener<MeetingCtoModel>) =
            send("join", mapOf("roomId" to roomId), MeetingCtoModel::class.java, callback)

        @JvmStatic
        fun rejectRoom(roomId: String?, callback: RoomCallback) =
            send("reject", mapOf("roomId" to roomId), Any::class.java, callback)

        @JvmStatic
        fun leaveRoom(roomId: String?, callback: RoomCallback) =
            send("leave", mapOf("roomId" to roomId), Any::class.java, callback)

        /**
         * The host renames the room.
         */
        @JvmStatic
        fun setTitle(roomId: String, title: String, callback: Response.Listener<String>) =
            send("title", mapOf("roomId" to roomId, "title" to title), String::class.java, callback)

        @JvmStatic
        fun getPrivacy(roomId: String, callback: Response.Listener<MeetingPrivacy>) =
            send("privacy", mapOf("roomId" to roomId), MeetingPrivacy::class.java, callback)

        /**
         * allCanLook: everyone may watch (privacy 0), else only those invited (3).
         */
        @JvmStatic
        fun setPrivacy(roomId: String, allCanLook: Boolean, callback: Response.Listener<String>) =
            send("privacy/set", mapOf("roomId" to roomId, "privacy" to if (allCanLook) "0" else "3"), String::class.java, callback)

        @JvmStatic
        fun setForward(roomId: String, forward: Int, callback: Response.Listener<String>) =
            send("privacy/set", mapOf("roomId" to roomId, "forward" to forward.toString()), String::class.java, callback)

        @JvmStatic
        fun setDisplayConnect(roomId: String, displayConnect: Int, callback: Response.Listener<String>) =
            send("privacy/set", mapOf("roomId" to roomId, "displayConnect" to displayConnect.toString()), String::class.java, callback)

        @JvmStatic
        fun getMuteUsers(roomId: String, callback: Response.Listener<MeetingUserStatusListModel>) =
            send("mute/list", mapOf("roomId" to roomId), MeetingUserStatusListModel::class.java, callback)

        @JvmStatic
        fun setUserMuted(roomId: String, muted: Boolean, userId: String, callback: Response.Listener<String>) =
            send("mute/user", mapOf("roomId" to roomId, "userId" to userId, "muted" to muted.toString()), String::class.java, callback)

        @JvmStatic
        fun setMuteAll(roomId: String, muteAll: Boolean, callback: Response.Listener<String>) =
            send("mute/all", mapOf("roomId" to roomId, "muteAll" to muteAll.toString()), String::class.java, callback)

        private fun <T> send(api: String, params: Map<String, String?>, type: Type, listener: Response.Listener<T>) {
            NetManager.getInstance().sendRequest(RoomRequest(api, params, type, listener))
        }
    }

    /**
     * A form POST to one room API.
     */
    class RoomRequest<T>(
        api: String,
        private val params: Map<String, String?>,
        private val type: Type,
        listener: Response.Listener<T>?
    ) : Request<T>(1, UrlUtils.buildUrl("/meeting/room/$api"), listener) {

        override fun getParams(): Map<String, String> = params.filterValues { it != null }.mapValues { it.value!! }

        override fun parse(result: String?): T? = result?.let { Gson().fromJson<T>(it, type) }
    }
}
