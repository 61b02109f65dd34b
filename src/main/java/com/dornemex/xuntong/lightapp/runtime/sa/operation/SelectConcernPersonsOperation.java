/*
 * Lets a web page pick related persons in the organisation screen and returns their openId, name,
 * avatar and job details as JSON. execute calls parseParams, which stores the page's options in
 * fields and then posts fetchPersons to the UI thread. fetchPersons loads the preselected ids in
 * the background and always opens OrganStructureActivity afterwards, even if loading failed.
 * Selected and returned persons pass through the PersonSelectCache singleton: startOrganStructure
 * writes the preselection there, and onPersonsPicked reads the picks and clears it. The final
 * reply is sent from sendPersonsResult or as a failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import common.ActivityUtils2;
import common.LoadingDialogManager;
import cb.PersonSelectCache;
import common.ResourceUtils;
import common.StringUtils;

import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;
import com.galvonex.contact.navorg.OrganStructureActivity;

import java.util.ArrayList;
import java.util.List;

import kd.ActivityResultListener;
import org.json.JSONArray;
import org.json.JSONObject;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import logging.Logger;
import support.AvatarUtils;
import async.AsyncExecutor;

/**
 * JS 关联人 选择器。
 */
public class SelectConcernPersonsOperation extends BaseOperation implements ActivityResultListener {

    /**
     * From "isMulti", false when absent; passed to the picker as is_multiple_choice.
     */
    private boolean multipleChoice;
    /**
     * Both stay null when the page sends no "ignore" or "selected" array; empty strings in the
     * arrays are skipped.
     */
    private List<String> ignoredIds, selectedIds;
    //在选择多人员时可通过此参数设置包括自己（默认不包括）
    private boolean showMe;
    /**
     * From "concernType", 0 when absent, and passed through unchanged to the picker.
     */
    private int concernType;

    public SelectConcernPersonsOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void execute(JsRequest req, JsResponse resp) throws Exception {
        // Any exception from parsing is only printed, so no reply reaches the page in that case.
        try {
            parseParams(req, resp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a wait dialog and looks up the preselected persons off the main thread. If the
     * activity is gone the method returns before showing anything, and the page gets no reply.
     */
    public void fetchPersons() {
        if (!ActivityUtils2.isAlive(activity)) {
            return;
        }

        LoadingDialogManager.getInstance().show(activity, activity.getString(R.string.contact_please_wait));
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<Object>() {

            List<PersonDetail> persons = null;

            @Override
            public void doInBackground(Object data) throws AbsException {
                // With no selected ids, persons stays null and the picker opens with nothing
                // preselected.
                if (selectedIds != null && !selectedIds.isEmpty()) {
                    persons = PersonDao.getInstance().queryPersons(selectedIds, false, false);
                }
            }

            @Override
            public void onFail(Object data, AbsException e) {
                // Even on a failed lookup the picker still opens, using whatever persons holds,
                // which may be null.
                if (!ActivityUtils2.isAlive(activity)) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                startOrganStructure(persons);
            }

            @Override
            public void onSuccess(Object data) {
                if (!ActivityUtils2.isAlive(activity)) {
                    return;
                }
                LoadingDialogManager.getInstance().dismiss();
                startOrganStructure(persons);
            }
        });
    }

    public void parseParams(JsRequest req, JsResponse resp) {
        JSONObject params = req.getParams();
        // Null params set a failure without sending it and before setAsync, so the bridge handles
        // it synchronously.
        if (params == null) {
            resp.setSuccess(false);
            resp.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        resp.setAsync(true);

        multipleChoice = params.optBoolean("isMulti");
        showMe = params.optBoolean("isShowMe");
        concernType = params.optInt("concernType");
        JSONArray array = null;

        // optJSONArray returns null when the key is missing or is not an array, so a non-array
        // "ignore" value is ignored.
        if (params.optJSONArray("ignore") != null) {
            array = params.optJSONArray("ignore");
        }

        if (array != null) {
            ignoredIds = new ArrayList<>();
            for (int idx = 0; idx < array.length(); idx++) {
                String item = array.optString(idx);
                if (StringUtils.isEmpty(item)) {
                    continue;
                }
                ignoredIds.add(item);
            }
        }

        // Reset so that a missing "selected" array is not mistaken for the "ignore" array parsed
        // above.
        array = null;
        if (params.optJSONArray("selected") != null) {
            array = params.optJSONArray("selected");
        }

        if (array != null) {
            selectedIds = new ArrayList<>();
            for (int idx = 0; idx < array.length(); idx++) {
                String item = array.optString(idx);
                if (StringUtils.isEmpty(item)) {
                    continue;
                }
                selectedIds.add(item);
            }
        }

        // fetchPersons shows a dialog and starts an activity, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fetchPersons();
            }
        });
    }

    private void startOrganStructure(List<PersonDetail> persons) {
        Intent intent = new Intent();
        intent.setClass(activity, OrganStructureActivity.class);

        intent.putExtra("is_multiple_choice", multipleChoice);// 是否是多选
        intent.putExtra("intent_is_from_person_select", true);
        intent.putExtra("intent_is_showMe", showMe); // 是否显示我
        intent.putExtra("intent_is_from_select_concernpersons", true);// 关联人选择

        intent.putExtra("intent_concernPersons_type", concernType);

        intent.putExtra("intent_is_selectmodel", true);// 是否是选择模式

        if (ignoredIds != null) {
            // The cast holds because ignoredIds is only ever assigned a new ArrayList in
            // parseParams.
            intent.putStringArrayListExtra("intent_select_persons_blacklist", (ArrayList<String>) ignoredIds);
        }
        // 选择之前已选中的

        PersonSelectCache.getInstance().setPersons(persons);
        intent.putExtra("intent_isfrom_light_app_selectPerson", false);// 是否来源轻应用选择人员
        // The result comes back through onActivityResult under REQUEST_SELECT_CONCERN_PERSONS.
        activity.startActivityForResult(intent, RequestCodes.REQUEST_SELECT_CONCERN_PERSONS);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this request code is claimed; returning true marks it as handled, and any other
        // code returns false untouched.
        if (requestCode != RequestCodes.REQUEST_SELECT_CONCERN_PERSONS) {
            return false;
        }
        onPersonsPicked(resultCode, data);
        return true;
    }

    private void onPersonsPicked(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The picker leaves its selection in the shared cache; it is cleared right after
            // reading so the next selection does not see stale persons.
            List<PersonDetail> personDetails = PersonSelectCache.getInstance().<PersonDetail>getPersons();
            PersonSelectCache.getInstance().setPersons(null);
            if (personDetails != null && personDetails.size() > 0) {

                sendPersonsResult(personDetails);
            } else {
                // RESULT_OK with an empty selection fails with an empty message, while any other
                // result code fails with the user_cancel text.
                response.fail("");
            }
        } else {
            response.fail(ResourceUtils.getString(R.string.user_cancel));
        }
    }

    /**
     * Persons without an oid are skipped. For example, picking three persons of whom one lacks an
     * oid returns two entries, and picking only oid-less persons sends success false with null
     * data. A blank photoUrl is replaced by AvatarUtils.getAvatarUrl(null). A JSON error is only
     * logged, and no reply is sent.
     */
    private void sendPersonsResult(List<PersonDetail> list) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (PersonDetail personDetail : list) {
                String oid = personDetail.oid;
                String name = personDetail.name;
                String photoUrl = personDetail.photoUrl;
                if (StringUtils.isEmpty(oid)) {
                    continue;
                }
                JSONObject json = new JSONObject();
                json.put("openId", oid);
                json.put("name", name);
                json.put("avatarUrl", StringUtils.isBlank(photoUrl) ? AvatarUtils.getAvatarUrl(null) : photoUrl);

                json.put("status", personDetail.status);
                json.put("jobTitle", personDetail.jobTitle);
                json.put("department", personDetail.department);
                json.put("manager", personDetail.manager);
                jsonArray.put(json);
            }
            if (jsonArray.length() > 0) {
                JSONObject resultJson = new JSONObject();
                resultJson.put("persons", jsonArray);
                response.succeed(resultJson);
            } else {
                response.setSuccess(false);
                response.setData(null);
                response.send();
            }
        } catch (Exception e) {
            Logger.error("WebActivity", "SelectConcernPersonsOperation:" + e.getMessage());
        }
    }

}
