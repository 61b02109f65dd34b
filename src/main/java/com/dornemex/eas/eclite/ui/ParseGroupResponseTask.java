/*
 * Runs on the database executor and turns the creation response into a Group through
 * CreateGroupRequestV3.parseAndCacheResponse. It then posts ApplyGroupTask to the activity's UI
 * thread, which records the group and sends the share there.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.request.CreateGroupRequestV3;

import org.json.JSONObject;

class ParseGroupResponseTask implements Runnable {

    final CreateGroupResponseCallback responseCallback;
    final JSONObject object;

    ParseGroupResponseTask(CreateGroupResponseCallback responseCallback, JSONObject object) {
        this.responseCallback = responseCallback;
        this.object = object;
    }

    @Override
    public void run() {
        Group group = CreateGroupRequestV3.parseAndCacheResponse(object);
        responseCallback.createCallback.activity.runOnUiThread(new ApplyGroupTask(this, group));
    }
}
