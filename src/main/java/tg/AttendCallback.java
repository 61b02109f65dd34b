package tg;

/**
 * Hears the outcome of an attendance request: success, its data and, on failure, the message.
 */
public interface AttendCallback {
    void onResult(boolean success, Object data, String errMsg);
}
