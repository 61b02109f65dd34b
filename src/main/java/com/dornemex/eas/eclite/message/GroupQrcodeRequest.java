package com.dornemex.eas.eclite.message;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.qrcode.QrCodeResult;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for a group's QR code: its content, the days it stays valid, when it expires and
 * the server's text when it is not valid.
 */
public class GroupQrcodeRequest extends PureJSONRequest<QrCodeResult> {
    private final String groupId;
    private final String extId;

    public GroupQrcodeRequest(String groupId, String extId, Response.Listener<QrCodeResult> listener) {
        super(UrlUtils.buildUrl("xuntong/ecLite/convers/group/qrcode.action"), listener);
        this.groupId = groupId;
        this.extId = extId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("groupId", groupId).put("extId", extId).toString();
    }

    @Override
    protected QrCodeResult parse(String result) throws ParseException {
        try {
            JSONObject data = new JSONObject(result);
            return new QrCodeResult(data.optString("url"), data.optInt("validDays"), data.optLong("expireTime"), data.optString("desc"));
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }
}
