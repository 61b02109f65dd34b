/*
 * Looks up the person behind an open id with a network request made for the signed-in user, and
 * reports that person's id or a failure to a callback when the reply arrives. The activity is
 * checked first, so a reply that comes after ActivityUtils2.isAlive reports the screen gone never
 * reaches onResolved.
 */
package com.galvonex.utils;

import android.app.Activity;

import com.dornemex.eas.eclite.message.openserver.GetPersonByOpenIdRequest;
import com.dornemex.eas.eclite.message.openserver.GetPersonByOpenIdResponse;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient2;
import com.dornemex.eas.eclite.support.net.NetResponse;

import common.ActivityUtils2;
import config.UserCache;
import netcallback.NetworkCallback;

/**
 * Finds the person behind a light app's open id, through the server's person look-up.
 */
public class OpenIdResolver {

    public interface OpenIdCallback {
        void onResolved(String personId);

        /** isError: no such person (or the look-up failed); false when the screen has gone. */
        void onFailed(boolean isError);
    }

    /**
     * Used only to check, when the reply comes, whether the screen is still there.
     */
    private final Activity activity;
    private final OpenIdCallback callback;

    public OpenIdResolver(Activity activity, OpenIdCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void resolve(String openId) {
        GetPersonByOpenIdRequest request = new GetPersonByOpenIdRequest();
        request.setOpenId(openId);
        request.setUserId(UserCache.getInstance().getUserId());
        NetClient2.send(request, new GetPersonByOpenIdResponse(), new NetworkCallback<NetResponse>() {
            @Override
            public void onSuccess(NetResponse result) {
                if (!ActivityUtils2.isAlive(activity)) {
                    callback.onFailed(false);
                    return;
                }
                // A reply that is not marked successful is treated the same as finding no person,
                // so both end in onFailed(true).
                PersonDetail person = result.isSuccess() ? ((GetPersonByOpenIdResponse) result).getPerson() : null;
                if (person == null) {
                    callback.onFailed(true);
                } else {
                    callback.onResolved(person.id);
                }
            }
        });
    }
}
