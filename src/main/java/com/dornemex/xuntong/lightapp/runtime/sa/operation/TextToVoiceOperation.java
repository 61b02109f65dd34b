/*
 * Turns page text into a voice file and answers with the file's local path, duration, format and
 * size. invoke checks the params and stores text, shouldLoading and voiceName in fields. Then, on
 * the UI thread, it optionally shows a loading dialog and starts VoiceManager synthesis into the
 * cache directory. The synthesis listener finishes the call: a zero playstatus leads to a delayed
 * success reply, while a non-zero playstatus or an error fails it. Every one of these paths
 * dismisses the loading dialog.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.utils.StoragePaths;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import audio.AudioUtils;
import common.LoadingDialogManager;
import speech.VoiceSynthesizer;
import hj.FilePathUtils;

public class TextToVoiceOperation extends BaseBridgeAction {
    /**
     * These three fields are filled by invoke before the UI-thread work reads them; voiceName
     * falls back to xiaoyu when the request omits it.
     */
    private String text = "";
    private boolean shouldLoading = false;
    private String voiceName = "xiaoyu";

    public TextToVoiceOperation(Activity context, Object... args) {
        super(context, args);
    }

    @Override
    public void invoke(jsbridge.JsRequest request, jsbridge.JsResponse response) throws Exception {
        super.invoke(request, response);
        response.setKeepCallback(true);
        JSONObject params = request.getParams();
        // Missing params and empty text both end the call with code -1 before anything is
        // synthesized.
        if (params == null) {
            response.setSuccess(false);
            response.setMessage("");
            response.setCode(-1);
            responder.finish();
            return;
        }

        String cText = params.optString("text", "");
        if (TextUtils.isEmpty(cText)) {
            response.setSuccess(false);
            response.setMessage("");
            response.setCode(-1);
            responder.finish();
            return;
        }
        shouldLoading = params.optBoolean("shouldLoading", false);
        voiceName = params.optString("voiceName", "xiaoyu");
        text = cText;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The cache directory path ends with a separator, and the synthesized file's name
                // is appended to it below.
                final String dir = StoragePaths.getCacheDir() + File.separator;
                //  开始执行语音合成
                if (shouldLoading) {
                    LoadingDialogManager.getInstance().show(activity, "", false, false, new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                }

                new VoiceManager(MelvenixApplication.getAppContext()).synthesize(text, dir, voiceName, new VoiceSynthesizer.SynthesizeListener() {

                    @Override
                    public boolean onSynthesizeComplete(final String name, int playstatus) {
                        // Only playstatus 0 counts as success.
                        if (playstatus == 0) {
                            // The reply is built 500 ms later, so the file's duration and size are
                            // read then rather than inside the callback.
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    JSONObject data = new JSONObject();
                                    try {
                                        // localId, len and size are all read from the same path
                                        // built from dir and name, and format is always reported
                                        // as amr.
                                        data.put("localId", dir + File.separator + name);
                                        data.put("len", AudioUtils.getDuration(dir + File.separator + name));
                                        data.put("format", "amr");
                                        data.put("size", FilePathUtils.getFileSize(dir + File.separator + name));

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    responder.setSuccess(true);
                                    responder.setMessage("");
                                    responder.setCode(-1);
                                    responder.setData(data);
                                    responder.finish();
                                    // The dialog is dismissed only after the success reply is
                                    // finished.
                                    LoadingDialogManager.getInstance().dismiss();
                                }
                            }, 500);
                            return false;
                        } else {
                            // The dismissal is posted to the activity's UI thread, while the
                            // failure reply is sent directly from the callback.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LoadingDialogManager.getInstance().dismiss();
                                }
                            });
                            responder.setSuccess(false);
                            responder.setMessage("");
                            responder.setCode(-1);
                            responder.finish();
                            return false;
                        }
                    }

                    @Override
                    public boolean onSynthesizeError(int errorCode) {
                        // The errorCode is not passed on; the page only sees a failure with code
                        // -1.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoadingDialogManager.getInstance().dismiss();
                            }
                        });
                        responder.setSuccess(false);
                        responder.setMessage("");
                        responder.setCode(-1);
                        responder.finish();
                        return false;
                    }
                });
            }
        });
    }
}
