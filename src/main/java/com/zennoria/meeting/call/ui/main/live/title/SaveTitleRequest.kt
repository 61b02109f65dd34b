/*
 * Callback for a title save. On success it records the new title in MeetingHelper and sets the
 * model's meetingEndedLiveData to true.
 */
package com.zennoria.meeting.call.ui.main.live.title

import com.galvonex.meeting.common.request.ResponseCallback
import com.zennoria.meeting.call.helper.MeetingHelper

class SaveTitleRequest(
    private val title: String,
    private val model: SetTitleViewModel
) : ResponseCallback<String>() {

    override fun onSuccess(result: String) {
        super.onSuccess(result)
        MeetingHelper.getInstance().setTitle(title)
        model.meetingEndedLiveData.value = true
    }
}
