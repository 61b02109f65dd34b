/*
 * Keeps the last member list and diffs each submitted list against it with DiffUtil on the calling
 * thread. It stores the new list as the next base, then passes the list and its DiffResult to the
 * callback.
 */
package diff

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * Compares each list submitted with the one before (the same member, shown the same) and hands
 * the new list with its differences to the callback.
 */
class ListDiffHelper {

    class Result(private val list: List<MeetingUserStatusModel>, private val diffResult: DiffUtil.DiffResult) {
        fun getList() = list
        fun getDiffResult() = diffResult
    }

    private var current: List<MeetingUserStatusModel> = emptyList()
    private var callback: ((Result) -> Unit)? = null

    fun setCallback(callback: (Result) -> Unit) {
        this.callback = callback
    }

    fun submitList(list: List<MeetingUserStatusModel>) {
        val old = current
        // A copy, so later changes to the caller's list cannot alter the next diff's base.
        val new = ArrayList(list)
        val result = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            // Identity is equals(); contents compare name, avatar, calling and local-inviting. For
            // example, old [A,B] and new [B,C] gives A removed and C inserted, and B is a change
            // only if one of those four fields differs.
            override fun areItemsTheSame(oldPosition: Int, newPosition: Int) = old[oldPosition] == new[newPosition]
            override fun areContentsTheSame(oldPosition: Int, newPosition: Int) =
                old[oldPosition].let { o -> new[newPosition].let { n ->
                    o.personName == n.personName && o.personAvatar == n.personAvatar && o.isCalling == n.isCalling
                            && o.isLocalInviting == n.isLocalInviting } }
        })
        current = new
        callback?.invoke(Result(new, result))
    }

    /**
     * After this, the next submit diffs against an empty list, so every item arrives as an insert,
     * and nothing is notified until a callback is set again.
     */
    fun release() {
        callback = null
        current = emptyList()
    }
}
