package com.zennoria.meeting.call.delegate

import com.didi.drouter.annotation.Service
import com.galvonex.delegate.IGrayParamsDelegate
import com.galvonex.delegate.SampleGrayParamsDelegate
import settings.SettingStore

/**
 * Keeps the meeting's switch among the team's parameters: whether meetings show subtitles, where
 * CallMeetingHelper reads it.
 */
@Service(function = [IGrayParamsDelegate::class])
class CallMeetingGrayParamsDelegate : SampleGrayParamsDelegate() {
    override fun onParamsCallback() {
        SettingStore.getInstance().putInt("meetingSubtitles", optInt("meetingSubtitles"))
    }
}
