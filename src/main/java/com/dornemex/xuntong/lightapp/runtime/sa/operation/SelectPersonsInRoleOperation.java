/*
 * Fetches the people of the given roles from the server, opens the organisation picker limited to
 * them, and answers with the people picked. handle sends the request; on success it starts the
 * picker under RequestCodes.SELECT_ROLE_PERSONS. onActivityResult reads the selection from the
 * PersonSelectCache singleton, not from the result intent. The cache is cleared before the picker
 * opens and again after it is read, so people picked in an earlier session never appear in this
 * answer.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import cb.PersonSelectCache;
import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kd.ActivityResultListener;

/**
 * selectPersonsInRole: lets the user pick among the people of the company's roles "roleIds", as the
 * server keeps them, one or with "isMulti" several, and answers them as persons [{openId, name,
 * avatarUrl}].
 */
public class SelectPersonsInRoleOperation extends BaseOperation implements ActivityResultListener {
    public SelectPersonsInRoleOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        final JSONObject params = request.getParams();
        // Only a JSON array under "roleIds" passes; a missing key or a value that is not an array
        // fails at once.
        JSONArray roleIds = params == null ? null : params.optJSONArray("roleIds");
        if (roleIds == null) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        response.setAsync(true);
        // The request body is {"roleIds": [...]}, with the array forwarded as given.
        NetManager.getInstance().sendRequest(new JSONRequest("openaccess/company/getRolePersons",
                new JSONObject().put("roleIds", roleIds).toString(), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                // Gson parses the server's answer as a JSON array of PersonDetail objects.
                ArrayList<PersonDetail> persons = new Gson().fromJson(result, new TypeToken<ArrayList<PersonDetail>>() { }.getType());
                PersonSelectCache.getInstance().clear();
                // params is non-null here, because a null params failed before the request was
                // sent; "isMulti" defaults to false, which gives single choice.
                activity.startActivityForResult(new Intent(activity, OrganStructureActivity.class)
                        .putExtra("intent_select_from_persons", persons)
                        .putExtra("is_multiple_choice", params.optBoolean("isMulti", false)), RequestCodes.SELECT_ROLE_PERSONS);
            }

            @Override
            protected void onFail(NetworkException exception) {
                // A network failure ends the call with the error message from the network layer.
                response.fail(exception.getErrorMessage());
            }
        }));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RequestCodes.SELECT_ROLE_PERSONS) {
            return false;
        }
        // The cache is read first and then cleared, so the next call starts empty.
        List<PersonDetail> persons = PersonSelectCache.getInstance().getPersons();
        PersonSelectCache.getInstance().clear();
        // A result other than OK, or an empty cache, is treated as a user cancel.
        if (resultCode != Activity.RESULT_OK || persons == null) {
            response.fail(ResourceUtils.getString(R.string.user_cancel));
        } else {
            SelectPersonsOperation.answer(response, persons);
        }
        return true;
    }
}
