/*
 * Requests the client version check and turns the reply body into an SAVerCheck using the shared
 * Gson instance from FeedbackUtils. A null or empty body yields null instead of an error. Any
 * deserialization failure is rethrown as ParseException.
 */
package com.galvonex.attendance.request;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.attendance.data.SAVerCheck;
import com.galvonex.attendance.util.FeedbackUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

public class SAttVerCheckRequest extends Request<SAVerCheck> {
    public SAttVerCheckRequest(Response.Listener<SAVerCheck> callback) {
        super(0, UrlUtils.d("/smartatt-sign/clientVersion/check"), callback);
    }

    @Override
    protected SAVerCheck parse(String content) throws ParseException {
        SAVerCheck resultWrapper = null;
        try {
            // Gson is only run on text, so a blank reply reaches the listener as null.
            if (!TextUtils.isEmpty(content)) {
                resultWrapper = FeedbackUtils.getGson().fromJson(content, SAVerCheck.class);
            }
            return resultWrapper;
        } catch (Exception e) {
            throw new ParseException(e);
        }
    }
}
