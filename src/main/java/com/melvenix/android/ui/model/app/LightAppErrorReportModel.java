/*
 * Reports one light-app page error to the server and ignores the answer. report wraps the four
 * values in a ReportRequest and hands it to NetClient2 with a response whose decode does nothing
 * and a reply handler that does nothing. The request's JSON body is built once, in its
 * constructor.
 */
package com.melvenix.android.ui.model.app;

import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.NetClient2;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.ui.model.BaseModel;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports to the server a light app's page that failed with an HTTP error (4xx, 5xx).
 */
public class LightAppErrorReportModel extends BaseModel {

    public void report(String errorCode, String appId, String openId, String description) {
        NetClient2.send(new ReportRequest(errorCode, appId, openId, description), new BaseResponse2() {
            @Override
            protected void decode(String data) {
            }
        }, reply -> {
        });
    }

    /**
     * getPureJSON returns the body built in the constructor, and parse returns the reply text
     * unchanged.
     */
    static class ReportRequest extends PureJSONRequest<String> {
        private final JSONObject report = new JSONObject();

        ReportRequest(String errorCode, String appId, String openId, String description) {
            super(UrlUtils.buildUrl("/openaccess/lightapp/errorReport"), null);
            try {
                // The keys are fixed strings, so put cannot fail on them; a null value leaves its
                // key out of the JSON body.
                report.put("errorCode", errorCode).put("appId", appId).put("openId", openId).put("description", description);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public String getPureJSON() {
            return report.toString();
        }

        @Override
        protected String parse(String result) {
            return result;
        }
    }
}
