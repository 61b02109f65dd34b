/*
 * Sends the robot-creation call: the fields are built into a JSON body, posted through NetManager,
 * and Gson turns the reply into a RobotCreateCtoModel for the callback.
 */
package com.galvonex.robot.request;

import com.galvonex.meeting.common.request.ResponseCallback;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.galvonex.robot.request.bean.RobotCreateCtoModel;
import com.google.gson.Gson;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's robot requests.
 */
public class RobotRequests {

    /** A robot of the group with the name, avatar file id (may be null) and description. */
    public static void createRobot(String groupId, String robotName, String robotImg, String robotDesc, int bizType,
                                   ResponseCallback<RobotCreateCtoModel> callback) {
        // The body is built once, before the request is queued. getPureJSON then returns the same
        // text however often it is called.
        final String body;
        try {
            // A null avatar is sent as an explicit JSON null through JSONObject.NULL. A null
            // robotName or robotDesc, by contrast, is dropped, because put with a null value
            // removes the key.
            body = new JSONObject().put("groupId", groupId).put("robotName", robotName)
                    .put("robotImg", robotImg == null ? JSONObject.NULL : robotImg)
                    .put("robotDesc", robotDesc).put("bizType", bizType).toString();
        } catch (JSONException e) {
            // put throws only for a null key or a non-finite number, neither of which appears
            // here. This checked exception is therefore turned into an unchecked one.
            throw new IllegalStateException(e);
        }
        NetManager.getInstance().sendRequest(new PureJSONRequest<RobotCreateCtoModel>(
                UrlUtils.buildUrl("/openapi/client/v1/groupassist/robot/create"), callback) {
            @Override
            public String getPureJSON() {
                return body;
            }

            @Override
            protected RobotCreateCtoModel parse(String result) throws ParseException {
                try {
                    // Gson fills robotId, createUserId and fullWebhook by field name. Keys missing
                    // from the reply leave those fields null.
                    return new Gson().fromJson(result, RobotCreateCtoModel.class);
                } catch (RuntimeException e) {
                    // Malformed JSON raises a Gson RuntimeException. It is wrapped here so the
                    // callback receives a parse failure instead of a crash.
                    throw new ParseException(e);
                }
            }
        });
    }
}
