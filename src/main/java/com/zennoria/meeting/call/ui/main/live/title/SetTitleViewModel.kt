package com.zennoria.meeting.call.ui.main.live.title

import android.app.Application
import com.zennoria.meeting.call.request.RoomRepository
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel

/**
 * Saves the meeting's new title on the server; SaveTitleRequest hands it on and closes the page.
 */
class SetTitleViewModel(application: Application) : ChildMeetingViewModel(application) {

    fun updateTitle(title: String) {
        RoomRepository.setTitle(roomId, title, SaveTitleRequest(title, this))
    }
}
