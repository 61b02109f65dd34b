/*
 * Lets a page restyle its title bar. It finds the title bar through a TitleBarDelegate passed to
 * the operation and reads the colour on the calling thread. It then posts the colour and button
 * style to the UI thread.
 */
package ui;

import android.app.Activity;
import android.graphics.Color;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.melvenix.android.ui.view.TitleBar;

import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import webview.TitleBarDelegate;

/**
 * ui.changeNavStyle: gives the title bar the page's "backgroundColor" (#rrggbb) and dark or light
 * buttons and title ("style": "dark" or "light").
 */
public class UiChangeNavStyleOperation extends BaseNamespacedOperation {
    public UiChangeNavStyleOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // Without a delegate or a title bar, the request fails at once and nothing is posted to
        // the UI thread.
        TitleBarDelegate delegate = findParam(TitleBarDelegate.class);
        final TitleBar bar = delegate == null ? null : delegate.getTitleBar();
        if (bar == null) {
            response.fail("no title bar");
            return;
        }
        final JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        // Parsing happens before posting, so bad colour text makes Color.parseColor throw an
        // IllegalArgumentException out of handle; "#ff0000" becomes an opaque red int.
        final Integer color = params.has("backgroundColor") ? Color.parseColor(params.getString("backgroundColor")) : null;
        runOnUiThread(() -> {
            if (color != null) {
                bar.setTitlebarBackground(color);
            }
            if (params.has("style")) {
                // Any style value other than "dark", including an empty one, selects light buttons
                // and title.
                bar.setBtnStyleDark("dark".equals(params.optString("style")));
            }
        });
    }
}
