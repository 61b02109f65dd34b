package netcallback;

/**
 * Hears the reply to a call that {@link com.dornemex.eas.eclite.support.net.NetClient2} sends, on
 * the main thread.
 */
public interface NetworkCallback<T> {
    void onSuccess(T response);
}
