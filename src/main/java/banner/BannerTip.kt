package banner

import app.meetingstate.MeetingEntry
import com.galvonex.meeting.common.list.AbsMeetingItem

/**
 * What one banner delegate found: the meeting to show alone ([entry]) and all its meetings
 * ([items]). The error instance stands for a failed lookup; a tip without items is hidden.
 */
class BannerTip(val entry: MeetingEntry?, val items: List<AbsMeetingItem>) {

    private var error = false

    fun isEmpty(): Boolean = error

    fun isHidden(): Boolean = items.isEmpty()

    companion object {
        @JvmStatic
        fun errorInstance(): BannerTip = BannerTip(null, emptyList()).apply { error = true }
    }
}
