package attendee

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.call.request.MeetingUserStatusModel

/**
 * Makes the comparison of a member list's old and new rows, so a list updates only the rows that
 * changed.
 */
abstract class DiffCallbackFactory {
    abstract fun createDiffCallback(
        oldModels: List<MeetingUserStatusModel>,
        newModels: List<MeetingUserStatusModel>,
    ): DiffUtil.Callback
}
