/*
 * Holds back a meeting-call intent that arrives while the start page is in front, or while no
 * activity is known, and launches it later. The object registers itself for activity lifecycle
 * callbacks when it is first used. addPendingMeetingCalling stores a single pending id and intent,
 * and cancelPendingMeetingCalling drops them when the id matches. onActivityResumed starts the
 * intent once an activity that is not the start page resumes while the meeting manager reports an
 * active meeting.
 */
package app.meeting

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import appcontext.AppContextHolder
import com.melvenix.android.ui.activity.StartActivity
import logging.Logger

object PendingMeetingCalling : Application.ActivityLifecycleCallbacks {

    private val TAG = javaClass.simpleName

    init {
        // Registration runs on first access to the object, so no callbacks arrive before some code
        // touches PendingMeetingCalling.
        AppContextHolder.getApplication().registerActivityLifecycleCallbacks(this)
    }

    private var pendingMeetingId: String? = null
    private var pendingIntent: Intent? = null


    private fun isStartPage(activity: Activity?): Boolean {
        // A null activity counts as the start page, so calls that come in before any activity is
        // current are held as well.
        return activity == null || activity is StartActivity
    }

    private fun isStartPageShowing(): Boolean {
        return isStartPage(AppContextHolder.getCurrentActivity())
    }

    fun addPendingMeetingCalling(meetingId: String, iMeetingCalling: Intent): Boolean {
        // Any earlier pending call is dropped first, so a false return also means nothing is held.
        clearPendingMeetingCalling()
        var has = false
        if (isStartPageShowing()) {
            Logger.e(TAG, "addReadyMeetingCalling : $meetingId 在启动页有会议通知，这时候存起来，不处理")
            has = true
            pendingMeetingId = meetingId
            pendingIntent = iMeetingCalling
        }
        return has
    }

    fun clearPendingMeetingCalling() {
        pendingIntent = null
        pendingMeetingId = null
    }

    /**
     * 取消通知对应的会议
     */
    fun cancelPendingMeetingCalling(meetingId: String) {
        // TextUtils.equals treats two nulls as equal, but meetingId is non-null, so a match needs
        // a stored id.
        if (TextUtils.equals(pendingMeetingId, meetingId)) {
            clearPendingMeetingCalling()
        }
    }

    override fun onActivityResumed(activity: Activity) {
        val intent = pendingIntent
        // If no meeting is active when a non-start activity resumes, the intent stays pending and
        // is tried again on the next resume.
        if (intent != null && (!isStartPage(activity) && MeetingManager.getInstance().hasActiveMeeting())) {
            Logger.e(TAG, "onActivityResumed : 非启动页打开了，前面有响铃页面未弹出，这时候可以弹出来了")
            activity.startActivity(intent)
            // Cleared after launching so the same intent starts only once.
            clearPendingMeetingCalling()
        }
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {
    }
}
