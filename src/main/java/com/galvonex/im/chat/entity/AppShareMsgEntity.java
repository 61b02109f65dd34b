package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A shared page or app message (type 7), as the share screen writes its params: title, text,
 * picture, page address and the app's id and name.
 */
public class AppShareMsgEntity extends RecMessageItem {
    public String title;
    public String thumbUrl;
    public String webpageUrl;
    public String appId;
    public String appName;

    public AppShareMsgEntity(RecMessageItem item) {
        super(item);
        parseParam();
    }

    @Override
    public void parseParam() {
        if (TextUtils.isEmpty(paramJson)) {
            return;
        }
        try {
            JSONObject param = new JSONObject(paramJson);
            title = param.optString("title", null);
            thumbUrl = param.optString("thumbUrl", null);
            webpageUrl = param.optString("webpageUrl", null);
            appId = param.optString("appId", null);
            appName = param.optString("appName", null);
            if (param.has("content")) {
                content = param.optString("content");
            }
        } catch (JSONException e) {
            // params that are no JSON object give no page
        }
    }
}
