package com.zennoria.meeting.call.request

import com.galvonex.meeting.common.request.ResponseCallback

/**
 * A room API's listener for callers that only need to hear that the call went through.
 */
open class RoomCallback : ResponseCallback<Any>() {

    override fun onSuccess(result: Any?) {
        onSuccess()
    }

    open fun onSuccess() {
    }
}
