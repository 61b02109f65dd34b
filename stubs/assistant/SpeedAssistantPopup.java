package assistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ten.cyzj.R;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the speech assistant SDK's popup: shown at the bottom of the screen, it listens
 * through the device's speech recogniser, hands each recognised text to the listener and listens
 * again, until its close button closes it. The params' "tips" is shown while it listens.
 */
public class SpeedAssistantPopup extends PopupWindow implements RecognitionListener {
    private final Activity activity;
    private final TextView text;
    private SpeechRecognizer recognizer;
    private SpeedAssistantListener listener;

    public SpeedAssistantPopup(Activity activity, View view) {
        super(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        text = view.findViewById(R.id.speed_assistant_text);
        view.findViewById(R.id.speed_assistant_close).setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onCancel();
            }
        });
    }

    public void setListener(SpeedAssistantListener listener) {
        this.listener = listener;
    }

    public void show(JSONObject params) {
        text.setText(params == null ? "" : params.optString("tips"));
        if (!isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        listen();
    }

    private void listen() {
        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
            recognizer.setRecognitionListener(this);
        }
        recognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty() && listener != null) {
            text.setText(texts.get(0));
            listener.sendText(texts.get(0));
        }
        if (isShowing()) {
            listen();
        }
    }

    @Override
    public void onError(int error) {
        text.setText(R.string.voice_not_recognised);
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
