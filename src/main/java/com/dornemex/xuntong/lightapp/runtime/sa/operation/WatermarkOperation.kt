/*
 * Answers a JS bridge request with the two watermark strings from team settings and the
 * lightAppWaterMarkEnable feature flag, which defaults to false. It always reports success.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation

import android.app.Activity
import com.galvonex.config.FeatureConfigsManager
import jsbridge.JsRequest
import jsbridge.JsResponse
import org.json.JSONObject
import app.prefs.TeamConfig

class WatermarkOperation(activity: Activity) : BaseOperation(activity) {
    override fun execute(req: JsRequest, resp: JsResponse) {
        resp.setHandled(true)
        resp.setSuccess(true)
        resp.setData(JSONObject().also {
            it.put("firstWatermark", TeamConfig.getFirstWatermark())
            it.put("secondWatermark", TeamConfig.getSecondWatermark())
            it.put("lightAppWaterMarkEnable", FeatureConfigsManager.getInstance().getBoolean("lightAppWaterMarkEnable", false))
        })
        resp.send()
    }
}
