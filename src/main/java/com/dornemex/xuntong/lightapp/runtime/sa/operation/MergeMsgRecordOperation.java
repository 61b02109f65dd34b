/*
 * Forwards picked messages of one chat as a single merged record. handle checks "groupId" and
 * "msgIds", keeps the chat's stored messages whose ids were asked for, and passes them with the
 * chat's group record to ActivityUtils.mergeForwardMessages.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import common.ActivityUtils;
import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * mergeMsgRecord: forwards the messages "msgIds" of the chat "groupId" as one record to a chat that
 * the user picks, as the chat screen's merged forward does.
 */
public class MergeMsgRecordOperation extends BaseOperation {
    public MergeMsgRecordOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // Null params become an empty object, so the check below reports the missing fields with
        // one message.
        JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        String groupId = params.optString("groupId");
        JSONArray ids = params.optJSONArray("msgIds");
        if (TextUtils.isEmpty(groupId) || ids == null) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // The ids go into a set for constant-time lookup; duplicate ids collapse to one.
        Set<String> wanted = new HashSet<>();
        for (int i = 0; i < ids.length(); i++) {
            wanted.add(ids.getString(i));
        }
        List<RecMessageItem> messages = new ArrayList<>();
        // The kept messages follow the order getGroupMessages returns them in, not the order of
        // "msgIds"; ids that are not in the chat are dropped without notice.
        for (RecMessageItem message : XTMessageDataHelper.getGroupMessages(groupId)) {
            if (wanted.contains(message.msgId)) {
                messages.add(message);
            }
        }
        // Fails only when none of the ids matched; a partial match still forwards the messages
        // that were found.
        if (messages.isEmpty()) {
            response.fail(ResourceUtils.getString(R.string.no_data));
            return;
        }
        ActivityUtils.mergeForwardMessages(activity, messages, XTMessageDataHelper.queryGroup(groupId, null, false), 101);
    }
}
