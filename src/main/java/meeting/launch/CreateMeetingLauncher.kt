/*
 * Plugs CallCreateMeetingImpl into the shared create-meeting operation, so each newCreateMeeting
 * call returns a new instance.
 */
package meeting.launch

import android.app.Activity
import com.galvonex.meeting.common.create.ICreateMeeting
import jsoperation.BaseCreateMeetingOperation

/**
 * 直接拉起创建 会议视图
 */
class CreateMeetingLauncher(activity: Activity?, vararg callbacks: Any) :
    BaseCreateMeetingOperation(activity, *callbacks) {

    companion object {}

    override fun newCreateMeeting(): ICreateMeeting = CallCreateMeetingImpl()
}
