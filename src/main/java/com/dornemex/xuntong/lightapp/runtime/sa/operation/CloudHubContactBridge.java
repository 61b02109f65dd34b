/*
 * Lets the page pick contacts through CloudHubContactActivity and returns the selection. execute
 * marks the response async and starts the picker with RequestCodes.SELECT_CLOUDHUB_CONTACT. The
 * host later delivers the activity result to onActivityResult, which passes matching results to
 * handleResult. sendContactsResult turns a confirmed selection into a contacts array of name and
 * openId pairs. A cancelled picker or a missing result extra ends the request as cancelled.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;
import com.galvonex.contact.CloudHubContactActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import kd.ActivityResultListener;
import common.ResourceUtils;
import common.StringUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import logging.Logger;

/**
 * 选择联系人
 */
public class CloudHubContactBridge extends BaseOperation implements ActivityResultListener {
    public CloudHubContactBridge(Activity activity) {
        super(activity);
    }

    /**
     * RESULT_OK with a list extra produces data. RESULT_OK without the extra cancels with an empty
     * message. Any other result code cancels with the localized user-cancel text.
     */
    private void handleResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            List<PersonDetail> personDetails = (List<PersonDetail>) data.getSerializableExtra("select_cloudhub_contact_result");
            if (personDetails == null) {
                responder.cancel("");
                responder.done();
            } else {
                sendContactsResult(personDetails);
            }
        } else {
            responder.cancel(ResourceUtils.getString(R.string.user_cancel));
            responder.done();
        }
    }

    /**
     * 回传所选联系人的结果
     */
    private void sendContactsResult(List<PersonDetail> personDetails) {
        if (personDetails == null) {
            return;
        }
        JSONArray jsArray = new JSONArray();
        try {
            for (PersonDetail per : personDetails) {
                String userName = per.name;
                String personId = per.oid;
                // Contacts with a blank oid are skipped, so the returned array can be shorter than
                // the selection, or even empty.
                if(StringUtils.isBlank(personId)){
                    continue;
                }
                JSONObject perObj = new JSONObject();
                // Missing names become empty strings, so every entry has both keys.
                perObj.put("name", StringUtils.isBlank(userName)?"":userName);
                perObj.put("openId", StringUtils.isBlank(personId)?"":personId);
                jsArray.put(perObj);
            }
            JSONObject data = new JSONObject();
            data.put("contacts", jsArray);
            responder.setData(data);
            responder.setSuccess(true);
            responder.done();
        } catch (Exception e) {
            // A failure while building the reply is only logged; done is not called on this path.
            Logger.error("ActivityJSBridgeImplForResult", "selectCloudhubContactResult:" + e.getMessage());
        }
    }

    @Override
    public void execute(JsRequest request, JsResponse responder) throws Exception {
        responder.setAsync(true);
        Intent intent = new Intent();
        intent.setClass(activity,CloudHubContactActivity.class);
        activity.startActivityForResult(intent, RequestCodes.SELECT_CLOUDHUB_CONTACT);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.SELECT_CLOUDHUB_CONTACT)
            handleResult(resultCode, data);
        // Returns false whether or not the request code matched.
        return false;
    }
}
