/*
 * Lets a page pick members of a group through the Router2 group-person route and returns them.
 * handle needs a non-blank groupId and builds a Bundle with the selection limit, the preselected
 * openIds and a title. The callback's onResult passes the chosen PersonDetail list to
 * sendSelectedPersons, which builds the JSON reply. Errors, a cancel or an empty selection send a
 * failure instead.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;

import common.ResourceUtils;
import common.StringUtils;
import support.AvatarUtils;
import digest.Md5Utils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import app.bridge2.BaseCallback;
import logging.Logger;

import com.galvonex.framework.router.Router2;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class SelectPersonOperation2 extends BaseOperation {

    public SelectPersonOperation2(Activity activity) {
        super(activity);
    }

    @Override
    public void handle(JsRequest jsRequest, JsResponse jsResponse) throws Exception {
        JSONObject jsonObject = jsRequest.getParams();
        if (jsonObject == null) {
            jsResponse.setSuccess(false);
            jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        jsResponse.setManualCallback(true);
        // optInt gives 0 for a missing key. Inside the groupId branch a negative limit is raised
        // to 0, so -3 becomes 0 and 5 stays 5.
        int limitCount = jsonObject.optInt("limitCount");
        String groupId = jsonObject.optString("groupId");
        if (!StringUtils.isBlank(groupId)) {
            limitCount = limitCount < 0 ? 0 : limitCount;
            // Each element is cast to String. A JSON null element becomes a null entry, and a
            // non-string element makes the cast throw out of handle.
            JSONArray selectedOids = jsonObject.optJSONArray("selected");
            ArrayList<String> selectedList = null;
            if (selectedOids != null) {
                selectedList = new ArrayList<>();
                for (int i = 0; i < selectedOids.length(); i++) {
                    selectedList.add((String) selectedOids.opt(i));
                }
            }
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            bundle.putBoolean("showSelectAll", false);
            bundle.putInt("maxSelectCount", limitCount);
            bundle.putString("title", ResourceUtils.getString(R.string.choose_receive_person));
            // selectedOpenIds is sent only when at least one id was given.
            if (CollectionUtils.isNotEmpty(selectedList)) {
                bundle.putStringArrayList("selectedOpenIds", selectedList);
            }
            Router2
                    .open(activity, "cloudhub://group_person/select/data/back")
                    .setParams(bundle)
                    .setCallback(new BaseCallback<List<PersonDetail>>() {
                        @Override
                        public void onError(Object error) {
                            responder.fail("");
                        }

                        @Override
                        public void onResult(boolean result, List<PersonDetail> data) {
                            if (result) {
                                if (CollectionUtils.isNotEmpty(data)) {
                                    sendSelectedPersons(data);
                                } else {
                                    responder.fail("");
                                }
                            } else {
                                responder.fail(ResourceUtils.getString(R.string.user_cancel));
                            }
                        }
                    });
        } else {
            // A blank or missing groupId ends the request without opening the picker.
            jsResponse.setSuccess(false);
            jsResponse.setError(ResourceUtils.getString(R.string.groudid_can_not_empty));
        }
    }

    /**
     * Builds {"persons":[...]}, where openId is the oid or, when that is empty, the id: oid "" and
     * id "u1" give openId "u1". People with neither are skipped, and if none remain the request
     * fails with an empty message. wbUserId is sent as a lowercase MD5 hex digest under the key
     * "wbUseId", and only when present. An exception is only logged, and no reply is sent in that
     * case.
     */
    private void sendSelectedPersons(List<PersonDetail> personDetails) {
        JSONObject jsonObject;
        JSONArray jsonArray = new JSONArray();
        try {
            for (PersonDetail per : personDetails) {
                String openId = per.oid;
                String personName = per.name;
                String avatarUrl = per.photoUrl;
                StringUtils.isEmpty(per.defaultPhone);
                String external_id = per.id;
                StringUtils.isEmpty(per.remark_name);
                StringUtils.isEmpty(per.remark_companyname);
                String wbUserId = StringUtils.isBlank(per.wbUserId) ? "" : Md5Utils.md5(per.wbUserId).toLowerCase();
                // 没有 Oid 时取 id
                if (!StringUtils.isEmpty(openId) || !StringUtils.isEmpty(external_id)) {
                    jsonObject = new JSONObject();
                    jsonObject.put("openId", StringUtils.isEmpty(openId) ? external_id : openId);
                    jsonObject.put("name", personName);
                    // A blank photoUrl is replaced by the value of AvatarUtils.getAvatarUrl(null).
                    jsonObject.put("avatarUrl", StringUtils.isBlank(avatarUrl) ? AvatarUtils.getAvatarUrl(null) : avatarUrl);
                    if (!StringUtils.isBlank(wbUserId)) {
                        jsonObject.put("wbUseId", wbUserId);
                    }
                    jsonArray.put(jsonObject);
                }
            }
            if (jsonArray.length() > 0) {
                jsonObject = new JSONObject();
                jsonObject.put("persons", jsonArray);
                responder.success(jsonObject);
            } else {
                responder.fail("");
            }
        } catch (Exception e) {
            Logger.error("WebActivity", "toJumpSelectPerson:" + e.getMessage());
        }
    }

}
