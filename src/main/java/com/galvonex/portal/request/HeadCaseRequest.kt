/*
 * Builds a request to the getSoul endpoint. Its parameters are set through the setters and the
 * public networkSubType before sending, and the JSON reply is parsed into a HeadCaseBean.
 */
package com.galvonex.portal.request

import com.galvonex.domain.HeadCaseBean
import com.galvonex.networksdk.network.Response
import com.galvonex.networksdk.request.Request
import picker.GsonHolder
import app.util.ext.toDefaultUrl

/**
 * Asks for the workbench head case of a portal (the user's erp id and role pick the template).
 */
class HeadCaseRequest(
        callback: Response.Callback<HeadCaseBean>
) : Request<HeadCaseBean>(1, "/cloudportal/portalTokenRest/getSoul".toDefaultUrl(), callback) {

    var networkSubType: String? = null
    private var erpId: String? = null
    private var erpRoleId: String? = null
    private var portalId: String? = null

    fun setErpId(erpId: String?) {
        this.erpId = erpId
    }

    fun setErpRoleId(erpRoleId: String?) {
        this.erpRoleId = erpRoleId
    }

    fun setPortalId(portalId: String?) {
        this.portalId = portalId
    }

    /**
     * platformType is always sent as 2. Each of the other four keys is added only when its value
     * is non-null, so an unset field is left out of the request rather than sent empty.
     */
    override fun getParams(): Map<String, String> {
        val params = mutableMapOf("platformType" to "2")
        networkSubType?.let { params["networkSubType"] = it }
        erpId?.let { params["erpId"] = it }
        erpRoleId?.let { params["erpRoleId"] = it }
        portalId?.let { params["portalId"] = it }
        return params
    }

    override fun parse(result: String?): HeadCaseBean {
        // Parsing goes through GsonHolder's no-null Gson instance rather than a new Gson.
        return GsonHolder.getNoNullInstance().fromJson(result, HeadCaseBean::class.java)
    }
}
