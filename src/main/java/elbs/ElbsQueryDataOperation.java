/*
 * Answers the light app's stored record array under "records", read with the same key that
 * collectData writes.
 */
package elbs;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * elbs.queryData: the records that elbs.collectData kept for the light app, oldest first.
 */
public class ElbsQueryDataOperation extends BaseOperation {
    public ElbsQueryDataOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // With nothing stored yet, the "[]" default gives an empty array.
        response.setData(new JSONObject().put("records", ElbsCollectDataOperation.records(getAppId())));
    }
}
