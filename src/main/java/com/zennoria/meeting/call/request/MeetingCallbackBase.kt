package com.zennoria.meeting.call.request

import androidx.fragment.app.FragmentActivity
import com.galvonex.meeting.common.request.ResponseCallback
import com.galvonex.networksdk.exception.NetworkException
import common.ToastUtils

/**
 * The answer to a room creation: onCreateStart when the server has answered, then onCreated with
 * the room, or onInterrupt when it refused; an interruption that onInterrupt does not handle is
 * told in a toast when toastOnError.
 */
abstract class MeetingCallbackBase(
    private val toastOnError: Boolean,
    protected val activity: FragmentActivity?
) : ResponseCallback<MeetingCtoModel>() {

    open fun onCreateStart() {
    }

    /**
     * True when the interruption was handled here.
     */
    open fun onInterrupt(): Boolean = false

    abstract fun onCreated(meetingCtoModel: MeetingCtoModel)

    override fun onSuccess(result: MeetingCtoModel) {
        onCreateStart()
        onCreated(result)
    }

    override fun onFail(exception: NetworkException?) {
        onCreateStart()
        if (!onInterrupt() && toastOnError && activity != null) {
            ToastUtils.show(activity, exception?.message)
        }
    }
}
