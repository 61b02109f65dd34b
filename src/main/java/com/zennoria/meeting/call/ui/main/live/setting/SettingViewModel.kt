/*
 * Mirrors the current meeting title into a LiveData. The value is seeded from meetingCtoModel when
 * the view model is created, and a listener on MeetingHelper keeps it updated until the view model
 * is cleared.
 */
package com.zennoria.meeting.call.ui.main.live.setting

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel
import listener.MeetingListener

class SettingViewModel(application: Application) : ChildMeetingViewModel(application) {

    val title = ThreadMutableLiveData<String>()

    private inner class TitleListener : MeetingListener.Adapter() {

        override fun onTitleChanged(title: String?) {
            super.onTitleChanged(title)
            // Writes to the outer view model's title, since the parameter shadows that name inside
            // this inner class.
            this@SettingViewModel.title.value = title
        }
    }

    private val titleListener = TitleListener()

    init {
        MeetingHelper.getInstance().addListener(titleListener)
        title.value = meetingCtoModel.title
    }

    override fun onCleared() {
        super.onCleared()
        // Removes the same listener instance that init added. The inner listener holds a reference
        // to this view model, so the helper would otherwise keep the cleared view model reachable.
        MeetingHelper.getInstance().removeListener(titleListener)
    }

}
