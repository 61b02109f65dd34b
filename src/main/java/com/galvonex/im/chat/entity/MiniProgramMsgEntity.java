package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A mini-program message (type 22), as the share screen writes its params: the app's id, name
 * and icon, the page's title and text, and the page's address.
 */
public class MiniProgramMsgEntity extends RecMessageItem {
    public String appId;
    public String appName;
    public String appIcon;
    public String miniProgramTitle;
    public String miniProgramContent;
    public String webpageUrl;

    public MiniProgramMsgEntity(RecMessageItem item) {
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
            appId = param.optString("appId", null);
            appName = param.optString("appName", null);
            appIcon = param.optString("thumbUrl", null);
            miniProgramTitle = param.optString("title", null);
            miniProgramContent = param.optString("content", null);
            webpageUrl = param.optString("webpageUrl", null);
        } catch (JSONException e) {
            // params that are no JSON object give no program
        }
    }
}
