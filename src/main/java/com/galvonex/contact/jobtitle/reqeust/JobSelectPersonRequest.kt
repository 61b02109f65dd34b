/*
 * Asks the server for every person holding a given job, optionally within one organization, and
 * turns the JSON array reply into PersonDetail objects. getPureJSON builds the request body from
 * jobId and orgId. parse maps each array element field by field, including its lists of job ids
 * and organization ids. Any parsing error surfaces as ParseException.
 */
package com.galvonex.contact.jobtitle.reqeust

import com.melvenix.android.util.UrlUtils
import com.dornemex.eas.eclite.model.PersonDetail
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import org.json.JSONArray
import org.json.JSONObject

/**
 * @Description 查询公司里某个职务，所有拥有此职务的人员
 */
class JobSelectPersonRequest(
    var jobId: String? = null,
    var orgId: String? = null,
    listener: Response.Listener<List<PersonDetail>>? = null
) : PureJSONRequest<List<PersonDetail>>(
    UrlUtils.buildUrl("/gateway/openorg/api/job/selectPerson"),
    listener
) {
    override fun getPureJSON(): String {
        return JSONObject().apply {
            // jobId is always written, but if jobId is null, JSONObject.put removes the key
            // instead of storing null.
            put("jobId", jobId)

            if (orgId != null) {
                put("orgId", orgId)
            }
        }.toString()
    }

    @Throws(ParseException::class)
    override fun parse(result: String): List<PersonDetail> {
        return try {
            val array = JSONArray(result)
            val list = mutableListOf<PersonDetail>()
            (0 until array.length()).forEach { index ->
                val json = array.getJSONObject(index)
                val detail = PersonDetail()
                detail.id = json.optString("personId")
                detail.oid = json.optString("oid")
                detail.photoUrl = json.optString("photoUrl")
                detail.name = json.optString("userName")
                detail.department = json.optString("orgName")
                detail.jobIds = mutableListOf<String>()
                // If jobIds is missing, optJSONArray gives null and the length call throws, so the
                // whole reply fails with ParseException.
                val orgArray = json.optJSONArray("jobIds")
                (0 until orgArray.length()).forEach { i ->
                    detail.jobIds.add(orgArray.optString(i))
                }
                detail.orgIds = mutableListOf<String>()
                val jobArray = json.optJSONArray("orgIds")
                (0 until jobArray.length()).forEach { i ->
                    detail.orgIds.add(jobArray.optString(i))
                }
                list.add(detail)
            }
            // Returns a read-only copy of the built list.
            list.toList()
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
