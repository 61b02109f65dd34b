/*
 * Searches by keyword among the persons holding a job, one page at a time, and returns the matches
 * with a more-pages flag and the keyword itself. The request body adds word to jobId, page and
 * pageSize. Parsing reads the list and total the same way as QueryJobPersonRequest.
 */
package com.galvonex.contact.jobtitle.reqeust

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.contact.jobtitle.entity.JobOrgPersonsResult
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONObject

class SearchJobPersonWithWordRequest(
    var word: String = "",
    var jobId: String = "",
    var page: Int = 1,
    var pageSize: Int = 20,
    listener: Response.Listener<JobOrgPersonsResult>? = null
) : PureJSONRequest<JobOrgPersonsResult>(
    UrlUtils.buildUrl("/gateway/openorg/api/job/searchJobPersonWithWord"),
    listener
) {
    override fun getPureJSON(): String {
        return JSONObject().apply {
            put("word", word)
            put("jobId", jobId)
            put("page", page)
            put("pageSize", pageSize)
        }.toString()
    }

    @Throws(ParseException::class)
    override fun parse(result: String): JobOrgPersonsResult {
        return try {
            val json = JSONObject(result)
            // If list is missing, optJSONArray gives null and length throws, which ends in
            // ParseException.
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
            // With the default pageSize of 20, page 3 and a total of 60 give 60 > 60, which is
            // false, so there are no more pages.
            val hasMore = json.optInt("total") > (page * pageSize)
            // Copies the request's word into the result's searchWord.
            JobOrgPersonsResult(list.toList(), hasMore, word)
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
