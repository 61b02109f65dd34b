package jsoperation

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation
import com.galvonex.meeting.common.create.ICreateMeeting
import jsbridge.JsRequest
import jsbridge.JsResponse

/**
 * A page's call to create a meeting: the creation takes the call's parameters and goes on by
 * itself; the page is answered at once.
 */
abstract class BaseCreateMeetingOperation(activity: Activity?, vararg callbacks: Any) :
    BaseOperation(activity, *callbacks) {

    abstract fun newCreateMeeting(): ICreateMeeting

    override fun execute(request: JsRequest?, response: JsResponse?) {
        newCreateMeeting().parseArguments(activity as FragmentActivity, request?.params, null)
        response?.success(null)
    }
}
