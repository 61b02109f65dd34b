/*
 * Joins a meeting when the JS bridge asks. It reads the meeting id and the type from the request
 * params, with type 1 as the default. If the id is empty, it fails the response with a message.
 * Otherwise it starts a UnifyJoinMeeting of that type on the calling activity.
 */
package meeting.launch

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation
import com.galvonex.meeting.common.join.BaseJoinMeeting
import com.galvonex.meeting.common.join.IJoinMeeting
import com.zennoria.meeting.call.unify.UnifyJoinMeeting
import jsbridge.JsRequest
import jsbridge.JsResponse
import res.MeetingStringRes
import common.ResourceUtils

/**
 * js 加入 会议
 */
class JsJoinMeetingOperation(activity: Activity?, vararg callbacks: Any) : BaseOperation(activity, *callbacks) {

    companion object {}

    override fun execute(request: JsRequest?, response: JsResponse?) {
        // A null request or null params returns before setAsync is called, so no response is sent.
        request ?: return
        val args = request.params ?: return

        response?.setAsync(true)
        val meetingId = args.optString("id")
        val type =
            args.optInt("type", 1)

        if (null == meetingId || 0 == meetingId.length) {
            response?.fail(ResourceUtils.getString(MeetingStringRes.meeting_js_id_empty))
            return
        }
        val joinMeeting: BaseJoinMeeting = UnifyJoinMeeting(type)
        // The cast throws if the operation's activity is not a FragmentActivity.
        joinMeeting.join(activity as FragmentActivity, meetingId, IJoinMeeting.FromType.OTHER)
        // Reports success right away, without waiting for the join result
        response?.success(null)
    }
}
