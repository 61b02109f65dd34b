package app.page;

/**
 * Told of the pages that a web view starts, finishes and visits.
 */
public interface PageListener {
    void onUrlVisited(String url);

    void onPageStarted(String url);

    void onPageFinished(String url);
}
