/*
 * Sends mute-related requests for the current room and publishes results through three LiveData
 * fields the activity observes. The mute-all flag lives in the Operation singleton: it seeds
 * muteAllLiveData, toggleMuteAll reads it to pick the new value, and only a successful response
 * writes it back. These callbacks handle only success responses.
 */
package com.zennoria.meeting.call.ui.main.live.mute

import android.app.Application
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.request.ResponseCallback
import com.zennoria.meeting.call.request.MeetingUserStatusListModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.request.RoomRepository
import com.zennoria.meeting.call.ui.child.ChildMeetingViewModel
import operation.Operation

class MuteUserViewModel(application: Application) : ChildMeetingViewModel(application) {
    val bannedUsersLiveData = ThreadMutableLiveData<List<MeetingUserStatusModel>>()
    val unbannedUserIdLiveData = ThreadMutableLiveData<String>()
    val muteAllLiveData = ThreadMutableLiveData<Boolean>()

    init {
        muteAllLiveData.value = Operation.getInstance().isMuteAll
    }

    fun loadMutedUsers() {
        RoomRepository.getMuteUsers(roomId, object : ResponseCallback<MeetingUserStatusListModel>() {
            override fun onSuccess(t: MeetingUserStatusListModel) {
                super.onSuccess(t)
                bannedUsersLiveData.value = t.list
            }
        })
    }

    fun setUserMuted(userId: String, muted: Boolean) {
        RoomRepository.setUserMuted(roomId, muted, userId, UserMuteCallback(muted, this, userId))
    }

    fun toggleMuteAll() {
        // Inverts the stored flag, so a stored false sends true; the stored flag stays unchanged
        // until MuteAllCallback succeeds.
        val muteAll = !Operation.getInstance().isMuteAll
        RoomRepository.setMuteAll(roomId, muteAll, MuteAllCallback(muteAll, this))
    }

    class UserMuteCallback(
        private val muted: Boolean,
        private val model: MuteUserViewModel,
        private val userId: String
    ) : ResponseCallback<String>() {
        override fun onSuccess(t: String) {
            super.onSuccess(t)
            // Only an unmute is published, because the activity's list shows muted users and
            // removes the returned id; a successful mute changes nothing here.
            if (!muted) {
                model.unbannedUserIdLiveData.value = userId
            }
        }
    }

    class MuteAllCallback(
        private val muteAll: Boolean,
        private val model: MuteUserViewModel
    ) :
        ResponseCallback<String>() {
        override fun onSuccess(t: String) {
            super.onSuccess(t)
            Operation.getInstance().isMuteAll = muteAll
            model.muteAllLiveData.value = muteAll
        }
    }
}
