/*
 * Loads the attendance configuration by posting to the config endpoint and mapping the whole reply
 * into one SAttendConfig through the shared Gson instance.
 */
package com.galvonex.attendance.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.util.FeedbackUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public class SAttGetConfigRequest extends Request<SAttendConfig> {

    public SAttGetConfigRequest(Response.Listener<SAttendConfig> responseListener) {
        super(1, UrlUtils.buildUrl("/smartatt-sign/config/get"), responseListener);
    }

    @Override
    protected SAttendConfig parse(String response) throws ParseException {
        try {
            // A null or empty reply yields null rather than an error, while malformed JSON
            // surfaces as ParseException.
            return !TextUtils.isEmpty(response)
                    ? FeedbackUtils.getGson().fromJson(response, SAttendConfig.class)
                    : null;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
