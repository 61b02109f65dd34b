/*
 * Handles the setPortalList JS bridge call. Gson turns the request parameters into
 * SetPortalListData, which is handed to the host's PortalListController on the UI thread, and the
 * page is answered once the list is set. The outcome is recorded in the app console log.
 */
package portal;

import android.app.Activity;

import com.ten.cyzj.R;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.portal.js.operation.SetPortalListData;

import console.AppLogger;
import common.ResourceUtils;
import picker.GsonHolder;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import logging.Logger;

public class PortalListSetOperation extends BaseOperation {
    public PortalListSetOperation(Activity context, Object... params) {
        super(context, params);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        final AppLogger logger = AppLogger.INSTANCE;
        logger.logParams(request.getParams());
        response.setAsync(true);
        final PortalListController controller = (PortalListController) findController(PortalListController.class);
        // A missing controller is first logged to the console, then reported to the page as an
        // unsupported call.
        if (controller == null) {
            logger.logError(R.string.portal_console_set_portal_response_error,
                    "OnSetPortalList=null");
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(
                    ResourceUtils.getFormattedString(R.string.not_support_use,
                            "setPortalList"));
        }
        // The whole parameter object, not a single key within it, is parsed as the list data.
        final SetPortalListData data = GsonHolder.getGson().fromJson(
                request.getParams().toString(), SetPortalListData.class);
        // A null parse result fails the request with the js_bridge_2 message and never reaches the
        // controller.
        if (data == null) {
            logger.logInfo(R.string.js_bridge_2);
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        Logger.debug("OnSetPortalList", "dispose: " + data.toString());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                controller.setPortalList(data);
                // Success is logged only after the response is sent.
                response.respond(null);
                logger.logInfo(R.string.portal_console_set_portal_response_success);
            }
        });
    }

}
