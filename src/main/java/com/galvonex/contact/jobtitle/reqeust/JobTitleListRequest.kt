/*
 * Posts an empty JSON object to the job list endpoint and turns the reply, a JSON array, into job
 * title entities in array order.
 */
package com.galvonex.contact.jobtitle.reqeust

import com.galvonex.contact.jobtitle.entity.JobTitleEntity
import com.galvonex.networksdk.exception.ParseException
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.PureJSONRequest
import com.melvenix.android.util.UrlUtils
import org.json.JSONArray
import org.json.JSONObject

/**
 * The company's job titles, each with how many people hold it: a JSON array of {jobId, jobName,
 * count}.
 */
class JobTitleListRequest(listener: Response.Listener<List<JobTitleEntity>>) :
    PureJSONRequest<List<JobTitleEntity>>(UrlUtils.buildUrl("/gateway/openorg/api/job/list"), listener) {

    override fun getPureJSON(): String {
        return JSONObject().toString()
    }

    @Throws(ParseException::class)
    override fun parse(result: String): List<JobTitleEntity> {
        return try {
            val array = JSONArray(result)
            (0 until array.length()).map { i ->
                val json = array.getJSONObject(i)
                JobTitleEntity().apply {
                    // jobId is required: a missing one throws, and the catch turns that into
                    // ParseException for the whole list. A missing jobName or count becomes the
                    // empty string or 0.
                    jobId = json.getString("jobId")
                    jobName = json.optString("jobName")
                    count = json.optInt("count")
                }
            }
        } catch (e: Exception) {
            throw ParseException(e)
        }
    }
}
