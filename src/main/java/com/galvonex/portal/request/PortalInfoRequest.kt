/*
 * Builds a request to the getPortalInfo endpoint, sending the portal id as the only "id" parameter
 * and parsing the reply with Gson into PortalInfoModel.
 */
package com.galvonex.portal.request

import com.galvonex.networksdk.network.Response
import picker.GsonHolder
import app.util.ext.toDefaultUrl

class PortalInfoRequest(
        private val portalId: String,
        listener: Response.Listener<PortalInfoModel>
) : com.galvonex.networksdk.request.Request<PortalInfoModel>(
        1,
        "/cloudportal/portalTokenRest/getPortalInfo".toDefaultUrl(),
        listener
) {


    override fun getParams(): Map<String, String> {
            return mapOf(
                    "id" to portalId
            )
    }

    /**
     * The whole reply body maps onto PortalInfoModel, so its portalInfoResp object fills the
     * nested fields.
     */
    override fun parse(result: String?): PortalInfoModel {
        return GsonHolder.getNoNullInstance().fromJson<PortalInfoModel>(result, PortalInfoModel::class.java)
    }
}
