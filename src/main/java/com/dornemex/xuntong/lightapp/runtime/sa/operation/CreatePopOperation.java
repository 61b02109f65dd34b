/*
 * Puts a menu button on the title bar whose taps open a popup of the page's items, and reports
 * each choice back on the same call. The call is marked async before anything is posted. Every
 * chosen item is sent with the keep-open flag, so one call carries all later choices.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.Menu;
import android.widget.PopupMenu;

import com.melvenix.android.ui.view.TitleBar;

import org.json.JSONArray;
import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import webview.TitleBarDelegate;

/**
 * createPop: puts a menu button ("popTitle", else "...") at the right of the title bar; a tap on it
 * lists the page's "items" ({text, callBackId}), and each item chosen is sent to the call, which
 * stays open, as {callBackId, index}.
 */
public class CreatePopOperation extends BaseOperation {
    public CreatePopOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        TitleBarDelegate delegate = findParam(TitleBarDelegate.class);
        final TitleBar bar = delegate == null ? null : delegate.getTitleBar();
        if (bar == null) {
            response.fail("no title bar");
            return;
        }
        final JSONObject params = request.getParams() == null ? new JSONObject() : request.getParams();
        // A missing "items" array becomes an empty one, so the button still appears but its menu
        // lists nothing.
        final JSONArray items = params.optJSONArray("items") == null ? new JSONArray() : params.optJSONArray("items");
        response.setAsync(true);
        runOnUiThread(() -> {
            bar.setRightBtnText(params.optString("popTitle", "..."));
            bar.setTopRightClickListener(v -> {
                PopupMenu menu = new PopupMenu(activity, bar.getTopRightBtn());
                for (int i = 0; i < items.length(); i++) {
                    // Each item's id and order are its index in "items"; the click handler uses
                    // that index to find the callBackId again.
                    menu.getMenu().add(Menu.NONE, i, i, items.optJSONObject(i).optString("text"));
                }
                menu.setOnMenuItemClickListener(item -> {
                    try {
                        // Tapping the second of
                        // [{text:"A",callBackId:"x"},{text:"B",callBackId:"y"}] sends {index:1,
                        // callBackId:"y"}.
                        response.sendData(new JSONObject().put("index", item.getItemId())
                                .put("callBackId", items.optJSONObject(item.getItemId()).optString("callBackId")), true);
                    } catch (Exception e) {
                        response.fail(e.getMessage());
                    }
                    return true;
                });
                menu.show();
            });
        });
    }
}
