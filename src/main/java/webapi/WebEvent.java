package webapi;

/**
 * An event raised by a web page for its host.
 */
public class WebEvent {
    public interface Host {
        void handleWebEvent(WebEvent webEvent);
    }
}
