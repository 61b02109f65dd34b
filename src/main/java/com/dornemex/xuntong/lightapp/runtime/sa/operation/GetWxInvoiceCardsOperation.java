/*
 * Asks the app's server for WeChat invoice card details and relays them. The "cardList" array from
 * the page is posted unchanged to the gateway, and the response stays open until the network
 * listener succeeds or fails.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * getWxInvoiceCards: the details of the WeChat invoice cards that invoice answered ("cardList":
 * [{cardId, encryptCode}]), as the app's server reads them, answered as {cards}.
 */
public class GetWxInvoiceCardsOperation extends BaseOperation {
    public GetWxInvoiceCardsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // A missing params object and a missing or non-array "cardList" both end here with the
        // bad-parameter message.
        JSONArray cards = request.getParams() == null ? null : request.getParams().optJSONArray("cardList");
        if (cards == null) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // The response is marked async before sending, so the bridge does not answer when handle
        // returns; the listener below answers it later.
        response.setAsync(true);
        NetManager.getInstance().sendRequest(new JSONRequest("gateway/invoice/wx/getCards",
                new JSONObject().put("cardList", cards).toString(), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                try {
                    // The server body must be a JSON array text; if it is not, the parse throws
                    // and the call fails with that parse message instead of answering {cards}.
                    response.success(new JSONObject().put("cards", new JSONArray(result)));
                } catch (Exception e) {
                    response.fail(e.getMessage());
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                response.fail(exception.getErrorMessage());
            }
        }));
    }
}
