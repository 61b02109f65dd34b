/*
 * Recolours the hosting screen's title bar, which it finds among the operation's args as a
 * TitleBarDelegate. It fails with the generic bridge error when there is no bar, no params or no
 * "backgroundColor". The colours are read on the calling thread and applied on the UI thread.
 */
package miniapp;

import android.app.Activity;
import android.graphics.Color;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.melvenix.android.ui.view.TitleBar;
import com.ten.cyzj.R;

import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import webview.TitleBarDelegate;

/**
 * setNavigationBarColor: gives the title bar the page's "backgroundColor" and its text the
 * "frontColor" (#000000 for dark text, else light).
 */
public class SetNavigationBarColorOperation extends BaseOperation {
    public SetNavigationBarColorOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        TitleBarDelegate delegate = findParam(TitleBarDelegate.class);
        final TitleBar bar = delegate == null ? null : delegate.getTitleBar();
        final JSONObject params = request.getParams();
        if (bar == null || params == null || !params.has("backgroundColor")) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB"; an unparseable value
        // throws out of handle before the bar is touched.
        final int color = Color.parseColor(params.getString("backgroundColor"));
        // Only "#000000" (any letter case) picks dark buttons; "#000", "black" or a missing
        // frontColor give light ones.
        final boolean dark = "#000000".equalsIgnoreCase(params.optString("frontColor"));
        runOnUiThread(() -> {
            bar.setTitlebarBackground(color);
            bar.setBtnStyleDark(dark);
        });
    }
}
