package helper

import attendee.AttendeePageData
import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * Puts each page of a member list into its adapter and tells the listener what the page was: the
 * first, the last, or empty.
 */
class ParamOperationBase(private val adapter: CommonAdapter<MeetingUserStatusModel>) {

    class DiffInfo(private val firstPage: Boolean, private val hasMore: Boolean, private val emptyPage: Boolean) {
        fun isFirstPage() = firstPage
        fun hasMore() = hasMore
        fun isEmptyPage() = emptyPage
    }

    private var listener: ((DiffInfo) -> Unit)? = null

    fun setOnDiffListener(listener: (DiffInfo) -> Unit) {
        this.listener = listener
    }

    fun submit(page: AttendeePageData) {
        val firstPage = adapter.datas.isEmpty()
        adapter.datas.clear()
        adapter.datas.addAll(page.items)
        adapter.notifyDataSetChanged()
        listener?.invoke(DiffInfo(firstPage, page.hasMore, page.items.isEmpty()))
    }

    fun release() {
        listener = null
    }
}
