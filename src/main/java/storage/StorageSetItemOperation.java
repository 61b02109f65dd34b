/*
 * Writes the request's "value" string under the scope prefix plus "key", replacing any earlier
 * value for that key, and applies the edit asynchronously.
 */
package storage;

import android.app.Activity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * storage.setItem: stores "value" under "key" for the light app.
 */
public class StorageSetItemOperation extends StorageOperation {
    public StorageSetItemOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        store().edit().putString(scope() + request.getParams().getString("key"),
                request.getParams().getString("value")).apply();
    }
}
