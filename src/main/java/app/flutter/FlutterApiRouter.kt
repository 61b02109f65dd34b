/*
 * Answers router calls for the Flutter API by method name. prepare creates the shared Flutter
 * environment only when none exists yet, then reports success. screenOrientation and
 * swipeBackEnable report success without doing anything, and every other method is reported as not
 * implemented.
 */
package app.flutter

import com.didi.drouter.annotation.Router
import flutterenv.FlutterEnvironment
import router.api.ApiCallback
import router.api.BaseRouterHandler
import router.api.RouterRequestData

@Router(
    uri = "cloudhub://flutter/api/<api>",
    hold = true,
    thread = 1
)
class FlutterApiRouter : BaseRouterHandler() {
    override fun handleRequest(apiCall: RouterRequestData, result: ApiCallback) {
        when (apiCall.method) {
            "prepare" -> {
                val environmentHolder = FlutterEnvironment
                if (environmentHolder.environment == null) {
                    environmentHolder.createEnvironment()
                }
                result.onSuccess()
            }

            "screenOrientation", "swipeBackEnable" -> {
                result.onSuccess()
            }

            else -> result.onNotImplemented()
        }
    }
}
