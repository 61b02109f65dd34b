/*
 * Shows a page's message as a toast. The message is checked on the calling thread and the toast is
 * posted to the UI thread.
 */
package ui;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.ten.cyzj.R;

import common.ResourceUtils;
import common.ToastUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * ui.toast: shows the page's "message" as a toast.
 */
public class UiToastOperation extends BaseNamespacedOperation {
    public UiToastOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // optString gives an empty string for a missing key, so a missing or empty message fails
        // with the generic bridge error.
        final String message = request.getParams() == null ? null : request.getParams().optString("message");
        if (TextUtils.isEmpty(message)) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // Toasts are shown from the UI thread, so the display is posted there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(activity, message);
            }
        });
    }
}
