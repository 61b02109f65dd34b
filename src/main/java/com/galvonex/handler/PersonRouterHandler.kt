/*
 * Serves the person API routes and dispatches on apiCall.method. Both handled methods read a
 * "userId" argument holding a URL-encoded JSON array of ids, and answer through result.onSuccess
 * with a list of per-person JSON strings. Any other method name gets onNotImplemented.
 */
package com.galvonex.handler

import android.net.Uri
import com.didi.drouter.annotation.Router
import com.melvenix.android.dao.PersonDao
import com.dornemex.eas.eclite.cache.Cache
import com.galvonex.service.IPersonService
import org.json.JSONArray
import common.ResourceUtils
import router.api.ApiCallback
import router.api.BaseRouterHandler
import router.api.RouterRequestData
import locator.ServiceLocator

/**
 * 人员信息api
 *
 */
@Router(
    uri = "cloudhub://person/api/<api>",
    thread = 1, hold = true
)
class PersonRouterHandler : BaseRouterHandler() {

    override fun handleRequest(apiCall: RouterRequestData, result: ApiCallback) {
        when (apiCall.method) {
            "queryPersonDetail" -> {
                val dataList = ArrayList<String>()
                // A missing argument yields an empty list. Malformed array text makes JSONArray
                // throw JSONException, and nothing here catches it.
                apiCall.getArgument("userId")?.let {
                    val jsonArray = JSONArray(Uri.decode(it))
                    val len: Int = jsonArray.length()
                    for (i in 0 until len) {
                        // optString returns "" for null or non-string-convertible slots, so such
                        // entries are skipped. For example, ["a","","b"] looks up only a and b.
                        val userId = jsonArray.optString(i)
                        if (userId.isNotEmpty()) {
                            // Lookup order is the in-memory cache first, then the DAO queried with
                            // false, then the DAO queried with true. Ids found by none of these
                            // are dropped, so the reply can be shorter than the input but keeps
                            // input order.
                            var p = Cache.getPersonDetail(userId)
                            if (p == null) {
                                p = PersonDao.getInstance().queryPerson(userId, false)
                                if (p == null) {
                                    p = PersonDao.getInstance().queryPerson(userId, true)
                                }
                            }
                            p?.let {
                                dataList.add(it.toFlutterJson().toString())
                            }
                        }
                    }
                }
                result.onSuccess(dataList)
            }
            "queryNetPersonDetail" -> {
                val dataList = ArrayList<String>()
                val ids = ArrayList<String>()
                apiCall.getArgument("userId")?.let {
                    val jsonArray = JSONArray(Uri.decode(it))
                    val len: Int = jsonArray.length()
                    for (i in 0 until len) {
                        val userId = jsonArray.optString(i)
                        if (userId.isNotEmpty()) {
                            ids.add(userId)
                        }
                    }
                }
                // Unlike queryPersonDetail, this path skips the cache and DAO and asks the person
                // service for details.
                val personService = ServiceLocator.getInstance().getService("person") as IPersonService?
                if (personService != null) {
                    // The reply is sent from inside the service's callback, so the caller waits
                    // until enqueueDetails delivers. The reply is sent whether or not any details
                    // came back.
                    personService.enqueueDetails(ids) {
                        if (!ResourceUtils.isEmpty(it)) {
                            for (n in it) {
                                dataList.add(n.toFlutterJson().toString())
                            }
                        }
                        result.onSuccess(dataList)
                    }
                } else {
                    // Without a person service, the caller still gets an answer, an empty list.
                    result.onSuccess(dataList)
                }
            }
            else -> result.onNotImplemented()
        }
    }

}
