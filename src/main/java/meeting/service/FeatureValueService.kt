/*
 * Maps a feature key to the matching meeting type from CallMeetingHelper for "live", "audio" or
 * "video"; any other key, including a differently cased one, returns null.
 */
package meeting.service

import com.didi.drouter.annotation.Service
import com.zennoria.meeting.call.CallMeetingHelper

import sk.FeatureValueDelegate

@Service(function = [FeatureValueDelegate::class])
class FeatureValueService : FeatureValueDelegate{

    /**
     * 获取value
     */
    override fun getFeatureValue(key: String): Any? {
        return when(key){
            "live" -> CallMeetingHelper.liveMeetingType
            "audio" -> CallMeetingHelper.audioMeetingType
            "video" -> CallMeetingHelper.videoMeetingType
            else -> null
        }

    }

}
