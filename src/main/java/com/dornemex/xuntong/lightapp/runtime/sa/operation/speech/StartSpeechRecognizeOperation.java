/*
 * Runs one speech recognition for the page and answers {"text": best result}. handle checks that
 * recognition is available, marks the response async and asks for RECORD_AUDIO. Once the
 * permission is granted, start replaces any earlier recogniser with a new one held in the static
 * field recognizer, which StopSpeechRecognizeOperation reads to end listening. Each recogniser is
 * destroyed through release when it delivers results or an error, and the field is cleared only if
 * it still points at that recogniser.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation.speech;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import org.json.JSONObject;

import java.util.ArrayList;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * startSpeechRecognize: listens to the microphone with the device's speech recogniser (in the
 * page's "language", else the device's) and answers the text heard ("text") once the user stops
 * speaking or stopSpeechRecognize ends it.
 */
public class StartSpeechRecognizeOperation extends BaseOperation {
    /**
     * Package-visible so StopSpeechRecognizeOperation can reach it, and null when nothing is
     * listening. Being static, it is shared by all instances, so start keeps at most one
     * recogniser in it.
     */
    static SpeechRecognizer recognizer;

    public StartSpeechRecognizeOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // Fails synchronously, before the response is made async, when the device has no
        // recognition service.
        if (!SpeechRecognizer.isRecognitionAvailable(activity)) {
            response.fail("speech recognition is not available");
            return;
        }
        final String language = request.getParams() == null ? null : request.getParams().optString("language", null);
        response.setAsync(true);
        // The response is already async here, because the grant or denial arrives later and each
        // callback finishes the call.
        PermissionRequester.getInstance().request(activity, 103, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied() {
                response.fail("no permission to record");
            }

            @Override
            public void onSuccess() {
                start(language, response);
            }
        }, Manifest.permission.RECORD_AUDIO);
    }

    private void start(String language, final JsResponse response) {
        // An earlier recogniser still held by the field is destroyed before its replacement is
        // made, so none is left behind unreachable.
        if (recognizer != null) {
            recognizer.destroy();
        }
        // Kept in a final local so the callbacks release the recogniser they belong to, not
        // whichever one the static field holds by then.
        final SpeechRecognizer current = SpeechRecognizer.createSpeechRecognizer(activity);
        recognizer = current;
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                // Released before answering; the result list has already been read, so destroying
                // the recogniser first loses nothing.
                release(current);
                try {
                    // RESULTS_RECOGNITION lists candidates best first, and only the first is
                    // answered. A null or empty list answers an empty string.
                    response.success(new JSONObject().put("text", texts == null || texts.isEmpty() ? "" : texts.get(0)));
                } catch (Exception e) {
                    response.fail(e.getMessage());
                }
            }

            @Override
            public void onError(int error) {
                release(current);
                // The SpeechRecognizer error code is appended as a number, as in "speech
                // recognition failed: 7".
                response.fail("speech recognition failed: " + error);
            }

            // The remaining callbacks are required by RecognitionListener but do nothing here; the
            // intent does not ask for partial results.
            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        // The free-form language model suits open dictation. EXTRA_LANGUAGE is added only when the
        // page sent a language, so otherwise the recogniser's default applies.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        if (language != null) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        }
        recognizer.startListening(intent);
    }

    /**
     * Destroys the finished recogniser, then clears the static field only if it still holds that
     * one, so a newer recogniser started in between stays reachable for stop.
     */
    private static void release(SpeechRecognizer finished) {
        finished.destroy();
        if (recognizer == finished) {
            recognizer = null;
        }
    }
}
