/*
 * Starts a single default location request and answers the bridge call from the listener once a
 * fix or an error arrives. The response is not ready when handle returns.
 */
package pagelocation;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.location.data.config.LocationConfig;
import com.galvonex.location.listener.OnceLocationListener;

import app.location.LocationHelper;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * getCurrentPageLocation: locates the device once and answers where it is.
 */
public class GetCurrentPageLocationOperation extends BaseOperation {
    public GetCurrentPageLocationOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // Async is set before the request starts, because the listener may fire only after handle
        // has returned.
        response.setAsync(true);
        LocationHelper.getInstance().startOnceDefault(new OnceLocationListener() {
            @Override
            public void onReceivedOnceLocation(int provider, LocationConfig config, YZJLocation location) {
                try {
                    // The location is converted by YZJLocation's own JSON form; any exception
                    // there turns into a failure carrying its message.
                    response.success(YZJLocation.kdLocationToJson(location));
                } catch (Exception e) {
                    response.fail(e.getMessage());
                }
            }

            @Override
            public void onError(int provider, LocationConfig config, int errorCode, String reason) {
                // The provider's reason text is passed to the page unchanged; the error code is
                // not sent.
                response.fail(reason);
            }
        });
    }
}
