/*
 * Supplies the DiffUtil callback for the offline attendee list by wrapping each pair of old and
 * new model lists in a new OfflineDiffCallback.
 */
package app.meeting.offline

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.offline.OfflineDiffCallback
import attendee.DiffCallbackFactory

class OfflineDiffCallbackFactory : DiffCallbackFactory() {

    override fun createDiffCallback(
        oldModels: List<MeetingUserStatusModel>,
        newModels: List<MeetingUserStatusModel>,
    ): DiffUtil.Callback = OfflineDiffCallback(oldModels, newModels)
}
