package com.zennoria.meeting.call.request

import com.galvonex.networksdk.network.NetManager
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennoria.meeting.call.ui.file.ShareFileCtoModel
import com.zennoria.meeting.call.ui.file.ShareFileListCtoModel
import com.melvenix.android.util.UrlUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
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

        /**
         * Adds a document to the files shared in the meeting; the server answers with it.
         */
        @JvmStatic
        fun addShareFile(roomId: String, fileId: String, fileName: String?, callback: Response.Listener<ShareFileCtoModel>) =
            send("share/add", mapOf("roomId" to roomId, "fileId" to fileId, "fileName" to fileName), ShareFileCtoModel::class.java, callback)

        @JvmStatic
        fun getShareFileList(roomId: String, callback: Response.Listener<ShareFileListCtoModel>) =
            send("share/list", mapOf("roomId" to roomId), ShareFileListCtoModel::class.java, callback)

        /**
         * Shows the shared file to the meeting; refused while another member shows one.
         */
        @JvmStatic
        fun startShareFile(roomId: String, id: String, callback: Response.Listener<String>) =
            send("share/start", mapOf("roomId" to roomId, "id" to id), String::class.java, callback)

        @JvmStatic
        fun deleteShareFile(roomId: String, id: String, callback: Response.Listener<String>) =
            send("share/delete", mapOf("roomId" to roomId, "id" to id), String::class.java, callback)

        /**
         * Ends the meeting for all its members; the host's.
         */
        @JvmStatic
        fun destroyRoom(roomId: String?, callback: RoomCallback) =
            send("destroy", mapOf("roomId" to roomId), Any::class.java, callback)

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

        /**
         * The first page of the members online in the room.
         */
        @JvmStatic
        fun getOnlineList(roomId: String, count: Int) = getOnlineDataPage(roomId, 0, null, count)

        @JvmStatic
        fun getOnlineDataPage(roomId: String, pageIndex: Int, lastKey: String?, count: Int) =
            members("members", mapOf("roomId" to roomId, "online" to "true", "pageIndex" to pageIndex.toString(),
                "lastKey" to lastKey, "count" to count.toString()))

        /**
         * A page of the members invited who have not joined.
         */
        @JvmStatic
        fun getOfflinePage(roomId: String, pageIndex: Int, lastKey: String?, count: Int) =
            members("members", mapOf("roomId" to roomId, "online" to "false", "pageIndex" to pageIndex.toString(),
                "lastKey" to lastKey, "count" to count.toString()))

        /**
         * The members connected with their microphone.
         */
        @JvmStatic
        fun getConMikeList2(roomId: String) = members("mike/list", mapOf("roomId" to roomId, "kind" to "connected"))

        /**
         * The members asking to speak, at most count of them; the host's to handle.
         */
        @JvmStatic
        fun getConMikeList(roomId: String, count: Int) =
            members("mike/list", mapOf("roomId" to roomId, "kind" to "apply", "count" to count.toString()))

        @JvmStatic
        fun invite(roomId: String, userIds: List<String>, callback: Response.Listener<String>) =
            send("invite", mapOf("roomId" to roomId, "userIds" to userIds.joinToString(",")), String::class.java, callback)

        /**
         * The host puts a member out of the room.
         */
        @JvmStatic
        fun <T> kickParticipant(roomId: String, userId: String, callback: Response.Listener<T>) =
            send("kick", mapOf("roomId" to roomId, "userId" to userId), String::class.java, callback)

        /**
         * The host makes another member host.
         */
        @JvmStatic
        fun <T> transferHost(roomId: String?, userId: String, callback: Response.Listener<T>) =
            send("host/transfer", mapOf("roomId" to roomId, "userId" to userId), String::class.java, callback)

        /**
         * The host ends a member's speaking.
         */
        @JvmStatic
        fun <T> disconnectParticipant(roomId: String, userId: String, callback: Response.Listener<T>) =
            send("mike/disconnect", mapOf("roomId" to roomId, "userId" to userId), String::class.java, callback)

        @JvmStatic
        fun <T> cancelMikeApply(roomId: String, userId: String, callback: Response.Listener<T>) =
            send("mike/cancel", mapOf("roomId" to roomId, "userId" to userId), String::class.java, callback)

        /**
         * The host lets a member who asked to speak speak.
         */
        @JvmStatic
        fun <T> handleMikeRequest(roomId: String, userId: String, callback: Response.Listener<T>) =
            send("mike/handle", mapOf("roomId" to roomId, "userId" to userId), String::class.java, callback)

        /**
         * The member as the room has them now.
         */
        @JvmStatic
        fun <T> updateUserStatus(roomId: String?, userId: String, callback: Response.Listener<T>) =
            send("user/status", mapOf("roomId" to roomId, "userId" to userId), String::class.java, callback)

        /**
         * This device's camera and microphone state, for the others to see.
         */
        @JvmStatic
        fun <T> updateDeviceState(roomId: String?, camera: Boolean, mic: Boolean, callback: Response.Listener<T>) =
            send("user/device", mapOf("roomId" to roomId, "camera" to camera.toString(), "mic" to mic.toString()), String::class.java, callback)

        /**
         * The host turns off a member's camera.
         */
        @JvmStatic
        fun <T> stopUserCamera(roomId: String, userId: String, callback: Response.Listener<T>) =
            send("user/device", mapOf("roomId" to roomId, "userId" to userId, "camera" to "false"), String::class.java, callback)

        @JvmStatic
        fun <T> stopUserMic(roomId: String, userId: String, callback: Response.Listener<T>) =
            send("user/device", mapOf("roomId" to roomId, "userId" to userId, "mic" to "false"), String::class.java, callback)

        @JvmStatic
        fun <T> stopFileShare(roomId: String?, fileId: String?, callback: Response.Listener<T>) =
            send("share/stop", mapOf("roomId" to roomId, "fileId" to fileId), String::class.java, callback)

        @JvmStatic
        fun <T> stopScreenShare(roomId: String?, callback: Response.Listener<T>) =
            send("share/stop", mapOf("roomId" to roomId), String::class.java, callback)

        /**
         * A list of members, asked for when subscribed, off the main thread; nothing comes when
         * the server refuses.
         */
        private fun members(api: String, params: Map<String, String?>): Observable<MeetingUserStatusListModel> = Observable.create<MeetingUserStatusListModel> { emitter ->
            val response = NetManager.getInstance().performRequest(
                RoomRequest<MeetingUserStatusListModel>(api, params, MeetingUserStatusListModel::class.java, null))
            if (response.isSuccess) {
                emitter.onNext(response.result)
            }
            emitter.onComplete()
        }.subscribeOn(Schedulers.io())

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
