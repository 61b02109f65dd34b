/*
 * Opens either a chat or a person detail screen for the "openId" in the request. IDs ending in
 * AvatarUtils.ID_SUFFIX go straight to chat. Any other ID is looked up on the server through
 * NetClient2 with the current user's ID, and the returned PersonDetail is opened when the response
 * arrives. Missing parameters or an empty openId fail through response with the js_bridge_2
 * message.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.text.TextUtils;

import config.UserCache;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import common.ActivityUtils;
import common.ActivityUtils2;
import common.ResourceUtils;
import common.StringUtils;
import settings.AvatarUtils;
import netcallback.NetworkCallback;

import com.dornemex.eas.eclite.message.openserver.GetPersonByOpenIdRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonByOpenIdResponse;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.NetClient2;
import com.ten.cyzj.R;

import org.json.JSONObject;

/**
 * 根据 openId 打开聊天页面或人员详情页面
 */
@SuppressWarnings("unused")
public class PersonDetailOperation extends BaseOperation {
    public PersonDetailOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void invoke(final JsRequest request, final JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setFailMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        // optString turns a missing key into an empty string, which is routed to the failure
        // branch below.
        final String openId = params.optString("openId");

        if (!StringUtils.isEmpty(openId)) {
            // An openId ending in AvatarUtils.ID_SUFFIX opens the chat directly, with no server
            // lookup.
            if (openId.endsWith(AvatarUtils.ID_SUFFIX)) {
                ActivityUtils.openChat(activity, openId, -1);
            } else {
                final GetPersonByOpenIdRequest request2 = new GetPersonByOpenIdRequest();
                request2.setOpenId(openId);
                request2.setUserId(UserCache.getInstance().getUserId());
                NetClient2.send(request2, new GetPersonByOpenIdResponse(), new NetworkCallback<BaseResponse2>() {
                    @Override
                    public void onSuccess(BaseResponse2 response) {
                        // The callback may arrive after the activity is gone, so no screen is
                        // started then.
                        if (!ActivityUtils2.isAlive(activity)) {
                            return;
                        }

                        if (!response.isSuccess()) {
                            return;
                        }

                        final PersonDetail personDetail = ((GetPersonByOpenIdResponse) response).getPerson();
                        // When the person's eid differs from the current user's open_eid, the id
                        // is rebuilt from wbUserId plus the suffix: wbUserId "u1" becomes "u1"
                        // followed by AvatarUtils.ID_SUFFIX. When they match, the server's id is
                        // kept.
                        if (personDetail != null && !TextUtils.equals(personDetail.eid, Me.get().open_eid)) {
                            personDetail.id = personDetail.wbUserId + AvatarUtils.ID_SUFFIX;
                        }
                        // Reached even when getPerson returned null, and the null is passed on
                        // unchanged.
                        ActivityUtils.startPersonDetail(activity, personDetail, false);
                    }
                });
            }
        } else {
            response.setSuccess(false);
            response.setFailMessage(ResourceUtils.getString(R.string.js_bridge_2));
        }
    }
}
