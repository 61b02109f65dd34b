/*
 * Verifies the user by fingerprint or app password and, once verified, fetches a ticket for the
 * requested light app id and returns it to the page. invoke does its work on the main thread
 * because it shows dialogs, and both the fingerprint path and the password dialog end in
 * requestTicket on success. Each failure carries its own code: 13400 user cancel, 13401 wrong
 * password, 13402 ticket request rejected, 13403 request refused because ignoreYzjPwd is set. The
 * fingerprint and progressDialog fields hold the current attempt's objects so the nested listeners
 * can reach them.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.view.View;

import com.dornemex.emp.net.message.mcloud.TicketRequest;
import com.dornemex.emp.net.message.mcloud.TicketResponse;
import com.ten.cyzj.R;
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify;
import com.galvonex.care.service.ICareService;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.utils.dialog.MyDialogBtnNormal;

import org.json.JSONException;
import org.json.JSONObject;

import com.dornemex.eas.eclite.support.net.BaseResponse2;
import com.dornemex.eas.eclite.support.net.NetClient2;
import common.ActivityUtils2;
import common.ResourceUtils;
import com.wei.android.lib.fingerprintidentify.base.BaseFingerprint;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import q9.PasswordChecker;
import netcallback.NetworkCallback;

public class VerifyAndGetTicketOperation extends Operation {
    /**
     * Held so the network callback can dismiss it; replaced on each requestTicket.
     */
    private ProgressDialog progressDialog;

    public VerifyAndGetTicketOperation(Activity activity) {
        super(activity);
    }

    @Override
    public void invoke(final JsRequest request, final JsResponse response) throws Exception {
        response.setAsync(true);
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = request.getParams();
                if (data == null) {
                    response.setSuccess(false);
                    response.setError(ResourceUtils.getString(R.string.js_bridge_2));
                    response.send();
                    return;
                }
                // optString yields "" for a missing key, so an absent type falls through to the
                // invalid-parameter error unless ignoreYzjPwd is set.
                String type = data.optString("type");
                final String lightAppId = data.optString("lightAppId");
                String prompt = data.optString("prompt");
                boolean ignoreYzjPwd = data.optBoolean("ignoreYzjPwd", false);
                if ("touchID".equals(type)) {
                    // A new identifier is created for each call and stored in the field so the
                    // cancel listener can stop it.
                    fingerprint = new FingerprintIdentify(activity.getApplicationContext());
                    fingerprint.init();
                    if (fingerprint.isFingerprintEnable()) {
                        String content = ResourceUtils.getString(R.string.fp_start);
                        // A prompt is prepended with a comma; for example, prompt "Pay" gives
                        // "Pay," followed by the standard text.
                        if (!TextUtils.isEmpty(prompt)) {
                            content = prompt + "," + content;
                        }

                        final MyDialogBtnNormal dialog = (MyDialogBtnNormal) DialogUtils.createIconDialog(activity, R.drawable.ic_fp_40px, content,
                                ResourceUtils.getString(R.string.ext_580),
                                new MyDialogBase.DialogClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        //取消指纹
                                        fingerprint.cancelIdentify();
                                        // Replies with code 13400, the same code the password
                                        // dialog's cancel button uses.
                                        ActivityUtils2.hideSoftInput(activity);
                                        response.setSuccess(false);
                                        response.setErrorCode(13400);
                                        response.setError(ResourceUtils.getString(R.string.user_cancel_check));
                                        response.send();
                                    }

                                }, false, false);
                        dialog.show();
                        //开启指纹
                        fingerprint.startIdentify(3, new BaseFingerprint.IdentifyListener() {

                            @Override
                            public void onSucceeded() {
                                // The verification dialog is closed before requestTicket opens its
                                // own progress dialog.
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.cancel();
                                }
                                //获取 ticket
                                requestTicket(lightAppId, response);
                            }

                            @Override
                            public void onStartFailed() {
                                // The start-failure, mismatch and failure callbacks only update
                                // the dialog text and send no reply, so the call stays open until
                                // the user cancels or a match succeeds.
                                dialog.setContentText(ResourceUtils.getString(R.string.fp_start_failed));
                            }

                            @Override
                            public void onNotMatch(int availableTimes) {
                                dialog.setContentText(ResourceUtils.formatString(R.string.fp_not_match, availableTimes));
                            }

                            @Override
                            public void onFailed(boolean isDeviceLocked) {
                                dialog.setContentText(ResourceUtils.getString(R.string.fp_failed));
                            }
                        });
                        // Returning here keeps the password path below from running while
                        // fingerprint identification is active.
                        return;
                    } else {
                        // Devices without usable fingerprint support fall back to password
                        // verification.
                        type = "password";
                    }
                }

                // Checked before type validation, so when ignoreYzjPwd is true, every
                // non-fingerprint request, even one with an unknown type, gets 13403.
                if (ignoreYzjPwd) {
                    response.setSuccess(false);
                    response.setErrorCode(13403);
                    response.setError(ResourceUtils.getString(R.string.fp_no_support));
                    response.send();
                    return;
                }
                // Password and gesture are both verified with the same password dialog.
                if (!("password".equals(type) || "gesture".equals(type))) {
                    response.setSuccess(false);
                    response.setError(ResourceUtils.getString(R.string.js_bridge_2));
                    response.send();
                    return;
                }
                String content = ResourceUtils.getString(R.string.input_yzj_pwd);
                if (!TextUtils.isEmpty(prompt)) {
                    content = prompt + "," + content;
                }
                DialogUtils.createPasswordDialog(activity, "",
                        content, "", ResourceUtils.getString(R.string.ext_580),
                        new MyDialogBase.DialogClickListener() {

                            @Override
                            public void onClick(View v) {
                                ActivityUtils2.hideSoftInput(activity);
                                response.setSuccess(false);
                                response.setErrorCode(13400);
                                response.setError(ResourceUtils.getString(R.string.user_cancel_check));
                                response.send();

                            }
                        }, ResourceUtils.getString(R.string.btn_dialog_ok),
                        new MyDialogBase.DialogClickListener() {
                            @Override
                            public void onClick(View v) {
                                String pwd = (String) v.getTag();
                                ActivityUtils2.hideSoftInput(activity);
                                // A wrong password sends 13401 at once, without a second attempt
                                // inside this request.
                                if (PasswordChecker.verifyPassword(pwd)) {
                                    //获取 ticket
                                    requestTicket(lightAppId, response);
                                } else {
                                    response.setSuccess(false);
                                    response.setErrorCode(13401);
                                    response.setError(ResourceUtils.getString(R.string.pwd_check_error));
                                    response.send();
                                }

                            }
                        }).show();
            }
        });
    }

    /**
     * Set only on the touchID path; package-private and shared with the dialog's cancel listener.
     */
    FingerprintIdentify fingerprint;

    /**
     * Shows a progress dialog that outside touches cannot close, sends a TicketRequest for
     * lightAppId through NetClient2 and replies with {ticket} when the server reports success.
     */
    final void requestTicket(String lightAppId, final JsResponse response) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(ResourceUtils.getString(R.string.checkding));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        ICareService.Companion.getInstance().assistAlertDialog(progressDialog);
        TicketRequest request = new TicketRequest();
        request.setAppId(lightAppId);
        NetClient2.send(request, new TicketResponse(), new NetworkCallback<BaseResponse2>() {

            @Override
            public void onSuccess(BaseResponse2 resp) {
                // Dismissed before the result is inspected, so it closes on both outcomes.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                if (resp.isSuccess()) {
                    TicketResponse ticketResponse = (TicketResponse) resp;
                    try {
                        String ticket = ticketResponse.getTicket();
                        JSONObject data = new JSONObject();
                        // The success reply sets only data and relies on the response's existing
                        // success state.
                        data.put("ticket", ticket);
                        response.setData(data);
                        response.send();
                    } catch (JSONException exp) {
                        // A JSON failure replies without an error code, unlike the other failures.
                        response.setSuccess(false);
                        response.setError(ResourceUtils.getString(R.string.ticket_error));
                        response.send();
                    }
                } else {
                    response.setSuccess(false);
                    response.setErrorCode(13402);
                    response.setError(ResourceUtils.getString(R.string.get_ticket_fail));
                    response.send();
                }
            }
        });
    }
}
