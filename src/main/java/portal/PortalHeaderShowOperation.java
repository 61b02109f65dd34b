/*
 * Handles the showPortalHeader JS bridge call by finding the host's PortalHeaderController and
 * showing the header on the UI thread.
 */
package portal;

import android.app.Activity;

import com.ten.cyzj.R;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import console.AppLogger;
import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

public class PortalHeaderShowOperation extends BaseOperation {
    public PortalHeaderShowOperation(Activity context, Object... params) {
        super(context, params);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        AppLogger.INSTANCE.logCall("showPortalHeader", request.getParams());
        // Async mode keeps the request open until the runnable responds, which happens after the
        // header is shown.
        response.setAsync(true);
        final PortalHeaderController header = (PortalHeaderController) findController(PortalHeaderController.class);
        // Without a controller, the call fails with the formatted not-supported message naming
        // showPortalHeader.
        if (header == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getFormattedString(R.string.not_support_use, "showPortalHeader"));
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                header.setHeaderVisible(true);
                response.respond(null);
            }
        });
    }
}
