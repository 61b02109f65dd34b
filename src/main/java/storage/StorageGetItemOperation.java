package storage;

import android.app.Activity;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * storage.getItem: answers the value that the light app stored under "key" (null when none).
 */
public class StorageGetItemOperation extends StorageOperation {
    public StorageGetItemOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        String value = store().getString(scope() + request.getParams().getString("key"), null);
        response.setData(new JSONObject().put("value", value == null ? JSONObject.NULL : value));
    }
}
