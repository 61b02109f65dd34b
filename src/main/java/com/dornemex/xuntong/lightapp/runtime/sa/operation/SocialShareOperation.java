/*
 * Joins the non-empty title, content and url into one text and opens the system chooser for
 * plain-text sharing, with the title as subject and as the chooser's title.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ten.cyzj.R;

import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * socialShare: offers the page's "title", "content" and "url" to the apps of the device that share
 * text (chat, mail, social apps).
 */
public class SocialShareOperation extends BaseOperation {
    public SocialShareOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        // Fails when params is missing or all three fields are empty, because the joined text
        // would then be empty.
        if (params == null || TextUtils.isEmpty(params.optString("title") + params.optString("content") + params.optString("url"))) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        StringBuilder text = new StringBuilder();
        for (String key : new String[]{"title", "content", "url"}) {
            if (!TextUtils.isEmpty(params.optString(key))) {
                // A newline goes only between present parts: title "A", empty content and url "u"
                // give "A\nu".
                text.append(text.length() == 0 ? "" : "\n").append(params.optString(key));
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, params.optString("title"))
                .putExtra(Intent.EXTRA_TEXT, text.toString());
        // The chooser makes the user pick an app each time instead of using a default.
        activity.startActivity(Intent.createChooser(send, params.optString("title")));
    }
}
