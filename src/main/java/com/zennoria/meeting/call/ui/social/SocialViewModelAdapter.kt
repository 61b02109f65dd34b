package com.zennoria.meeting.call.ui.social

import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.call.request.MeetingCtoModel

/**
 * Sharing the meeting with others outside the app: each refresh with the action shown asks the
 * screen to share the meeting's invitation text.
 */
class SocialViewModelAdapter(
    private val meetingCtoModel: MeetingCtoModel,
    private val messageLiveData: ThreadMutableLiveData<String>
) {

    val shareTextLiveData = ThreadMutableLiveData<String>()

    fun refresh(actionVisible: Boolean) {
        if (actionVisible) {
            shareTextLiveData.value = "${meetingCtoModel.title} (${meetingCtoModel.roomId})"
        }
    }

    interface SocialAdapterOwner {
        fun getSocialAdapter2(): SocialViewModelAdapter
    }
}
