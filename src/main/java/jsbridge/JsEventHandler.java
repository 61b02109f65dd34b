package jsbridge;

/**
 * Sends a named event, with its data, to the web page.
 */
public interface JsEventHandler {
    void onEvent(String event, Object data);
}
