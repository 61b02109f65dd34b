package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.galvonex.service.ISelectorService;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kotlin.Unit;
import locator.ServiceLocator;

/**
 * selectGroups: lets the user pick chats in the app's group selector (at most "limitCount") and
 * answers the people of the pick as persons [{openId, name, avatarUrl}].
 */
public class SelectGroupsOperation extends BaseOperation {
    public SelectGroupsOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        int limit = request.getParams() == null ? 0 : request.getParams().optInt("limitCount", 0);
        ISelectorService selector = ServiceLocator.getInstance().getService(ISelectorService.NAME);
        response.setAsync(true);
        selector.selectGroup(activity, limit > 0 ? limit : Integer.MAX_VALUE, limit != 1, null, persons -> {
            SelectPersonsOperation.answer(response, persons);
            return Unit.INSTANCE;
        });
    }
}
