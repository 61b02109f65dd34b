package com.galvonex.im.chat.entity;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A merged-forward message (type 16): the id of its record on the server, its title and the lines
 * of the record that its bubble shows, from its params.
 */
public class MergeMsgEntitiy extends RecMessageItem {
    public String mergeId;
    public String title;
    public String mergeContent;

    public MergeMsgEntitiy(RecMessageItem item) {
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
            mergeId = param.optString("mergeId", null);
            title = param.optString("title", null);
            mergeContent = param.optString("content", null);
        } catch (JSONException e) {
            // params that are no JSON object give no record
        }
    }
}
