/*
 * Opens a chat screen with the person whose userId the page sends, looking that person up in the
 * local PersonDao. A missing params object or an empty userId fails with js_bridge_2, and a person
 * not found locally fails with js_bridge_3. Everything happens within handle, and manual callback
 * is never switched on.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;
import com.galvonex.im.chat.ui.ChatActivity;

import common.ResourceUtils;
import common.StringUtils;
import com.melvenix.android.dao.PersonDao;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

import org.json.JSONObject;

public class OpenChatOperation extends BaseOperation {

    public OpenChatOperation(Activity activity) {
        super(activity);
    }

    /**
     * Copies the person's fields into ChatActivity extras. A draft is added only when it is
     * non-empty, and handle always passes null.
     */
    private void openChat(PersonDetail header, String draft) {

        Intent intent = new Intent();
        intent.putExtra("userId", header.id);
        intent.putExtra("header", header);
        intent.putExtra("title", header.name);
        intent.putExtra("hasOpened", header.hasOpened());
        intent.putExtra("defaultPhone", header.defaultPhone);
        if (!StringUtils.isEmpty(draft)) {
            intent.putExtra("draft", draft);
        }

        intent.setClass(activity, ChatActivity.class);
        // If ChatActivity is already in the task, CLEAR_TOP brings it forward and finishes the
        // activities above it instead of stacking a second chat.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    @Override
    public void handle(JsRequest jsRequest, JsResponse jsResponse) throws Exception {
        JSONObject jsonObject = jsRequest.getParams();
        if (jsonObject == null) {
            jsResponse.setSuccess(false);
            jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        String userId = jsonObject.optString("userId");
        if (!StringUtils.isEmpty(userId)) {
            PersonDetail header = PersonDao.getInstance().queryPerson(userId, false);
            if (header != null) {
                openChat(header, null);
            } else {
                jsResponse.setSuccess(false);
                jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_3));
            }
        } else {
            jsResponse.setSuccess(false);
            jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_2));
        }
    }
}
