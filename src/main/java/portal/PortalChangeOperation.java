/*
 * Handles the changePortal JS bridge call. It finds the host's PortalListController, reads
 * portalId from the request parameters and switches portal on the UI thread, and it answers the
 * page only after the switch.
 */
package portal;

import android.app.Activity;

import com.ten.cyzj.R;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import console.AppLogger;
import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

public class PortalChangeOperation extends BaseOperation {
    public PortalChangeOperation(Activity context, Object... params) {
        super(context, params);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // Marked async before any other work, so the page gets its answer from the UI-thread
        // runnable rather than when handle returns.
        response.setAsync(true);
        AppLogger.INSTANCE.logCall("changePortal", request.getParams());
        final PortalListController controller = (PortalListController) findController(PortalListController.class);
        // Throws when the host has no PortalListController; the page gets the message as the error.
        if (controller == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getFormattedString(R.string.not_support_use, "changePortal"));
        }
        final String portalId = request.getParams().optString("portalId");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLogger.INSTANCE.logInfoFormat(R.string.portal_console_switch_portal_jsbridge, portalId);
                controller.switchPortal(portalId);
                // Responds with no data once switchPortal has returned.
                response.respond(null);
            }
        });
    }
}
