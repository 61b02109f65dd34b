/*
 * Requests one page of the persons holding a job and returns them with a flag that tells whether
 * further pages remain. getPureJSON sends jobId, page and pageSize. parse reads the list array
 * into PersonDetail objects, then compares the reply's total with the number of rows covered up to
 * this page.
 */
package com.galvonex.contact.jobtitle.reqeust

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.contact.jobtitle.entity.JobOrgPersonsResult
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class QueryJobPersonRequest(
    var jobId: String = "",
    var page: Int = 1,
    var pageSize: Int = 50,
    listener: Response.Listener<JobOrgPersonsResult>? = null
) : PureJSONRequest<JobOrgPersonsResult>(UrlUtils.buildUrl("/gateway/openorg/api/job/queryPerson"), listener) {
    override fun getPureJSON(): String {
        return JSONObject().apply {
            put("jobId", jobId)
            put("page", page)
            put("pageSize", pageSize)
        }.toString()
    }

    @Throws(ParseException::class)
    override fun parse(result: String): JobOrgPersonsResult {
        return try {
            val json = JSONObject(result)
            val array = json.optJSONArray("list")
            val list = mutableListOf<PersonDetail>()
            (0 until array.length()).forEach { i ->
                val pjson = array.getJSONObject(i)
                val detail = PersonDetail()
                detail.id = pjson.optString("personId")
                detail.oid = pjson.optString("oid")
                detail.photoUrl = pjson.optString("photoUrl")
                detail.name = pjson.optString("userName")
                detail.department = pjson.optString("orgName")
                list.add(detail)
            }
            // More pages exist when total exceeds the rows covered through this page. With page 2
            // and pageSize 50, a total of 120 gives 120 > 100, so true, while a total of 100 gives
            // false. A missing total reads as 0.
            val hasMore = json.optInt("total") > (page * pageSize)
            JobOrgPersonsResult(list.toList(), hasMore)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
