/*
 * Holds one MeetingPrivacy for the room, replaces it from the server in loadPrivacy, and updates
 * single fields after each successful change request. Every update posts the held object through
 * privacyLiveData. Field changes mutate that object in place rather than creating a new one.
 */
package com.zennoria.meeting.call.ui.main.live.privacy

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.ResponseCallback
import com.zennoria.meeting.call.request.MeetingPrivacy
import com.zennoria.meeting.call.request.RoomRepository
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel

class SetPrivacyViewModel(application: Application) : ChildMeetingViewModel(application) {

    /**
     * Local state until loadPrivacy succeeds; toggles made before then compute from these values.
     */
    private var privacy = MeetingPrivacy(0, 1, 1)

    val privacyLiveData = ThreadMutableLiveData<MeetingPrivacy>()

    private fun notifyPrivacyChanged() {
        privacyLiveData.value = privacy
    }

    fun toggleDisplayConnect() {
        // Null or nonzero becomes 0 and 0 becomes 1, so a null field sends 0 and a later toggle
        // then sends 1. The local field is written only after the server accepts the change.
        val d = if (privacy.displayConnect == null || privacy.displayConnect != 0) 0 else 1
        RoomRepository.setDisplayConnect(roomId, d, object : ResponseCallback<String>() {
            override fun onSuccess(t: String) {
                super.onSuccess(t)
                privacy.displayConnect = d
                notifyPrivacyChanged()
            }
        })
    }

    fun toggleForward() {
        val d = if (privacy.forward == null || privacy.forward != 0) 0 else 1
        RoomRepository.setForward(roomId, d, object : ResponseCallback<String>() {
            override fun onSuccess(t: String) {
                super.onSuccess(t)
                privacy.forward = d
                notifyPrivacyChanged()
            }
        })
    }

    fun loadPrivacy() {
        RoomRepository.getPrivacy(roomId, object : ResponseCallback<MeetingPrivacy>() {
            override fun onSuccess(t: MeetingPrivacy) {
                super.onSuccess(t)
                privacy = t
                notifyPrivacyChanged()
            }
        })
    }

    fun setPrivacy2(d: Boolean) {
        RoomRepository.setPrivacy(roomId, d, object: ResponseCallback<String>(){
            override fun onSuccess(t: String) {
                super.onSuccess(t)
                // Stores 0 for true and 3 for false in the privacy field; the other fields are
                // left as they were.
                privacy.privacy = if (d) 0 else 3
                notifyPrivacyChanged()
            }
        })
    }
}
