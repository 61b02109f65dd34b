package com.galvonex.meeting.common.call

import android.app.Application
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.meetingroom.MeetingActivity
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.ResponseCallback
import com.galvonex.vm.AndroidLifecycleViewModel
import com.ten.cyzj.R
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.RoomCallback
import com.zennoria.meeting.call.request.RoomRepository

/**
 * The ring screen's state: accepting joins the room on the server and opens the meeting,
 * rejecting tells the server; a status signal for the room ("destroy": the caller hung up, or
 * "join"/"reject" from another device) closes the screen.
 */
open class MeetingCallingViewModel(application: Application) : AndroidLifecycleViewModel(application) {

    companion object {
        private val ringing = mutableSetOf<MeetingCallingViewModel>()

        @JvmStatic
        fun create(activity: FragmentActivity): MeetingCallingViewModel =
            ViewModelProvider(activity).get(MeetingCallingViewModel::class.java)

        /**
         * Hands a room's status signal to the ring screens of that room; true when one took it.
         */
        @JvmStatic
        fun dispatchStatus(roomId: String?, status: String?): Boolean =
            ringing.filter { TextUtils.equals(it.calling?.yzjRoomId, roomId) }.any { it.handleStatus(status) }
    }

    val finishEvent = ThreadMutableLiveData<Boolean>()
    val toastEvent = ThreadMutableLiveData<String>()
    val loading = ThreadMutableLiveData<Boolean>()

    private var calling: IMeetingCalling? = null

    fun setCalling(calling: IMeetingCalling?) {
        this.calling = calling
        ringing.add(this)
    }

    fun callInfo(): IMeetingCalling = calling!!

    fun setLoading(loading: Boolean) {
        this.loading.value = loading
    }

    /**
     * The call stops ringing: status signals no longer reach this screen.
     */
    fun cancelCall() {
        ringing.remove(this)
    }

    open fun accept(activity: FragmentActivity?) {
        cancelCall()
        setLoading(true)
        RoomRepository.joinRoom(callInfo().yzjRoomId, object : ResponseCallback<MeetingCtoModel>() {
            override fun onSuccess(result: MeetingCtoModel) {
                MeetingActivity.start(activity, false, result)
                finishEvent.value = true
            }

            override fun onFail(exception: com.galvonex.networksdk.exception.NetworkException?) {
                toastEvent.value = exception?.message
                finishEvent.value = true
            }
        })
    }

    open fun reject(activity: FragmentActivity?) {
        cancelCall()
        RoomRepository.rejectRoom(callInfo().yzjRoomId, RoomCallback())
        finishEvent.value = true
    }

    open fun handleStatus(from: String?): Boolean {
        return when (from) {
            "destroy" -> {
                onCallHangUp()
                true
            }
            "join", "reject" -> {
                cancelCall()
                finishEvent.value = true
                true
            }
            else -> false
        }
    }

    /**
     * The caller hung up: the screen says so and closes.
     */
    open fun onCallHangUp() {
        cancelCall()
        toastEvent.value = getApplication<Application>().getString(R.string.meeting_call_toast_ended)
        finishEvent.value = true
    }

    /**
     * Nobody answered in time: the screen closes.
     */
    open fun onCallTimeout() {
        cancelCall()
        finishEvent.value = true
    }

    override fun onCleared() {
        cancelCall()
    }
}
