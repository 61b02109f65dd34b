/*
 * Handles the hidePortalHeader JS bridge call by finding the host's PortalHeaderController and
 * hiding the header on the UI thread.
 */
package portal;

import android.app.Activity;

import com.ten.cyzj.R;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import console.AppLogger;
import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

public class PortalHeaderHideOperation extends BaseOperation {
    public PortalHeaderHideOperation(Activity context, Object... params) {
        super(context, params);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        AppLogger.INSTANCE.logCall("hidePortalHeader", request.getParams());
        // Async mode keeps the request open until the runnable responds, which happens after the
        // header is hidden.
        response.setAsync(true);
        final PortalHeaderController header = (PortalHeaderController) findController(PortalHeaderController.class);
        // Without a controller, the call fails with the formatted not-supported message naming
        // hidePortalHeader.
        if (header == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getFormattedString(R.string.not_support_use, "hidePortalHeader"));
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                header.setHeaderVisible(false);
                response.respond(null);
            }
        });
    }
}
