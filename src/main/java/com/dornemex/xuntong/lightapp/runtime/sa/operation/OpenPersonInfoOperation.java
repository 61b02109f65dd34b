/*
 * Opens a person's profile screen from an "openId" in the JS request. Ids ending in
 * AvatarUtils.ID_SUFFIX are opened directly. Other ids are first resolved on the server with a
 * GetPersonByOpenIdRequest, and the returned person decides between the person-detail screen and
 * XTUserInfoFragmentNewActivity. Replies go through both the response argument and the inherited
 * jsResponse field.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.message.openserver.GetPersonByOpenIdRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonByOpenIdResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient2;
import com.dornemex.eas.eclite.support.net.NetResponse;
import com.ten.cyzj.R;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;

import org.json.JSONObject;

import common.ActivityUtils;
import common.ActivityUtils2;
import config.UserCache;
import netcallback.NetworkCallback;
import settings.AvatarUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import common.ResourceUtils;
import common.StringUtils;

public class OpenPersonInfoOperation extends Operation {

    public OpenPersonInfoOperation(Activity activity) {
        super(activity);
    }

    private void openPersonInfo(JsRequest request, JsResponse response) {
        JSONObject requestJsonObject = request.getParams();
        // This return comes before setAsync. Failure and a message are set on the response, but
        // send is not called here.
        if (requestJsonObject == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // From this point the reply is async and is delivered by an explicit send, succeed or fail
        // call.
        jsResponse.setAsync(true);
        String userId = requestJsonObject.optString("openId");
        if (StringUtils.isEmpty(userId)) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.send();
            return;
        }
        String wbId = userId;
        // An id that already ends in ID_SUFFIX is used as it is, so no server lookup is needed.
        // succeed(null) replies with no data.
        if (userId.endsWith(AvatarUtils.ID_SUFFIX)) {
            ActivityUtils.openPersonInfoById(activity, wbId, -1);
            jsResponse.succeed(null);
        } else {
            // The open id is resolved for the current user, whose id comes from UserCache.
            GetPersonByOpenIdRequest personRequest = new GetPersonByOpenIdRequest();
            personRequest.setOpenId(wbId);
            personRequest.setUserId(UserCache.getInstance().getUserId());
            NetClient2.send(personRequest, new GetPersonByOpenIdResponse(), new NetworkCallback<NetResponse>() {
                @Override
                public void onSuccess(NetResponse result) {
                    // The result is dropped when the activity is no longer alive, so no screen is
                    // started and no reply is sent in that case.
                    if (!ActivityUtils2.isAlive(activity)) {
                        return;
                    }
                    if (result.isSuccess()) {
                        GetPersonByOpenIdResponse personResponse = (GetPersonByOpenIdResponse) result;
                        PersonDetail detail = personResponse.getPerson();
                        // A successful call that returns no person fails with an empty message.
                        if (detail == null) {
                            jsResponse.fail("");
                            return;
                        }
                        String wbUserId = detail.wbUserId;
                        // Without a wbUserId, the detail screen receives the PersonDetail itself.
                        // With one, the user-info screen receives wbUserId plus ID_SUFFIX, the
                        // same form the direct branch accepts.
                        if (StringUtils.isEmpty(wbUserId)) {
                            ActivityUtils.startPersonDetail(activity, detail, false);
                        } else {
                            Intent jumpIntent = new Intent();
                            jumpIntent.setClass(activity, XTUserInfoFragmentNewActivity.class);
                            jumpIntent.putExtra("userId", wbUserId + AvatarUtils.ID_SUFFIX);
                            activity.startActivity(jumpIntent);
                        }
                        jsResponse.succeed(null);
                    } else {
                        // On a server failure, the error's message is passed to the page.
                        jsResponse.fail(result.getError().getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void execute(JsRequest request, JsResponse response) throws Exception {
        openPersonInfo(request, response);
    }
}
