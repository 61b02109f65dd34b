/*
 * Base for JS bridge handlers: attach stores the bridge host and passes the incoming data to the
 * subclass's handle, and subclasses reply through sendResult or sendJsonResult, which hand the
 * host, event and text to JsResultDispatcher. attach must run before any send, since bridge is set
 * only there.
 */
package app.bridge3;

import com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.galvonex.request.IProguardKeeper;

import kd.BridgeHost;

import org.json.JSONObject;

import qc.JsResultDispatcher;

import logging.Logger;

/**
 * Casts the JS API parameters and hands them to {@link #handle} before the call is dispatched.
 */
public abstract class BridgeHandler<Data extends IProguardKeeper> {
    protected BridgeHost bridge;

    private final String tag = getClass().getSimpleName();

    protected void sendResult(JsEvent jsEvent, String result) {
        JsResultDispatcher.getInstance().sendResult(bridge, jsEvent, result);
    }

    protected void sendJsonResult(JsEvent jsEvent, JSONObject result) {
        // A null JSON object is sent as an empty string.
        sendResult(jsEvent, result != null ? result.toString() : "");
    }

    public void attach(BridgeHost bridge, IProguardKeeper data) {
        this.bridge = bridge;
        // Null data still reaches handle, but outside the try block, so an exception from
        // handle(null) propagates unwrapped.
        if (data == null) {
            handle(null);
            Logger.log(tag, "preDispose: null");
            return;
        }
        try {
            // The cast is unchecked, so a mismatched type fails only when handle is invoked; that
            // failure is caught here like any other exception, logged, and rethrown carrying only
            // its message.
            handle((Data) data);
            Logger.log(tag, "preDispose: " + data.getClass().getSimpleName());
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log(tag, "preDispose: Exception");
            throw new IllegalArgumentException(e.getMessage());
        }
    }

    public abstract void handle(Data data);

}
