/*
 * Supplies the DiffUtil callback for the online attendee list by wrapping each pair of old and new
 * model lists in a new OnlineDiffCallback.
 */
package app.meeting.online

import androidx.recyclerview.widget.DiffUtil
import com.zennoria.meeting.call.request.MeetingUserStatusModel
import com.zennoria.meeting.call.ui.attendee.online.OnlineDiffCallback
import attendee.DiffCallbackFactory

class OnlineDiffCallbackFactory : DiffCallbackFactory() {

    override fun createDiffCallback(
        oldModels: List<MeetingUserStatusModel>,
        newModels: List<MeetingUserStatusModel>,
    ): DiffUtil.Callback = OnlineDiffCallback(oldModels, newModels)
}
