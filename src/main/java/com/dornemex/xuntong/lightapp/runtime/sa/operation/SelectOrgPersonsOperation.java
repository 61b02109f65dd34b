/*
 * Lets a page pick people from the organization tree and returns their details. handle puts the
 * page's preselected people into the shared PersonSelectCache singleton and starts
 * OrganStructureActivity for a result with SELECT_ORG_PERSONS. onActivityResult reads the
 * selection back from that same cache, resets the cache and SelectedOrgManager, and passes the
 * people to sendPersons, which builds the JSON reply.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import cb.PersonSelectCache;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;
import com.galvonex.contact.navorg.OrganStructureActivity;
import com.galvonex.contact.navorg.selectedOrgs.SelectedOrgManager;

import common.ResourceUtils;
import common.StringUtils;
import support.AvatarUtils;
import hj.ListUtils;
import kd.ActivityResultListener;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import logging.Logger;
import com.melvenix.android.dao.PersonDao;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectOrgPersonsOperation extends BaseOperation implements ActivityResultListener {

    public SelectOrgPersonsOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void handle(JsRequest jsRequest, JsResponse jsResponse) throws Exception {
        JSONObject jsonObject = jsRequest.getParams();
        // With no params the request fails at once, before manual callback is switched on.
        if(jsonObject == null){
            jsResponse.setSuccess(false);
            jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        jsResponse.setManualCallback(true);

        // Defaults are multi-select on, orgId "", children and parent list shown, and the current
        // user hidden.
        boolean isMulti = jsonObject.optBoolean("isMulti", true);
        String orgId = jsonObject.optString("orgId", "");
        boolean isOrgHideChildren = jsonObject.optBoolean("isOrgHideChildren", false);
        boolean isOrgHideParentList = jsonObject.optBoolean("isOrgHideParentList", false);
        JSONArray selectedPerson = jsonObject.optJSONArray("selectedPerson");
        boolean isShowMe = jsonObject.optBoolean("isShowMe", false);

        // Each id is looked up locally, and ids that are not found simply drop out. If none are
        // found, setPersons is not called, so the cache keeps whatever it held before.
        if (selectedPerson != null) {
            List<String> userIds = new ArrayList<>();
            for (int i = 0; i < selectedPerson.length(); i++) {
                userIds.add(selectedPerson.getString(i));
            }
            LinkedList<PersonDetail> personDetails = new LinkedList<>(PersonDao.getInstance().queryPersons(userIds, false, false));
            if (!ListUtils.isEmpty(personDetails)) {
                PersonSelectCache.getInstance().setPersons(personDetails);
            }
        }

        Intent it = new Intent();
        it.setClass(activity, OrganStructureActivity.class);
        it.putExtra("is_multiple_choice", isMulti);
        it.putExtra("intent_is_from_person_select", true);
        it.putExtra("orgId", orgId);
        it.putExtra("intent_is_selectmodel", true);
        // 是否不显示子级组织， true为不显示
        it.putExtra("intent_is_hide_children", isOrgHideChildren);
        it.putExtra("intent_is_hide_parent_list", isOrgHideParentList);
        it.putExtra("intent_is_showMe", isShowMe);
        it.putExtra("intent_personcontact_bottom_text", ResourceUtils.getString(R.string.confirm));
        // The result comes back through onActivityResult under SELECT_ORG_PERSONS, which is when
        // the manual reply is sent.
        activity.startActivityForResult(it, RequestCodes.SELECT_ORG_PERSONS);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored so that other listeners can handle them.
        if (requestCode != RequestCodes.SELECT_ORG_PERSONS) {
            return false;
        }
        // On OK the cache is read once and then reset to null, and SelectedOrgManager is cleared,
        // so the next picker starts empty. An empty selection fails with an empty message.
        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> persons = PersonSelectCache.getInstance().getPersons();
            PersonSelectCache.getInstance().setPersons(null);
            SelectedOrgManager.getInstance().clear();
            if (persons != null && persons.size() > 0) {
                sendPersons(persons);
            } else {
                responder.fail("");
            }

        } else {
            // Any result other than OK is reported as a user cancel.
            responder.fail(ResourceUtils.getString(R.string.user_cancel));
        }
        return false;
    }

    /**
     * Builds {"persons":[...]} from people who have a non-empty oid; people without one are
     * skipped. If two people are picked and one has no oid, the array holds one entry. If all are
     * skipped, a failure with null data is sent. An exception is only logged, and no reply is sent
     * in that case.
     */
    private void sendPersons(List<PersonDetail> personDetails) {
        JSONObject jsonObject;
        JSONArray jsonArray = new JSONArray();
        try {
            for (PersonDetail per : personDetails) {
                String openId = per.oid;
                String personName = per.name;
                String avatarUrl = per.photoUrl;

                if (!StringUtils.isEmpty(openId)) {
                    jsonObject = new JSONObject();
                    jsonObject.put("openId", openId);
                    jsonObject.put("name", personName);
                    // A blank photoUrl is replaced by the value of AvatarUtils.getAvatarUrl(null).
                    jsonObject.put("avatarUrl", StringUtils.isBlank(avatarUrl) ? AvatarUtils.getAvatarUrl(null) : avatarUrl);
                    jsonObject.put("status", per.status);
                    jsonObject.put("jobTitle", per.jobTitle);
                    jsonObject.put("department", per.department);
                    jsonObject.put("manager", per.manager);
                    jsonArray.put(jsonObject);
                }
            }
            if (jsonArray.length() > 0) {
                jsonObject = new JSONObject();
                jsonObject.put("persons", jsonArray);
                responder.success(jsonObject);
            } else {
                responder.setSuccess(false);
                responder.setData(null);
                responder.send();
            }
        } catch (Exception e) {
            Logger.error("WebActivity", "SelectConcernPersonsOperation:" + e.getMessage());
        }
    }
}
