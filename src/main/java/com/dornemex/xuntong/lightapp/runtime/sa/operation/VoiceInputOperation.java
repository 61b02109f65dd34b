/*
 * Captures speech as text for a page. execute marks the call async and, inside runWithPermission,
 * checks the microphone permission and shows a voice dialog when it is held. The dialog reports
 * through this listener: a recognised result answers with {"text": ...}, and a cancel fails with
 * an empty message. Without permission the page is told at once with error code 100.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;

import com.ten.cyzj.R;
import com.galvonex.ui.iflytek.VoiceLineDialog;
import com.galvonex.utils.PermissionCallbackUtils;

import common.ResourceUtils;
import voice.VoiceResultListener;
import permission.PermissionUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceInputOperation extends BaseOperation implements VoiceResultListener {
    /**
     * Kept in a field so the key listener can forward back presses to the dialog that is showing.
     */
    private VoiceLineDialog voiceDialog = null;

    public VoiceInputOperation(Activity activity) {
        super(activity);
    }

    private void showVoiceDialog() {
        voiceDialog = new VoiceLineDialog(activity, R.style.v9DialogStyle);
        voiceDialog.setVoiceResultListener(this);
        voiceDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back is consumed and handed to the dialog's own handling rather than dismissing
                // it directly; other keys keep their default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    voiceDialog.handleBackKey();
                    return true;
                }
                return false;
            }
        });
        voiceDialog.show();
    }

    @Override
    public void execute(JsRequest jsRequest, JsResponse responder) throws Exception {
        responder.setAsync(true);
        runWithPermission(new Runnable() {
            @Override
            public void run() {

                // On API 23+ a missing permission is requested and the call fails immediately,
                // without waiting for the user's choice; below 23 a callback-based check decides.
                if (Build.VERSION.SDK_INT >= 23) {
                    if (PermissionUtils.hasPermission(activity, android.Manifest.permission.RECORD_AUDIO)) {
                        showVoiceDialog();
                    } else {
                        PermissionUtils.requestPermissions(activity, 1, android.Manifest.permission.RECORD_AUDIO);
                        VoiceInputOperation.this.responder.setSuccess(false);
                        VoiceInputOperation.this.responder.setErrorCode(100);
                        VoiceInputOperation.this.responder.setErrorMsg(ResourceUtils.getString(R.string.no_permission));
                        VoiceInputOperation.this.responder.send();
                    }
                } else {
                    PermissionCallbackUtils.checkRecordAudio(new PermissionCallbackUtils.PermissionResultListener() {
                        @Override
                        public void onResult(boolean granted) {
                            if (granted) {
                                showVoiceDialog();
                            } else {
                                VoiceInputOperation.this.responder.setSuccess(false);
                                VoiceInputOperation.this.responder.setErrorCode(100);
                                VoiceInputOperation.this.responder.setErrorMsg(ResourceUtils.getString(R.string.no_permission));
                                VoiceInputOperation.this.responder.send();
                            }
                        }
                    });
                }


            }
        });
    }

    @Override
    public void onVoiceResult(String liveResult) {
        JSONObject json = new JSONObject();
        try {
            json.put("text", liveResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        responder.success(json);
    }

    @Override
    public void onVoiceCancel() {
        responder.fail("");
    }

}
