package com.zennoria.meeting.call.ui

import android.annotation.SuppressLint
import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProvider
import callback.MeetingCallback
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.request.RoomRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * The meeting screen's state, shared by its fragment and dialogs: the room, its status (6 the user
 * quits, 7 the host ends the meeting, 8 the host quits and hands the role on first; -1 the meeting
 * ended here), the members shown (those online, then those still being rung), the speakers, and
 * whether speech is shown as text.
 */
class MeetingViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        @JvmStatic
        fun obtain(activity: FragmentActivity?): MeetingViewModel =
            ViewModelProvider(activity!!).get(MeetingViewModel::class.java)
    }

    class MeetingInfo(private val model: MeetingCtoModel) {
        val isHost: Boolean
            get() = model.isMyHostMode
    }

    class MeetingStatusHolder {
        private val status = ThreadMutableLiveData<Int>()
        fun meetingStatusLiveData() = status
    }

    class MeetingLiveData {
        private val userList = ThreadMutableLiveData<List<MeetingUserStatusModel>>()
        private val conMikeList = ThreadMutableLiveData<List<MeetingUserStatusModel>>()
        private val recognizeActivated = ThreadMutableLiveData<Boolean>().apply { value = false }
        fun getUserListData() = userList
        fun getConMikeListData() = conMikeList
        fun getRecognizeActivatedData() = recognizeActivated
    }

    private val model: MeetingCtoModel = MeetingHelper.getInstance().meetingCtoModel
    private val statusHolder = MeetingStatusHolder()
    private val meetingLiveData = MeetingLiveData()
    private val meetingListener = object : MeetingCallback.Adapter() {
        override fun onTitleChanged(title: String?) {
            titleData.value = title
        }

        override fun onDestroy(isServerRelease: Boolean) {
            statusHolder.meetingStatusLiveData().value = -1
        }
    }
    val titleData = ThreadMutableLiveData<String>()

    init {
        MeetingHelper.getInstance().addListener(meetingListener)
    }

    val title: String
        get() = model.title

    fun meetingInfo() = MeetingInfo(model)

    fun meetingStatusHolder() = statusHolder

    fun getMeetingLiveData() = meetingLiveData

    fun switchRecognize() {
        val data = meetingLiveData.getRecognizeActivatedData()
        data.value = data.value != true
    }

    /**
     * Asks the server for the room's members: those online, those rung and not joined yet, and the
     * speakers.
     */
    @SuppressLint("CheckResult")
    fun refreshUsers() {
        Observable.zip(RoomRepository.getOnlineList(model.roomId, 100), RoomRepository.getOfflinePage(model.roomId, 0, null, 100)) { online, calling ->
            online.list + calling.list.onEach { it.isCalling = true }
        }.observeOn(AndroidSchedulers.mainThread()).subscribe { meetingLiveData.getUserListData().value = it }
        RoomRepository.getConMikeList2(model.roomId).observeOn(AndroidSchedulers.mainThread()).subscribe {
            MeetingHelper.getInstance().setConMikeList(it)
            meetingLiveData.getConMikeListData().value = it.list
        }
    }

    override fun onCleared() {
        MeetingHelper.getInstance().removeListener(meetingListener)
    }
}
