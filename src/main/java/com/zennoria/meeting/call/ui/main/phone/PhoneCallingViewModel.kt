/*
 * Drives an incoming meeting call screen on top of MeetingCallingViewModel. Accepting joins the
 * meeting through JoinMeetingHelper and publishes the joined model in meetingModel. A "destroy"
 * status cancels the call, shows a toast and starts a 1500 ms timer; when it ends, the timer emits
 * finishEvent and releases MeetingHelper. While that timer exists, accept, reject, timeout and
 * hang-up are ignored, and after a successful join, timeout and hang-up are ignored too.
 */
package com.zennoria.meeting.call.ui.main.phone

import android.app.Application
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.galvonex.livedata.ThreadMutableLiveData
import com.galvonex.meeting.common.call.MeetingCallingViewModel
import com.galvonex.meeting.common.join.IJoinMeeting
import com.galvonex.vm.AndroidLifecycleViewModel
import com.zennoria.meeting.call.R
import com.zennoria.meeting.call.helper.MeetingHelper
import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.unify.JoinMeetingHelper
import logging.Logger
import common.ResourceUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class PhoneCallingViewModel(application: Application) : MeetingCallingViewModel(application) {

    companion object Factory {

        private val TAG: String = PhoneCallingViewModel::class.java.simpleName

        fun create(activity: FragmentActivity): PhoneCallingViewModel {
            return AndroidLifecycleViewModel
                .get(activity, PhoneCallingViewModel::class.java)
        }
    }

    val meetingModel = ThreadMutableLiveData<MeetingCtoModel>()

    val timedOut = ThreadMutableLiveData<Boolean>()

    private var accepted: Boolean = false

    private var timeoutTimer: Disposable? = null

    override fun onCallTimeout() {
        // Timeout and hang-up reach the base class only while no end timer exists and no join has
        // succeeded. Neither one runs after the other side ended the call or after this side
        // joined.
        if (timeoutTimer == null && !accepted) {
            super.onCallTimeout()
        }
    }

    override fun onCallHangUp() {
        if (timeoutTimer == null && !accepted) {
            super.onCallHangUp()
        }
    }

    override fun accept(activity: FragmentActivity?) {
        if (timeoutTimer != null) {
            return
        }
        setLoading(true)
        // Set before the join begins, so a "join" status that arrives meanwhile is consumed by
        // handleStatus.
        acceptStarted = true
        JoinMeetingHelper {
            Logger.log(TAG, "accept : ")
            // On a successful join, the call is cancelled and accepted is set, which blocks later
            // timeout and hang-up, and then the meeting model is published.
            cancelCall()
            accepted = true
            meetingModel.setValue(it)
        }.join(
            activity,
            callInfo().yzjRoomId,
            IJoinMeeting.FromType.CALLING, callInfo().name
        )
    }

    private var acceptStarted: Boolean = false

    override fun handleStatus(from: String?): Boolean {
        // A "join" status after accept started and any "reject" are consumed with no action.
        // "destroy" starts the delayed finish, and all other statuses go to the base class.
        if (TextUtils.equals(from, "join") && acceptStarted) {
            return true
        }
        if (TextUtils.equals(from, "reject")) {
            return true
        }
        if (TextUtils.equals(from, "destroy")) {
            cancelCall()
            toastEvent.setValue(ResourceUtils.getString(R.string.meeting_phone_toast_hand_off_end_by_other))
            startTimeout()
            return true
        }
        return super.handleStatus(from)
    }

    private fun startTimeout() {
        // Runs onTimeout once, on the main thread, after 1.5 s. The stored Disposable also acts as
        // the flag that makes accept, reject, timeout and hang-up do nothing.
        timeoutTimer =
            Observable.timer(1500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::onTimeout)
    }

    override fun reject(activity: FragmentActivity?) {
        if (timeoutTimer != null) {
            return
        }
        super.reject(activity)
    }

    private fun onTimeout(aLong: Long?) {
        // Ends the screen through finishEvent and releases the shared helper. The Long the timer
        // emits is not used.
        finishEvent.value = true
        MeetingHelper.getInstance().release()
    }

}
