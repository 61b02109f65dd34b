package webapi;

/**
 * Told of a page's loading.
 */
public interface LoadListener {
    interface Host {
        void addLoadListener(LoadListener loadListener);
    }
}
