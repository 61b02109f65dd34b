/*
 * Turns a DRouter request's extras into one "route" string, then always lets the request continue.
 * The string is the yzj_flt_page value, or "/" when that is null or empty, followed by "?" and a
 * query built from the remaining extras.
 */
package app.router

import android.text.TextUtils
import app.util.ext.toMap
import com.didi.drouter.router.IRouterInterceptor
import com.didi.drouter.router.Request
import query.QueryBuilder

class RouterUrlInterceptor : IRouterInterceptor {
    override fun handle(request: Request) {
        request.getString("router_request_build_uri")
        val parameters = request.extra.toMap()

        val uri = StringBuilder()
        // A value under this key that is not a String makes the cast throw.
        val page = parameters["yzj_flt_page"] as String?
        if (TextUtils.isEmpty(page)) {
            uri.append("/")
        } else {
            uri.append(page)
        }
        parameters.remove("router_request_build_uri")
        parameters.remove("router_start_activity_request_code")
        parameters.remove("yzj_flt_page")

        val query = QueryBuilder.buildQuery(parameters)
        if (!TextUtils.isEmpty(query)) {
            uri.append("?$query")
        }
        request.putExtra("route", uri.toString())
        request.interceptor.onContinue()

    }

}
