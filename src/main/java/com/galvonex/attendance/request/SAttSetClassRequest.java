/*
 * Saves a class setting by sending the wrapped class info, serialized with the shared Gson
 * instance, as the JSON body; the response body is never read.
 */
package com.galvonex.attendance.request;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.data.SAWrapClassInfo;
import com.galvonex.attendance.util.FeedbackUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SAttSetClassRequest extends PureJSONRequest<Void> {
    private SAWrapClassInfo mClassWrap;

    public SAttSetClassRequest(Response.Listener<Void> responseListener) {
        super(UrlUtils.buildUrl("/smartatt-sign/config/setClass"), responseListener);
    }

    @Override
    public String getPureJSON() throws JSONException {
        // If setParams was not called, the body is the empty object {}.
        if(mClassWrap != null){
            return FeedbackUtils.getGson().toJson(mClassWrap);
        }else {
            return new JSONObject().toString();
        }
    }

    public void setParams(SAWrapClassInfo classWrap) {
        mClassWrap = classWrap;
    }

    @Override
    protected Void parse(String response) throws ParseException {
        // The response text is ignored, so listeners always receive null.
        return null;
    }
}
