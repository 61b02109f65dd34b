/*
 * Posts a company's network id, QR code and new status as one JSON body to the QR-status action;
 * the values are fixed at construction, and the listener gets the reply text unparsed.
 */
package com.dornemex.eas.eclite.message;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the status of a company's QR code (0 in use, -1 stopped).
 */
public class UpdateQRCodeRequest extends PureJSONRequest<String> {
    private final String networkId;
    private final String qrcode;
    private final int status;

    public UpdateQRCodeRequest(String networkId, String qrcode, int status, Response.Listener<String> listener) {
        super(UrlUtils.buildUrl("openaccess/qrcode/updateStatus"), listener);
        this.networkId = networkId;
        this.qrcode = qrcode;
        this.status = status;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // status goes into the body as a JSON number, not text; for a stopped code it reads
        // "status":-1.
        return new JSONObject().put("networkId", networkId).put("qrcode", qrcode).put("status", status).toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
