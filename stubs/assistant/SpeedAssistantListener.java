package assistant;

/**
 * Stand-in for the speech assistant SDK's listener: each text it recognises, and the user's close.
 */
public interface SpeedAssistantListener {
    void sendText(String text);

    void onCancel();
}
