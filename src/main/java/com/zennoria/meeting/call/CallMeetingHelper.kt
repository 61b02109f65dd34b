/*
 * Exposes the meeting feature switches and shared meeting entry points. The video, audio, live and
 * live-notice flags re-read the feature configuration on every access. The subtitle flag is true
 * only when the stored setting equals 1. Each type value is 2 when its flag is enabled and 0 when
 * it is disabled. Handlers are built fresh on each read, while the SDK manager is created and
 * initialized once.
 */
package com.zennoria.meeting.call

import appcontext.AppContextHolder
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.config.FeatureConfigsDisableHelper
import com.zennoria.meeting.call.unify.AudioMeetingHandler
import com.zennoria.meeting.call.unify.LiveMeetingHandler
import com.zennoria.meeting.call.unify.VideoMeetingHandler
import meetingsdk.MeetingSdkManager
import settings.SettingStore

/**
 * Description: 创建视频音频直播帮助类
 */
object CallMeetingHelper {

    /**
     * 是否支持音频会议
     */
    val isAudioMeetingEnabled: Boolean
        get() = !FeatureConfigsDisableHelper.isDisabled("audioMeeting")

    /**
     * 是否支持直播
     */
    val isLiveMeetingEnabled: Boolean
        get() = !FeatureConfigsDisableHelper.isDisabled("liveMeeting")

    /**
     * 是否开启直播通知
     */
    val isLiveMeetingNoticeEnabled: Boolean
        get() = !FeatureConfigsDisableHelper.isDisabled("liveMeetingNotice")

    /**
     * 是否开启会议字幕
     */
    val isMeetingSubtitlesEnabled: Boolean
        get() = SettingStore.getInstance().getInt("meetingSubtitles") == 1

    /**
     * 是否支持视频会议
     */
    val isVideoMeetingEnabled: Boolean
        get() = with(FeatureConfigsDisableHelper) { !this.isDisabled("videoMeeting") }

    /**
     * 音频会议类型
     */
    val audioMeetingType: Int
        get() = if (isAudioMeetingEnabled) 2 else 0

    /**
     * Each read of this property, and of the two below it, creates a new handler instance. Callers
     * get no shared state between reads.
     */
    val audioMeetingHandler: AudioMeetingHandler
        get() = AudioMeetingHandler()

    val liveMeetingHandler: LiveMeetingHandler
        get() = LiveMeetingHandler()

    val videoMeetingHandler: VideoMeetingHandler
        get() = VideoMeetingHandler()

    /**
     * 直播会议类型
     */
    val liveMeetingType: Int
        get() = if (isLiveMeetingEnabled) 2 else 0

    /**
     * The first access fetches the SDK singleton and runs init with the application context. Later
     * reads return the same instance without initializing it again.
     */
    val meetingSdkManager: MeetingSdkManager by lazy {
        with(MeetingSdkManager.getInstance()) {
            init(AppContextHolder.getContext())
            this
        }
    }

    /**
     * 视频会议类型
     */
    val videoMeetingType: Int
        get() = if (isVideoMeetingEnabled) 2 else 0

    /**
     * Returns the first non-empty value of wbUserId and userId, then falls back to id, which may
     * itself be empty or null. A null detail yields null. For example, wbUserId "" with userId
     * "u1" returns "u1".
     */
    fun getMeetingUserId(detail: PersonDetail?): String? {
        val userId = detail?.wbUserId
        return if (!userId.isNullOrEmpty()) {
            userId
        } else {
            detail?.userId?.takeIf { it.isNotEmpty() } ?: detail?.id
        }
    }

}
