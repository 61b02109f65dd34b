/*
 * Contract for handlers of events sent from JavaScript, with and without a JsCallback for replies,
 * plus a dispatch entry point and an onDestroy hook that takes a Context.
 */
package app.bridge2;

import android.content.Context;
import android.os.Bundle;

import app.bridge.JsCallback;

/**
 * 和JS交互时，添加JS事件处理的Handle
 *
 */
public interface JsBridgeHandler {

    boolean handleEvent(Context context, String jsEvent, Bundle eventArgs,String down);

    boolean handleEventWithCallback(Context context, String jsEvent, Bundle eventArgs,
                                    JsCallback jsCallback,String down);

    void onDestroy(Context context);

    void dispatchEvent(Context context, String jsEvent, Bundle eventArgs,
                       JsCallback jsCallback,String down);

}
