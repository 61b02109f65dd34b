package app.weberror;

/**
 * Told when a page fails to load (time-out or an unknown host).
 */
public interface WebErrorListener {
    void onError(int errorCode, String description);

    interface Owner {
        void setErrorListener(WebErrorListener listener);
    }
}
