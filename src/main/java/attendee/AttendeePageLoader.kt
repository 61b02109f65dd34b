package attendee

import com.zennoria.meeting.call.request.MeetingCtoModel
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import page.AttendeePageRequest

/**
 * Base of the paged member lists of a meeting: the rows loaded so far, where the next page starts,
 * and the callback that hears each new state of the list. Changes run one at a time; after release
 * none runs.
 */
abstract class AttendeePageLoader(
    protected val meetingCtoModel: MeetingCtoModel,
    private val requestPageCount: Int,
    private val tag: String
) {

    interface Callback {
        fun onPageLoaded(page: AttendeePageData)
    }

    var callback: Callback? = null

    protected val totalList: MutableList<MeetingUserStatusModel> = mutableListOf()

    /** False once a page came back shorter than a full page. */
    var hasMore = true
        protected set

    private var pageIndex = 0
    private var lastKey: String? = null
    private var released = false

    @Synchronized
    protected fun request(key: String, change: () -> Unit) {
        if (!released) {
            change()
        }
    }

    /**
     * A page came from the server: the next request starts after it.
     */
    protected fun dispatchDiff(page: List<MeetingUserStatusModel>) {
        pageIndex++
        lastKey = page.lastOrNull()?.userId ?: lastKey
        hasMore = page.size >= requestPageCount
    }

    /** The request of the next page, or null when the server has no more. */
    fun getNextPage(): AttendeePageRequest? = if (hasMore) AttendeePageRequest(pageIndex, lastKey) else null

    fun release() {
        released = true
        callback = null
    }
}
