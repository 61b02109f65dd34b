/*
 * Builds a PopupMenu from the page's items, anchored at the title bar's top-right button, and
 * answers with the chosen item, or with a cancel when the menu closes without a choice. The title
 * bar comes from a TitleBarDelegate passed to the operation; without one, or without items, the
 * call fails at once.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.Menu;
import android.widget.PopupMenu;

import com.melvenix.android.ui.view.TitleBar;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import webview.TitleBarDelegate;

/**
 * showTopMenu: opens a menu of the page's "items" ({text, callBackId}) under the title bar's right
 * end and answers the one chosen as {callBackId, index}; closing it without a choice is a cancel.
 */
public class ShowTopMenuOperation extends BaseOperation {
    public ShowTopMenuOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        TitleBarDelegate delegate = findParam(TitleBarDelegate.class);
        final TitleBar bar = delegate == null ? null : delegate.getTitleBar();
        final JSONArray items = request.getParams() == null ? null : request.getParams().optJSONArray("items");
        if (bar == null || items == null) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        response.setAsync(true);
        runOnUiThread(() -> {
            // The menu is built and shown on the UI thread.
            PopupMenu menu = new PopupMenu(activity, bar.getTopRightBtn());
            for (int i = 0; i < items.length(); i++) {
                // Each item's id and order are its index in items, so a clicked item's id maps
                // straight back to its JSON entry; with items A and B, a click on B gives index 1.
                menu.getMenu().add(Menu.NONE, i, i, items.optJSONObject(i).optString("text"));
            }
            menu.setOnMenuItemClickListener(item -> {
                try {
                    response.success(new JSONObject().put("index", item.getItemId())
                            .put("callBackId", items.optJSONObject(item.getItemId()).optString("callBackId")));
                } catch (Exception e) {
                    response.fail(e.getMessage());
                }
                return true;
            });
            // PopupMenu also calls its dismiss listener when a click closes it, so the isSent
            // check keeps that close from replacing the answer.
            menu.setOnDismissListener(m -> {
                if (!response.isSent()) {
                    response.fail(ResourceUtils.getString(R.string.user_cancel));
                }
            });
            menu.show();
        });
    }
}
