/*
 * Routes general meeting links by URI host. The create-live and create-voice hosts hand the whole
 * URI to their handlers. Three retired hosts only show a not-supported toast naming either live or
 * audio. Every recognized host returns true, retired ones included, so the link counts as
 * consumed. A null or unknown host returns false.
 */
package com.zennoria.meeting.call.delegate

import android.net.Uri
import androidx.fragment.app.FragmentActivity
import appcontext.AppContextHolder
import com.didi.drouter.annotation.Service
import com.galvonex.delegate.INormalSchemeDelegate
import com.zennoria.meeting.call.unify.AudioMeetingHandler
import com.zennoria.meeting.call.unify.LiveMeetingHandler
import meetingres.MeetingStringRes
import common.ResourceUtils
import common.ToastUtils

@Service(function = [INormalSchemeDelegate::class])
class MeetingNormalSchemeDelegate : INormalSchemeDelegate {

    override fun parseNormalScheme(fragmentActivity: FragmentActivity, uri: Uri): Boolean {
        // When the URI has no host, the elvis return exits with false before any branch is tested.
        when (uri.host ?: return false) {
            //直播
            CREATE_LIVE -> LiveMeetingHandler().createFromUri(fragmentActivity, uri)
            //已弃用
            DEPRECATED_LIVE -> {
                // Formats the not-supported message with the live title and shows it using the
                // application context rather than the activity.
                ToastUtils.show(AppContextHolder.getContext(),
                    ResourceUtils.getString(MeetingStringRes.meeting_toast_not_support,
                        ResourceUtils.getString(MeetingStringRes.meeting_title_live)))
            }
            //语音会议
            CREATE_VOICE_MEETING -> AudioMeetingHandler().createFromUri(fragmentActivity, uri)
            //已弃用
            DEPRECATED_JOIN_VOICE -> {
                // This branch and the next one show the same toast with the audio title, so both
                // retired audio hosts behave identically.
                ToastUtils.show(AppContextHolder.getContext(),
                    ResourceUtils.getString(MeetingStringRes.meeting_toast_not_support,
                        ResourceUtils.getString(MeetingStringRes.meeting_title_audio)))
            }
            //已弃用
            DEPRECATED_VOICE -> {
                ToastUtils.show(AppContextHolder.getContext(),
                    ResourceUtils.getString(MeetingStringRes.meeting_toast_not_support,
                        ResourceUtils.getString(MeetingStringRes.meeting_title_audio)))
            }
            else -> return false
        }
        return true
    }

    /**
     * Matching is case-sensitive, so "createLive" and "voiceMeeting" keep their mixed case while
     * "createvoicemeeting" is all lowercase. The same createvoicemeeting value is also handled as
     * a local scheme host by the audio delegate.
     */
    companion object {

        const val CREATE_LIVE = "createLive"
        const val CREATE_VOICE_MEETING = "createvoicemeeting"

        const val DEPRECATED_LIVE = "live"

        const val DEPRECATED_JOIN_VOICE = "joinvoicemeeting"

        const val DEPRECATED_VOICE = "voiceMeeting"
    }

}
