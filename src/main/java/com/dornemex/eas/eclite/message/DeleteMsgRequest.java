/*
 * Sends the group, message and public-account ids as a JSON body to the delete action and hands
 * back the reply text unparsed; the setters must be called before the request goes out.
 */
package com.dornemex.eas.eclite.message;

import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deletes a message of a chat for the signed-in person.
 */
public class DeleteMsgRequest extends PureJSONRequest<String> {
    private String groupId;
    private String msgId;
    private String publicId;

    public DeleteMsgRequest() {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/delMessage.action"), null);
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    @Override
    public String getPureJSON() throws JSONException {
        // JSONObject.put drops a key whose value is null, so an unset id is left out of the body.
        return new JSONObject().put("groupId", groupId).put("msgId", msgId).put("publicId", publicId).toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
