/*
 * Removes the scope prefix plus the request's "key" from the store and applies the edit
 * asynchronously. A key that was never stored leaves the store unchanged.
 */
package storage;

import android.app.Activity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * storage.removeItem: drops the light app's value under "key".
 */
public class StorageRemoveItemOperation extends StorageOperation {
    public StorageRemoveItemOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        store().edit().remove(scope() + request.getParams().getString("key")).apply();
    }
}
