/*
 * Plugs UnifyMeetingCreator into the shared create-meeting operation, so each newCreateMeeting
 * call returns a new creator.
 */
package meeting.launch

import android.app.Activity
import com.galvonex.meeting.common.create.ICreateMeeting
import com.zennoria.meeting.call.unify.UnifyMeetingCreator
import jsoperation.BaseCreateMeetingOperation

/**
 * @Description 拉起统一视图视图
 */
class UnifyMeetingLauncher(activity: Activity?, vararg callbacks: Any) :
    BaseCreateMeetingOperation(activity, *callbacks) {

    companion object {}

    override fun newCreateMeeting(): ICreateMeeting {
       return UnifyMeetingCreator()
    }
}
