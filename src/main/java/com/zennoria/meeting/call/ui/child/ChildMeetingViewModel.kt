/*
 * A base view model for child meeting pages. At construction it registers a listener with
 * MeetingHelper; that listener sets meetingEndedLiveData to true on meeting-ending events, and
 * ChildMeetingActivity observes this to finish. Handlers added through registerEventHandler are
 * tracked so that onCleared removes them from MeetingHelper together with the listener.
 */
package com.zennoria.meeting.call.ui.child

import android.app.Application
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModelProviders
import callback.MeetingCallback
import common.ResourceUtils
import com.galvonex.livedata.ThreadMutableLiveData
import com.zennoria.meeting.call.control.SimpleEventHandler
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingCtoModel

abstract class ChildMeetingViewModel(application: Application) : AndroidViewModel(application) {

    val meetingCtoModel: MeetingCtoModel = MeetingHelper.getInstance().meetingCtoModel

    val meetingEndedLiveData = ThreadMutableLiveData<Boolean>()

    val messageLiveData = ThreadMutableLiveData<String>()

    private val meetingEventListener = MeetingEventListener()

    /**
     * A set, so a handler registered twice is tracked once and removed once in onCleared.
     */
    private val eventHandlers: MutableSet<SimpleEventHandler> = mutableSetOf()

    init {
        MeetingHelper.getInstance().addListener(meetingEventListener)
    }

    protected val roomId: String
        get() = meetingCtoModel.roomId

    /**
     * Subclasses should register through this method rather than MeetingHelper directly, or the
     * handler is not removed when the model is cleared.
     */
    protected fun registerEventHandler(simpleEventHandler: SimpleEventHandler) {
        eventHandlers.add(simpleEventHandler)
        MeetingHelper.getInstance().addEventHandler(simpleEventHandler)
    }

    override fun onCleared() {
        super.onCleared()
        MeetingHelper.getInstance().removeListener(meetingEventListener)
        eventHandlers.forEach {
            MeetingHelper.getInstance().removeEventHandler(it)
        }
        eventHandlers.clear()
    }

    val title2: String
        get() = meetingCtoModel.title


    fun postMessage(textRes: Int) {
        // Resolves the string resource now and publishes the text, which ChildMeetingActivity
        // shows as a toast.
        messageLiveData.value = ResourceUtils.getResString(textRes)
    }

    inner class MeetingEventListener : MeetingCallback.Adapter() {

        override fun onLocalCallingChanged(calling: Boolean) {
            super.onLocalCallingChanged(calling)
            // Only a change to true ends the page; false is ignored.
            if (calling) {
                meetingEndedLiveData.value = true
            }
        }

        override fun onHostChangedByMySelf(oldHostId: String?, hostId: String?) {
            super.onHostChangedByMySelf(oldHostId, hostId)
            meetingEndedLiveData.value = true
        }

        override fun onFinishByTransfer() {
            super.onFinishByTransfer()
            meetingEndedLiveData.value = true
        }

        override fun onDestroy(isServerRelease: Boolean) {
            super.onDestroy(isServerRelease)
            meetingEndedLiveData.value = true
        }
    }


    companion object {
        /**
         * Scoped to the activity, so repeated calls with the same class return the same instance
         * until the activity's ViewModel store is cleared.
         */
        fun <T : ChildMeetingViewModel> create(
            activity: FragmentActivity,
            modelClass: Class<T>
        ): T {
            return ViewModelProviders.of(activity).get(modelClass)
        }
    }
}
