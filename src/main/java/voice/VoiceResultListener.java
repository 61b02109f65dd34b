package voice;

/**
 * Hears the outcome of a voice input: the recognised text, or that the user cancelled.
 */
public interface VoiceResultListener {
    void onVoiceResult(String liveResult);

    void onVoiceCancel();
}
