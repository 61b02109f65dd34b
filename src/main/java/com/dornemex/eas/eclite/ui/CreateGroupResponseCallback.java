/*
 * Handles the group-creation response. A null body and a network failure both close the share
 * activity (unless it is already finishing) and show the same toast. A real body is handed to
 * ParseGroupResponseTask on the database executor.
 */
package com.dornemex.eas.eclite.ui;

import com.ten.cyzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.Response;

import common.ToastUtils;

import app.util.ImSdkUtils;

import org.json.JSONObject;

class CreateGroupResponseCallback extends Response.Listener<JSONObject> {

    final CreateGroupCallback createCallback;

    CreateGroupResponseCallback(CreateGroupCallback createGroupCallback) {
        createCallback = createGroupCallback;
    }

    @Override
    protected void onSuccess(JSONObject object) {
        if (object == null) {
            if (!createCallback.activity.isFinishing()) {
                createCallback.activity.finish();
            }
            ToastUtils.show(createCallback.activity.activity, createCallback.activity.getString(R.string.ext_533));
            return;
        }
        // Parsing runs off the UI thread; the task then posts the resulting group back to the
        // activity's UI thread.
        ImSdkUtils.getDbExecutor().execute(new ParseGroupResponseTask(this, object));
    }

    @Override
    protected void onFail(NetworkException networkException) {
        if (!createCallback.activity.isFinishing()) {
            createCallback.activity.finish();
        }
        ToastUtils.show(createCallback.activity.activity, createCallback.activity.getString(R.string.ext_533));
    }
}
