package com.galvonex.meeting.common.request

import com.galvonex.networksdk.exception.NetworkException

/**
 * A request's listener that shows a failure as a toast; callers override onResult for the
 * server's answer, onError to handle a failure otherwise, and isExtGroupError to take the errors
 * that ask for an external group themselves.
 */
open class NetworkErrorHandler : ResponseCallback<String>(true) {

    override fun onSuccess(result: String?) {
        onResult(result ?: "")
    }

    override fun onFail(exception: NetworkException) {
        onError(exception.errorMessage ?: "")
    }

    open fun onResult(msg: String) {
    }

    open fun onError(desc: String) {
        super.onFail(NetworkException(0, desc, null))
    }
}
