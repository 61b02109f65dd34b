/*
 * Removes every key in the mini-app store that starts with this light app's scope prefix. All
 * removals go through one editor, which is applied once at the end.
 */
package storage;

import android.app.Activity;
import android.content.SharedPreferences;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * storage.clear: drops all the values of the light app, and no other app's.
 */
public class StorageClearOperation extends StorageOperation {
    public StorageClearOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        String scope = scope();
        SharedPreferences.Editor editor = store().edit();
        // The editor's removals reach the map only on apply, so the loop iterates keys that do not
        // change under it.
        for (String key : store().getAll().keySet()) {
            if (key.startsWith(scope)) {
                editor.remove(key);
            }
        }
        editor.apply();
    }
}
