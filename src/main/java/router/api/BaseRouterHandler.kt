/*
 * Base for router handlers. handle stores the request context, takes the "api" name and the build
 * URI out of the request extras, and passes the remaining extras to handleRequest. It also passes
 * a callback that turns the outcome into result.addition entries. Subclasses can read context only
 * after handle has run, because it is lateinit.
 */
package router.api

import android.content.Context

import com.didi.drouter.router.IRouterHandler
import com.didi.drouter.router.Request
import com.didi.drouter.router.Result
import com.didi.drouter.router.RouterHelper

abstract class BaseRouterHandler : IRouterHandler {
    private var buildUri: String? = null
    protected lateinit var context: Context
    override fun handle(request: Request, result: Result) {
        context = request.context
        buildUri = request.getString("router_request_build_uri")

        val api = (request.getString("api"))
        request.extra.apply {
            remove("api")
            remove("router_request_build_uri")
            // This also drops any extra whose key is the build URI string itself, so handleRequest
            // sees only the caller's own arguments.
            remove(buildUri)
        }
        // Each outcome writes "success" plus "errorMsg" or "data" into result.addition, then calls
        // RouterHelper.release(request).
        handleRequest(RouterRequestData(api, request.extra), object : ApiCallback {
            override fun onNotImplemented() {
                result.addition.put("success", false)
                result.addition.put("errorMsg", "api not implemented")
                RouterHelper.release(request)
            }

            override fun onError(message: String?) {
                result.addition.put("success", false)
                result.addition.put("errorMsg", message ?: "")
                RouterHelper.release(request)
            }

            override fun onSuccess(data: Any?) {
                result.addition.put("success", true)
                result.addition.put("data", data)
                RouterHelper.release(request)
            }
        })
    }

    abstract fun handleRequest(requestData: RouterRequestData, callback: ApiCallback)

}
