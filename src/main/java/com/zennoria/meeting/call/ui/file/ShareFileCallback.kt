package com.zennoria.meeting.call.ui.file

import com.galvonex.meeting.common.request.NetworkErrorHandler
import com.galvonex.networksdk.exception.NetworkException
import com.zennoria.meeting.call.helper.MeetingHelper
import event.MeetingEvents

class ShareFileCallback(private val shareFileCtoModel: ShareFileCtoModel, private val viewModel: ShareFileListViewModel) : NetworkErrorHandler() {
    override fun onFail(e: NetworkException) {
        // These two error codes are shown to the user with the server's message
        if (e.getErrorCode() == 6000003 || e.getErrorCode() == 6000011) {
            viewModel.toastMessage.value = e.getErrorMessage()
        } else {
            // Any other error code falls back to the base handler.
            super.onFail(e)
        }
    }

    override fun onSuccess(result: String?) {
        super.onSuccess(result)
        // The share user is set to the current user before the event is posted, so receivers see
        // it.
        shareFileCtoModel.setShareUserId(MeetingHelper.getInstance().getCurrentUserId())
        MeetingEvents.notifyShareFile(shareFileCtoModel)
        viewModel.meetingEndedLiveData.value = true
    }
}
