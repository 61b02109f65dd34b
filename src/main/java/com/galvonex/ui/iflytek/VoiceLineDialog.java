/*
 * Runs one speech-recognition session while the dialog is shown: show() starts the platform
 * recogniser with this dialog as its listener, and each way out (a result, the cancel button, the
 * back key) goes through finish, which ends the session once, closes the dialog and reports either
 * the text or a cancel.
 */
package com.galvonex.ui.iflytek;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ten.cyzj.R;

import java.util.ArrayList;

import voice.VoiceResultListener;

/**
 * The voice input dialog: listens while shown, through the device's speech recogniser, and hands
 * the recognised text to the listener; its cancel button and the back key cancel the input.
 */
public class VoiceLineDialog extends Dialog implements RecognitionListener {
    private final TextView state;
    private SpeechRecognizer recognizer;
    private VoiceResultListener listener;
    /**
     * Set by the first finish call; later results or cancels are ignored, so the listener hears at
     * most one outcome.
     */
    private boolean answered;

    public VoiceLineDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        state = new TextView(context);
        state.setText(R.string.voice_listening);
        Button cancel = new Button(context);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> handleBackKey());
        content.addView(state);
        content.addView(cancel);
        setContentView(content);
    }

    public void setVoiceResultListener(VoiceResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // The recogniser is made only after the dialog is visible and is released in finish.
        recognizer = SpeechRecognizer.createSpeechRecognizer(getContext());
        recognizer.setRecognitionListener(this);
        recognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
    }

    @Override
    public void onBackPressed() {
        handleBackKey();
    }

    /** The back key or the cancel button: the input is cancelled and the dialog closes. */
    public void handleBackKey() {
        finish(null);
    }

    private void finish(String text) {
        if (answered) {
            return;
        }
        answered = true;
        // Null when the dialog is cancelled before show() has made a recogniser.
        if (recognizer != null) {
            recognizer.destroy();
        }
        dismiss();
        // A null text means cancel; the listener is optional and is told only after the dialog is
        // dismissed.
        if (listener != null) {
            if (text == null) {
                listener.onVoiceCancel();
            } else {
                listener.onVoiceResult(text);
            }
        }
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        // An empty or absent result list still counts as a result, reported as an empty string
        // rather than a cancel; otherwise the first candidate is used.
        finish(texts == null || texts.isEmpty() ? "" : texts.get(0));
    }

    @Override
    public void onError(int error) {
        // An error only changes the status text; the dialog stays open until the user cancels it.
        state.setText(R.string.voice_not_recognised);
    }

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
}
