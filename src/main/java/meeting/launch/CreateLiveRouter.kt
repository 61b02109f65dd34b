package meeting.launch

import androidx.fragment.app.FragmentActivity
import com.didi.drouter.annotation.Router
import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.zennoria.meeting.call.CallMeetingHelper
import logging.Logger

/**
 * 拉起创建直播 Router
 */
@Router(uri = "cloudhub://createLive")
class CreateLiveRouter : IRouterHandler {
    private val tag = CreateLiveRouter::class.java.simpleName

    override fun handle(request: Request, result: Result) {
        Logger.e(tag, "handle : ${request.n()},context=${request.context}")

        // A request whose context is not a FragmentActivity is only logged, and nothing is written
        // to the result.
        if (request.context is FragmentActivity) {
            CallMeetingHelper.liveMeetingHandler
                .createByRouter(request.context as FragmentActivity, request.n())
        }
    }
}
