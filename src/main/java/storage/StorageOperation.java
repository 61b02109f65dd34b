package storage;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.galvonex.web.ui.WebParams;

import app.prefs.StoreProvider;

/**
 * Base of the storage.* operations: a light app's own keys in the signed-in user's mini-app store,
 * each kept under the app's id (the page's host for a page without one).
 */
abstract class StorageOperation extends BaseNamespacedOperation {
    StorageOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    SharedPreferences store() {
        return StoreProvider.miniappStore().getSharedPreferences();
    }

    /** The prefix of this light app's keys. */
    String scope() {
        String appId = new WebParams.WebParamsBuilder(activity.getIntent()).build().getAppId();
        if (TextUtils.isEmpty(appId) && getWebView() != null && getWebView().getUrl() != null) {
            appId = android.net.Uri.parse(getWebView().getUrl()).getHost();
        }
        return "lightapp.storage." + appId + ".";
    }
}
