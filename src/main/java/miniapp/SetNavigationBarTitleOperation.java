/*
 * Sets the hosting screen's title through the TitleBarDelegate found among the operation's args. A
 * missing delegate, params or "title" key fails with the generic bridge error.
 */
package miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.ten.cyzj.R;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import webview.TitleBarDelegate;

/**
 * setNavigationBarTitle: shows the page's "title" in the title bar.
 */
public class SetNavigationBarTitleOperation extends BaseOperation {
    public SetNavigationBarTitleOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        final TitleBarDelegate delegate = findParam(TitleBarDelegate.class);
        if (delegate == null || request.getParams() == null || !request.getParams().has("title")) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // The title is read before the hop, so a JSON error surfaces from handle and not on the UI
        // thread.
        final String title = request.getParams().getString("title");
        runOnUiThread(() -> delegate.setTitle(title));
    }
}
